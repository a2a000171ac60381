/*
 * Stand-in for the Titanium host's native proxy: the Java object behind a script object. Only what
 * the module's prototypes and proxies call: creation and the host's activity.
 */
package org.appcelerator.kroll;

import android.app.Activity;

import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class KrollProxy implements KrollProxySupport {

    /**
     * A new proxy of the given class for a script object. The host would also apply the creation
     * arguments as properties; the module's proxies have none, so they are not read here.
     */
    public static KrollProxy createProxy(Class<? extends KrollProxy> proxyClass,
            Scriptable object, Object[] creationArgs, String creationUrl) {
        try {
            return proxyClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw Context.throwAsScriptRuntimeEx(e);
        }
    }

    /** The activity the scripts run for. */
    public Activity getActivity() {
        return RhinoRuntime.getActivity();
    }
}
