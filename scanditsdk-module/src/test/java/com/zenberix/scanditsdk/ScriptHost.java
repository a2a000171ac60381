package com.zenberix.scanditsdk;

import android.app.Activity;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.ProxyFactory;
import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * The Titanium host's part, for the tests and the example's runner: an activity whose pause and
 * resume reach the module, and a script scope in which `require` hands out the module.
 */
public final class ScriptHost {

    private ScriptHost() {
    }

    /** The host's activity: its pause and resume reach the module. */
    public static class HostActivity extends Activity {
        KrollModule module;

        @Override
        protected void onPause() {
            module.onPause(this);
            super.onPause();
        }

        @Override
        protected void onResume() {
            super.onResume();
            // The first resume comes before the module is loaded.
            if (module != null) {
                module.onResume(this);
            }
        }
    }

    /** Loads the module for the activity; returns the scope that scripts run in. */
    public static Scriptable load(Context context, HostActivity activity) {
        Scriptable scope = RhinoRuntime.init(context, activity);
        Scriptable module = ProxyFactory.createRhinoProxy(context, scope,
                "com.zenberix.scanditsdk.ScanditsdkModule", new Object[0]);
        activity.module = (KrollModule) ((Proxy) module).getProxy();
        ScriptableObject.putProperty(scope, "require", new BaseFunction() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return args[0].equals("com.zenberix.scanditsdk") ? module : null;
            }
        });
        return scope;
    }

    /** The view proxy the script named picker. */
    public static TiViewProxy picker(Scriptable scope) {
        return (TiViewProxy) ((Proxy) ScriptableObject.getProperty(scope, "picker")).getProxy();
    }
}
