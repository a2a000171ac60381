/*
 * Checks the module end to end through scripts. Setup loads it with ScriptHost into a fresh Rhino
 * scope and runs a script that creates, inits and starts a picker, with callbacks that push
 * symbology:barcode or cancel into the script array printed; it then shows the picker in the
 * activity. Each test drives the picker through script calls, camera frames from DeviceCamera,
 * clicks on overlay widgets or the activity lifecycle. It then reads back the printed array, the
 * picker's state or BelritraSDKGlobals. Static state that tests would otherwise share, the
 * lifecycle subscribers and usedFramework, is reset before each test, and the Rhino context
 * entered in setup is exited after it.
 */
package com.zenberix.scanditsdk;

import static com.zenberix.scanditsdk.DeviceCamera.showFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.appcelerator.titanium.proxy.TiViewProxy;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Scripts run against the module as the example's runner runs app.js: the module loaded through
 * the host stand-in, `require` handing its script object, the view shown in the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanditsdkModuleTest {

    /**
     * Drives the activity's lifecycle; its pause and resume pass through HostActivity to the
     * module.
     */
    private ActivityController<ScriptHost.HostActivity> mController;
    /**
     * Entered in setup on the test thread and exited in exitContext; every run call evaluates with
     * it.
     */
    private Context mContext;
    private Scriptable mScope;

    @Before
    public void loadModuleAndCreateView() {
        DeviceCamera.addBackAndFrontCameras();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // The subscriber list is static, and without clearing it, pickers from earlier tests would
        // still get this test's pause and resume.
        LifecycleManager.sSubscribers.clear();
        // Reset so that the titanium check in the first test proves the module constructor wrote
        // it, not an earlier test.
        BelritraSDKGlobals.usedFramework = "native";
        // setup runs create, start and resume now, before the module exists, so only later pauses
        // and resumes reach the module.
        mController = Robolectric.buildActivity(ScriptHost.HostActivity.class).setup();
        mContext = Context.enter();
        mScope = ScriptHost.load(mContext, mController.get());
        // The init call gives facing 1; both callbacks write into printed, which printed() later
        // joins with commas.
        run("var printed = [];"
                + "var Ti = {API: {info: function (m) { printed.push(String(m)); }}};"
                + "var scanditsdk = require('com.zenberix.scanditsdk');"
                + "var picker = scanditsdk.createView();"
                + "picker.init('app key', 1);"
                + "picker.setSuccessCallback(function (e) { Ti.API.info(e.symbology + ':' + e.barcode); });"
                + "picker.setCancelCallback(function (e) { Ti.API.info('cancel'); });"
                + "picker.startScanning();");
        // Attaches the picker to the activity, which the first test checks through getParent.
        mController.get().setContentView(view().getOrCreateView().getNativeView());
        DeviceCamera.idleEngine();
    }

    @After
    public void exitContext() {
        Context.exit();

        DeviceCamera.endEngine();
    }

    /**
     * Evaluates in the one shared scope, so variables such as picker and printed persist across
     * calls within a test; returns the script's last value.
     */
    private Object run(String script) {
        return mContext.evaluateString(mScope, script, "test.js", 1, null);
    }

    private TiViewProxy view() {
        return ScriptHost.picker(mScope);
    }

    private BelritraSDKAutoAdjustingBarcodePicker picker() {
        // The cast holds because init set the picker as the view's native view.
        return (BelritraSDKAutoAdjustingBarcodePicker) view().getOrCreateView().getNativeView();
    }

    /** The overlay's view of the given class, and with the given text if that is not null. */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        // A non-null text needs type to be TextView or a subclass, since the view is cast to
        // TextView for the comparison.
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().equals(text))) {
            return type.cast(view);
        }
        // Depth-first in child order, so the first match wins, for example the first Button whose
        // caption is Go.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What the callbacks printed, after the main thread ran what was posted to it. */
    private String printed() {
        // callAsync posts the callbacks to the main looper; without idling it, printed would still
        // be empty here.
        shadowOf(Looper.getMainLooper()).idle();
        return (String) run("printed.join(',')");
    }

    @Test
    public void moduleCreatesViewAndInitShowsPickerWithTheCamera() {
        assertEquals("titanium", BelritraSDKGlobals.usedFramework);
        assertSame(mController.get(), picker().getContext());
        assertNotNull(picker().getParent());
        assertTrue(picker().isScanning());
        assertEquals(1, picker().getCameraFacingDirection());
        // The module exposes the view proxy class as scanditsdk.View.
        assertEquals("[object ViewProxy]", run("String(scanditsdk.View)"));
    }

    @Test
    public void scannedCodeReachesSuccessCallbackWithDataAndSymbology() {
        showFrame("EAN_13", "5901234123457");
        // The ZXing name EAN_13 comes back as the library's symbology string EAN13.
        assertEquals("EAN13:5901234123457", printed());
    }

    @Test
    public void disabledSymbologyIsNotReported() {
        run("picker.setEan13AndUpc12Enabled(false); picker.setQrEnabled(true);");
        // EAN-13 is disabled before this frame, so it prints nothing.
        showFrame("EAN_13", "5901234123457");
        showFrame("QR_CODE", "hello");
        assertEquals("QR:hello", printed());
    }

    @Test
    public void hotSpotHeightRestrictsScanningToItsBand() {
        run("picker.setQrEnabled(true); picker.setScanningHotSpotHeight(0.3);");
        // This frame's code lies off the band, so only the one named inside reaches printed.
        showFrame("QR_CODE", "outside", 0.85f, 0.5f, false);
        showFrame("QR_CODE", "inside");
        assertEquals("QR:inside", printed());
    }

    @Test
    public void stopResetAndStartAgain() {
        run("picker.stopScannning();");
        DeviceCamera.idleEngine();
        // A null open camera shows stopScannning released the camera.
        assertNull(DeviceCamera.openCamera());

        // Scanning restarts after reset and resetGUI, and the next EAN-8 frame is still reported.
        run("picker.startScanning(); picker.reset(); picker.resetGUI();");
        showFrame("EAN_8", "96385074");
        assertEquals("EAN8:96385074", printed());
    }

    @Test
    public void toolbarCancelReachesCancelCallback() {
        run("picker.showToolBar(true); picker.setToolBarButtonCaption('Done');");
        // The caption set through the script is how the toolbar's button is found.
        Button done = find(picker(), Button.class, "Done");
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
        assertEquals("cancel", printed());
    }

    @Test
    public void typedCodeWithinTheSearchBarsBoundsReachesSuccessCallback() {
        run("picker.showSearchBar(true); picker.setSearchBarActionButtonCaption('Go');"
                + "picker.setMinSearchBarBarcodeLength(3); picker.setMaxSearchBarBarcodeLength(5);");
        EditText field = find(picker(), EditText.class, null);
        // 12 is shorter than the minimum 3 and 123456 longer than the maximum 5, so only 1234,
        // with length 4, is reported.
        for (String entry : new String[] {"12", "123456", "1234"}) {
            field.setText(entry);
            find(picker(), Button.class, "Go").performClick();
        }
        assertEquals("UNKNOWN:1234", printed());
    }

    @Test
    public void overlaySettingsReachTheOverlay() {
        run("picker.setViewfinderSize(0.5, 0.25);"
                + "picker.drawStaticViewfinder(false);"
                + "picker.setTextForInitialScanScreenState('Point at a code');"
                + "picker.setBeepEnabled(false);"
                + "picker.setTorchButtonRelativePositionAndSize(0.1, 0.2, 40, 20);");
        BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(mController.get());
        // Portrait because 200 is at least 100: 100 times 0.5 gives a width of 50, and 200 times
        // 0.25 gives a height of 50.
        assertEquals(50, globals.getViewfinderWidthForView(100, 200));
        assertEquals(50, globals.getViewfinderHeightForView(100, 200));
        assertFalse(globals.isDrawViewfinder());
        assertEquals("Point at a code", globals.getInitialScanScreenState());
        assertFalse(globals.isBeepEnabled());
        // The torch rect keeps the relative y and the width exactly as the script gave them.
        assertEquals(0.2f, globals.getTorchButtonRect().y, 0f);
        assertEquals(40, globals.getTorchButtonRect().width);
    }

    @Test
    public void pauseReleasesCameraAndResumeScansAgain() {
        // The pause reaches the subscriber, which records that the picker was scanning and stops
        // it, so the camera is released.
        mController.pause();
        DeviceCamera.idleEngine();
        assertNull(DeviceCamera.openCamera());

        // The resume makes the subscriber restart scanning, because it was scanning at the pause.
        mController.resume();
        showFrame("EAN_13", "5901234123457");
        assertEquals("EAN13:5901234123457", printed());
    }

    @Test
    public void wrongArgumentsThrowScriptErrors() {
        // Each error is caught inside the script and its message returned as the result, so no
        // exception reaches Java.
        assertTrue(run("try { picker.setBeepEnabled(1); } catch (e) { e.message }")
                .toString().contains("Invalid value, expected type Boolean, got: 1"));
        assertTrue(run("try { picker.setBeepEnabled(); } catch (e) { e.message }")
                .toString().contains("setBeepEnabled: Invalid number of arguments"));
        assertTrue(run("try { picker.setSuccessCallback(5); } catch (e) { e.message }")
                .toString().contains("KrollFunction"));
        // the app goes on
        showFrame("EAN_13", "5901234123457");
        assertEquals("EAN13:5901234123457", printed());
    }
}
