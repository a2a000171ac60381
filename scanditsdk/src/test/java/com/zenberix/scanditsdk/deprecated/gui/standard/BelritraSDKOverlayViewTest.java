/*
 * Robolectric tests for the deprecated overlay drawn on a legacy portrait picker inside a
 * landscape activity. Each test starts scanning with the title and tool bars shown. It then draws
 * the overlay into bitmaps, taps it with touch events or feeds it scan states through
 * didUpdateStatus. The checks cover what the listener records, the pixels drawn, the beep, the
 * vibration, and the engine's torch and focus point. Because the overlay lays itself out turned by
 * 90 degrees, mWidth and mHeight hold its layout size, and pixel, region and tap turn layout
 * points into view points. The audio service is swapped for a proxy before each test and put back
 * after it, when the engine is also ended.
 */
package com.zenberix.scanditsdk.deprecated.gui.standard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.belritra.base.camera.SbCamera.TorchState;
import com.zenberix.scanditsdk.BelritraSDKBarcodeReader;
import com.zenberix.scanditsdk.BelritraSDKGlobals;
import com.zenberix.scanditsdk.BelritraSDKRoughCode;
import com.zenberix.scanditsdk.BelritraSDKScanState;
import com.zenberix.scanditsdk.DeviceCamera;
import com.zenberix.scanditsdk.LegacyPortraitBelritraSDKBarcodePicker;
import com.zenberix.scanditsdk.interfaces.BelritraSDKListener;
import com.zenberix.scanditsdk.internal.EngineThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The deprecated overlay over a legacy picker. It lays itself out turned by 90 degrees: a point
 * (x, y) of its layout is at (y, height - x) in the view; tap and pixel take layout points.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class BelritraSDKOverlayViewTest {

    /** What the overlay called, in order. */
    public static class Listener implements BelritraSDKListener {
        /**
         * Each entry is "symbology:barcode", "manual:entry" or "cancel", so a test can compare the
         * whole sequence of calls with one list.
         */
        final List<String> calls = new ArrayList<>();

        public void didScanBarcode(String barcode, String symbology) {
            calls.add(symbology + ":" + barcode);
        }

        public void didManualSearch(String entry) {
            calls.add("manual:" + entry);
        }

        public void didCancel() {
            calls.add("cancel");
        }
    }

    private final Listener mListener = new Listener();
    private Activity mActivity;
    private LegacyPortraitBelritraSDKBarcodePicker mPicker;
    private BelritraSDKOverlayView mOverlay;
    /**
     * Shadow of the media player created last, set by the create listener; the tests read it as
     * the beep player.
     */
    private ShadowMediaPlayer mBeep;
    /**
     * The real audio service, saved so restoreAudioService can put it back once the proxy has
     * replaced it.
     */
    private Object mAudioService;
    /**
     * Layout size of the overlay: view height and width swapped because of the 90 degree turn.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Height of the title and tool bars, 13 percent of the layout height; with a layout height of
     * 1000 it is 130.
     */
    private int mBar;

    @Before
    public void startPicker() throws ClassNotFoundException {
        DeviceCamera.addBackAndFrontCameras();
        notificationsVibrate();
        // Offering "torch" among the back camera's flash modes is what lets the torch test reach
        // the ON state.
        shadowOf(Camera.open(0).getParameters()).setSupportedFlashModes("off", "torch");
        // Gives every data source a default media info so the beep player can be created and
        // started under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mBeep = shadow);
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mPicker = new LegacyPortraitBelritraSDKBarcodePicker(mActivity, "app key");
        mOverlay = new BelritraSDKOverlayView(mActivity, mPicker, 100);
        // The overlay fills the picker, so once laid out its size is the picker's size.
        mPicker.addView(mOverlay, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mActivity.setContentView(mPicker);
        mOverlay.addListener(mListener);
        mOverlay.showTitleBar(true);
        mOverlay.showToolBar(true);
        // Starting scanning, then idling the engine and the main looper, lets the camera open and
        // layout finish, so the sizes read below are set.
        mPicker.startScanning();
        DeviceCamera.idleEngine();
        shadowOf(Looper.getMainLooper()).idle();
        // Swapped on purpose: the view's height is the layout width and its width is the layout
        // height.
        mWidth = mOverlay.getHeight();
        mHeight = mOverlay.getWidth();
        mBar = (int) (mHeight * 0.13);
    }

    @Test
    public void barsAreDrawnAsTheGlobalsSayAndTheRightButtonCancels() {
        Bitmap shown = draw();
        // Layout point (2, 2) lies in the title bar, whose fill has alpha 150 while shown and none
        // once hidden.
        assertEquals(150, Color.alpha(pixel(shown, 2, 2)));
        // White is looked for in the right half of the tool bar, where the cancel button sits.
        assertTrue(hasWhite(shown, mWidth / 2, mHeight - mBar, mWidth / 2, mBar));
        mOverlay.showTitleBar(false);
        mOverlay.showToolBar(false);
        Bitmap hidden = draw();
        assertEquals(0, Color.alpha(pixel(hidden, 2, 2)));
        assertFalse(hasWhite(hidden, mWidth / 2, mHeight - mBar, mWidth / 2, mBar));
        // A tap where the hidden cancel button would be reaches no listener.
        tap(mWidth * 3 / 4, mHeight - mBar / 2);
        assertEquals(List.of(), mListener.calls);

        mOverlay.showToolBar(true);
        draw();
        tap(mWidth * 3 / 4, mHeight - mBar / 2);
        assertEquals(List.of("cancel"), mListener.calls);
    }

    @Test
    public void pickersOwnOverlayIsHidden() {
        // Once this overlay is added, the picker's own overlay view is not shown.
        assertFalse(((View) mPicker.getOverlayView()).isShown());
        assertTrue(mOverlay.isShown());
    }

    @Test
    public void refreshThreadEndsWithTheOverlayAndComesBackWithIt() throws InterruptedException {
        // Read by its private field name, so renaming that field breaks this test.
        Thread refresh = ReflectionHelpers.getField(mOverlay, "mGuiRefreshingThread");
        // Removing the overlay from the picker must end the thread within the two seconds the join
        // waits.
        mPicker.removeView(mOverlay);
        refresh.join(2000);
        assertFalse(refresh.isAlive());
        mPicker.addView(mOverlay);
        // Read from the field again: a dead Thread cannot run again, so a live one here is a new
        // thread started by re-adding.
        assertTrue(((Thread) ReflectionHelpers.getField(mOverlay, "mGuiRefreshingThread")).isAlive());
        mOverlay.setBeepEnabled(true);
        // A decode after re-attaching still reaches the beep player.
        mOverlay.didUpdateStatus(decoded(2, "QR", "again"));
        assertEquals(ShadowMediaPlayer.State.STARTED, mBeep.getState());
    }

    @Test
    public void wrappingButtonRendersAnEmptyCaption() {
        BelritraSDKButton button = new BelritraSDKButton(0, 0, 100, 40, "", 20, true);
        // The test passes as long as fading and rendering a button with an empty caption throw
        // nothing.
        button.fadeColors();
        button.render(new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888)), mOverlay);
    }

    @Test
    public void keypadEntryReachesDidManualSearch() {
        // The title bar is saved now, so the end of the test can check that the keypad entries
        // left it drawn as before.
        Bitmap title = region(draw(), 0, 0, mWidth, mBar);
        // The left half of the tool bar opens the keypad; the same tap later hands the typed entry
        // on.
        tap(mWidth / 4, mHeight - mBar / 2);
        // The < key deletes the 3, so the entry handed on below is 12.
        keys("123<");
        tap(mWidth / 4, mHeight - mBar / 2);
        tap(mWidth / 4, mHeight - mBar / 2);
        // The expected result shows that X dropped the 5 and only 14 of the 15 nines were kept.
        keys("5X999999999999999");
        tap(mWidth / 4, mHeight - mBar / 2);
        assertEquals(List.of("manual:12", "manual:99999999999999"), mListener.calls);

        // Tapping the button twice with an empty entry reports nothing.
        tap(mWidth / 4, mHeight - mBar / 2);
        tap(mWidth / 4, mHeight - mBar / 2);
        assertEquals(2, mListener.calls.size());
        assertTrue(title.sameAs(region(draw(), 0, 0, mWidth, mBar)));
    }

    @Test
    public void torchButtonSwitchesTheTorchThroughThePicker() {
        BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(mActivity);
        mOverlay.setTorchEnabled(true);
        mOverlay.setTorchButtonPosition(0.05f, 0.01f, 67, 33);
        // Layout point of the button's top left: 5 percent of the width across, and the given 0.01
        // plus 0.15 of the height down; with a layout of 600 by 1000 that is (30, 160).
        int x = (int) (mWidth * 0.05f);
        int y = (int) (mHeight * (0.01f + 0.15));
        mOverlay.switchTorchOn(true);
        DeviceCamera.idleEngine();
        assertEquals(TorchState.OFF, EngineThread.getInstance().getTorchState());
        // hidden, the button does not switch the torch
        mOverlay.setTorchEnabled(false);
        draw();
        // (x + 20, y + 10) lies inside the button's area.
        tap(x + 20, y + 10);
        DeviceCamera.idleEngine();
        assertEquals(TorchState.OFF, EngineThread.getInstance().getTorchState());
        mOverlay.setTorchEnabled(true);

        // The button draws the torch-off image; that image's first pixel shows 2 pixels in from
        // the button's corner.
        assertEquals(globals.getTorchOffImage().getPixel(0, 0), pixel(draw(), x + 2, y + 2));
        // Pausing the engine's looper holds the switch midway, so SWITCHING_ON can be seen.
        shadowOf(EngineThread.getInstance().getLooper()).pause();
        tap(x + 20, y + 10);
        // A switchTorchOn(false) while the switch is pending does not stop the torch from reaching
        // ON below.
        mOverlay.switchTorchOn(false);
        assertEquals(TorchState.SWITCHING_ON, EngineThread.getInstance().getTorchState());
        shadowOf(EngineThread.getInstance().getLooper()).unPause();
        DeviceCamera.idleEngine();
        assertEquals(TorchState.ON, EngineThread.getInstance().getTorchState());
        assertEquals("torch", DeviceCamera.openCamera().getParameters().getFlashMode());
        assertEquals(globals.getTorchOnImage().getPixel(0, 0), pixel(draw(), x + 2, y + 2));

        // Once the torch is ON, switchTorchOn(false) does switch it OFF, and the button goes back
        // to the off image.
        mOverlay.switchTorchOn(false);
        DeviceCamera.idleEngine();
        assertEquals(TorchState.OFF, EngineThread.getInstance().getTorchState());
        assertEquals(globals.getTorchOffImage().getPixel(0, 0), pixel(draw(), x + 2, y + 2));
    }

    @Test
    public void tapAwayFromTheButtonsFocusesAtTheHotSpot() throws ReflectiveOperationException {
        draw();
        // After a tap on the layout centre, the focus point is this hot spot, not the tapped
        // point.
        mPicker.setScanningHotSpot(0.25f, 0.75f);
        tap(mWidth / 2, mHeight / 2);
        DeviceCamera.idleEngine();
        assertArrayEquals(new float[] {0.25f, 0.75f}, focusPoint(), 0);

        mPicker.setScanningHotSpot(0.5f, 0.5f);
        // A tap on the cancel button does not focus: the point stays at the old hot spot although
        // the hot spot is now (0.5, 0.5).
        tap(mWidth * 3 / 4, mHeight - mBar / 2);
        DeviceCamera.idleEngine();
        assertArrayEquals(new float[] {0.25f, 0.75f}, focusPoint(), 0);
    }

    @Test
    public void decodedCodeIsReportedOnceWithBeepVibrationAndFlash() {
        mOverlay.setBeepEnabled(true);
        mOverlay.setVibrateEnabled(true);
        mOverlay.didUpdateStatus(decoded(7, "EAN13", "5901234123457"));
        // Drawn right after the update, the centre shows the flash, white at alpha 191; by the
        // later draw the flash is gone.
        Bitmap flash = draw();
        assertEquals(List.of("EAN13:5901234123457"), mListener.calls);
        assertEquals(ShadowMediaPlayer.State.STARTED, mBeep.getState());
        assertEquals(100, shadowOf((Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(Color.argb(191, 255, 255, 255), pixel(flash, mWidth / 2, mHeight / 2));

        BelritraSDKScanState same = decoded(7, "EAN13", "5901234123457");
        // The counter moves to 8 while counterCodeDecodedChanged stays at 7, so the decode is
        // older than this update and is neither reported again nor flashed.
        same.counter = 8;
        mOverlay.didUpdateStatus(same);
        assertEquals(1, mListener.calls.size());
        assertEquals(0, Color.alpha(pixel(draw(), mWidth / 2, mHeight / 2)));
    }

    @Test
    public void msiPlesseyChecksumDigitsAreStrippedByThePickersChecksumType() {
        int counter = 1;
        // Checksum types 0, 1 and 3 strip none, one and two trailing digits of 12345674, as the
        // expected list shows; the counter rises so each state is a new decode.
        for (int type : new int[] {0, 1, 3}) {
            mPicker.setMsiPlesseyChecksumType(type);
            mOverlay.didUpdateStatus(decoded(counter++, "MSI", "12345674"));
        }
        assertEquals(List.of("MSI:12345674", "MSI:1234567", "MSI:123456"), mListener.calls);
    }

    @Test
    public void decodeWithBeepAndVibrateOffIsQuiet() {
        mOverlay.setBeepEnabled(false);
        mOverlay.setVibrateEnabled(false);
        mOverlay.didUpdateStatus(decoded(3, "QR", "hello"));
        assertEquals(List.of("QR:hello"), mListener.calls);
        assertNotEquals(ShadowMediaPlayer.State.STARTED, mBeep.getState());
        assertFalse(shadowOf((Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void likelyCodeShowsItsOutlineInsteadOfTheViewfinder() {
        // The viewfinder's top edge lies at 30 percent of the layout height and is white until a
        // likely code is shown.
        int viewfinderTop = (int) (mHeight * 0.3);
        assertEquals(Color.WHITE, pixel(draw(), mWidth / 2, viewfinderTop));

        BelritraSDKScanState likely = new BelritraSDKScanState();
        // closeToCode together with a rough code of likelihood 4 makes the overlay draw that
        // code's outline in place of the viewfinder.
        likely.closeToCode = true;
        BelritraSDKRoughCode code = new BelritraSDKRoughCode();
        // Corners are in layout points: a rectangle 160 wide and 40 tall, with its top edge at y
        // 300.
        code.setX0(40);
        code.setY0(300);
        code.setX1(200);
        code.setY1(300);
        code.setX2(40);
        code.setY2(340);
        code.setX3(200);
        code.setY3(340);
        code.setLikelihood(4);
        likely.roughCodes.add(code);
        mOverlay.didUpdateStatus(likely);
        Bitmap outline = draw();
        // 120 is midway along the top edge, which runs from x 40 to x 200.
        assertEquals(Color.WHITE, pixel(outline, 120, 300));
        assertNotEquals(Color.WHITE, pixel(outline, mWidth / 2, viewfinderTop));
    }

    @After
    public void restoreAudioService() {
        // Puts back the real audio service so the proxy does not outlive this test.
        ReflectionHelpers.setStaticField(AudioManager.class, "sService", mAudioService);

        DeviceCamera.endEngine();
    }

    /** The device's part: it lets notifications vibrate (Robolectric's audio service does not). */
    private void notificationsVibrate() throws ClassNotFoundException {
        Class<?> service = Class.forName("android.media.IAudioService");
        // The real service is saved before the proxy is installed, because the proxy forwards
        // every method except shouldVibrate to it; shouldVibrate always answers true.
        mAudioService = ReflectionHelpers.callStaticMethod(AudioManager.class, "getService");
        ReflectionHelpers.setStaticField(AudioManager.class, "sService", Proxy.newProxyInstance(
                service.getClassLoader(), new Class<?>[] {service}, (proxy, method, args) ->
                        method.getName().equals("shouldVibrate") ? true : method.invoke(mAudioService, args)));
    }

    private static BelritraSDKScanState decoded(int counter, String type, String code) {
        BelritraSDKScanState state = new BelritraSDKScanState();
        state.counter = counter;
        // counterCodeDecodedChanged equal to counter marks the code as decoded in this very
        // update.
        state.counterCodeDecodedChanged = counter;
        state.codeDecoded = true;
        state.codeType = type;
        state.codeNumber = code;
        return state;
    }

    /** Draws the overlay as often as its buttons take to fade in; the last drawing. */
    private Bitmap draw() {
        Bitmap bitmap = null;
        for (int i = 0; i < 12; i++) {
            // A fresh bitmap on each pass, so the one returned holds only the last drawing.
            bitmap = Bitmap.createBitmap(mOverlay.getWidth(), mOverlay.getHeight(), Bitmap.Config.ARGB_8888);
            mOverlay.onDraw(new Canvas(bitmap));
        }
        return bitmap;
    }

    private int pixel(Bitmap bitmap, int x, int y) {
        // Layout (x, y) is view pixel (y, mWidth - 1 - x); for x = 0 that is the last view row.
        return bitmap.getPixel(y, mWidth - 1 - x);
    }

    private Bitmap region(Bitmap bitmap, int x, int y, int width, int height) {
        // The layout rectangle in view terms: it starts at view x = y and view y = mWidth - x -
        // width, with width and height swapped; the bitmap stays in view orientation, so it is
        // only compared with another region.
        return Bitmap.createBitmap(bitmap, y, mWidth - x - width, height, width);
    }

    private boolean hasWhite(Bitmap bitmap, int x, int y, int width, int height) {
        Bitmap region = region(bitmap, x, y, width, height);
        for (int i = 0; i < region.getWidth(); i++) {
            for (int j = 0; j < region.getHeight(); j++) {
                if (region.getPixel(i, j) == Color.WHITE) {
                    return true;
                }
            }
        }
        return false;
    }

    private void tap(int x, int y) {
        // Only ACTION_DOWN is sent, and its point is mapped with mWidth - x rather than mWidth - 1
        // - x.
        mOverlay.onTouch(mOverlay, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, y, mWidth - x, 0));
    }

    /** Taps keys of the keypad: rows 1-3, 4-6, 7-9 above the row X, 0, <. */
    private void keys(String keys) {
        // Each keypad row is taken as a quarter of the layout width tall, stacked upward from the
        // top of the tool bar.
        int row = mWidth / 4;
        for (char key : keys.toCharArray()) {
            int i = "123456789X0<".indexOf(key);
            // j counts rows up from the tool bar: 1 for X, 0 and <; 2 for 1-3; up to 4 for 7-9.
            int j = i < 9 ? i / 3 + 2 : 1;
            // For key 5: i = 4, j = 3 and column 1, so the tap lands at x = mWidth / 2 and y =
            // mHeight - mBar - 2.5 rows.
            tap(i % 3 * mWidth / 3 + mWidth / 6, mHeight - mBar - j * row + row / 2);
        }
    }

    /** Where the engine last focused, as its reader got it. */
    private static float[] focusPoint() throws ReflectiveOperationException {
        // Private fields read by name: the engine's reader, then the float array it keeps as the
        // last focus point.
        Field reader = EngineThread.class.getDeclaredField("mBarcodeReader");
        reader.setAccessible(true);
        Field point = BelritraSDKBarcodeReader.class.getDeclaredField("mFocusPoint");
        point.setAccessible(true);
        return (float[]) point.get(reader.get(EngineThread.getInstance()));
    }
}
