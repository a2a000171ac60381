package com.zenberix.scanditsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenberix.scanditsdk.DeviceCamera;
import com.zenberix.scanditsdk.ScriptHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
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

    @Test
    public void run() throws Exception {
        DeviceCamera.addBackAndFrontCameras();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ScriptHost.HostActivity activity = Robolectric.buildActivity(ScriptHost.HostActivity.class).setup().get();
        Context context = Context.enter();
        try {
            Scriptable scope = ScriptHost.load(context, activity);
            context.evaluateString(scope,
                    "var Ti = {API: {info: function (m) { java.lang.System.out.println(m); }}};",
                    "host", 1, null);
            context.evaluateString(scope, Files.readString(Path.of("app.js")), "app.js", 1, null);

            activity.setContentView(ScriptHost.picker(scope).getOrCreateView().getNativeView());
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
