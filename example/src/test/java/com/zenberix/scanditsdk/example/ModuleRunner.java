package com.zenberix.scanditsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zenberix.scanditsdk.DeviceCamera;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.ProxyFactory;
import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Runs app.js as the Titanium host would: the module loaded and handed to `require`, app.js
 * evaluated with Rhino, the view it created shown in the activity, the activity's pause and resume
 * passed to the module. Then, as a device, one camera frame for each code in the property "codes"
 * (FORMAT:data, comma-separated; formats as ZXing names them). Ti.API.info prints.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleRunner {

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

    @Test
    public void run() throws Exception {
        DeviceCamera.addBackAndFrontCameras();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        Context context = Context.enter();
        try {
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
            context.evaluateString(scope,
                    "var Ti = {API: {info: function (m) { java.lang.System.out.println(m); }}};",
                    "host", 1, null);
            context.evaluateString(scope, Files.readString(Path.of("app.js")), "app.js", 1, null);

            TiViewProxy view = (TiViewProxy) ((Proxy) ScriptableObject.getProperty(scope, "picker")).getProxy();
            activity.setContentView(view.getOrCreateView().getNativeView());
            for (String code : System.getProperty("codes", "EAN_13:5901234123457").split(",")) {
                String[] formatAndData = code.split(":", 2);
                DeviceCamera.showFrame(formatAndData[0], formatAndData[1]);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            Context.exit();
        }
    }
}
