/*
 * Robolectric tests for the picker's built-in overlay, run inside a full activity. setUp turns on
 * beep, vibration and torch in the shared globals and hides the tool and search bars. Each test
 * then starts a picker with its own settings and works the overlay through its API, clicks and
 * touches. Camera frames come from DeviceCamera.showFrame, after which the main looper is drained
 * so the overlay's reactions have run before anything is checked. The checks cover the listener's
 * calls, screenshot pixels, the beep player, the vibrator and the camera's flash mode, and the
 * engine is ended after each test.
 */
package com.zenberix.scanditsdk.internal.gui;

import static com.zenberix.scanditsdk.DeviceCamera.showFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belritra.base.view.SbImageButton;
import com.zenberix.scanditsdk.BelritraSDKBarcodePicker;
import com.zenberix.scanditsdk.BelritraSDKGlobals;
import com.zenberix.scanditsdk.BelritraSDKScanSettings;
import com.zenberix.scanditsdk.DeviceCamera;
import com.zenberix.scanditsdk.interfaces.BelritraSDKListener;
import com.zenberix.scanditsdk.interfaces.BelritraSDKOverlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BelritraSDKOverlayViewTest {

    /** What the overlay told its listener. */
    static class Listener implements BelritraSDKListener {
        final List<String> calls = new ArrayList<>();

        public void didScanBarcode(String barcode, String symbology) {
            // Scans are recorded as "scan " followed by the data only, without the symbology.
            calls.add("scan " + barcode);
        }

        public void didManualSearch(String entry) {
            calls.add("search " + entry);
        }

        public void didCancel() {
            calls.add("cancel");
        }
    }

    private final Listener mListener = new Listener();
    private Activity mActivity;
    private BelritraSDKBarcodePicker mPicker;
    private BelritraSDKOverlay mOverlay;
    /**
     * The MediaPlayer created last, which the tests take as the beep player.
     */
    private MediaPlayer mBeep;

    @Before
    public void setUp() {
        DeviceCamera.addBackAndFrontCameras();
        // Gives every source a 100 ms duration and no preparation delay, so the beep can play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mBeep = player);
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(mActivity);
        // These globals are set before any picker is built; both bars start hidden, so the tests
        // that use a bar show it first.
        globals.setBeepEnabled(true);
        globals.setVibrateEnabled(true);
        globals.setTorchEnabled(true);
        globals.setShowToolBar(false);
        globals.setShowSearchBar(false);
    }

    @After
    public void endEngine() {
        DeviceCamera.endEngine();
    }

    /** The picker as ScanActivity shows it, scanning, with the listener on its overlay. */
    private void startPicker(BelritraSDKScanSettings settings) {
        mPicker = new BelritraSDKBarcodePicker(mActivity, "app key", settings);
        mActivity.setContentView(mPicker);
        mOverlay = mPicker.getOverlayView();
        mOverlay.addListener(mListener);
        // Starting scanning, then idling the engine and the main looper, lets the camera open and
        // the overlay lay out before a test touches it.
        mPicker.startScanning();
        DeviceCamera.idleEngine();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show(String format, String data) {
        showFrame(format, data);
        // Drains the main looper so the work the frame posted there has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T find(View view, Class<T> type) {
        // Depth-first search: the view itself is checked first, then each child in order; the
        // first match wins and null means none was found.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void tap(String text) {
        ArrayList<View> views = new ArrayList<>();
        mPicker.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // get(0) fails if no view shows that text, and Robolectric's checkedPerformClick throws
        // unless the view can be clicked, so a hidden caption fails the test.
        shadowOf(views.get(0)).checkedPerformClick();
    }

    private Bitmap screenshot() {
        View decor = mActivity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                Bitmap.Config.ARGB_8888);
        // Draws the whole window's view tree, so the picker and its overlay both land in the
        // bitmap.
        decor.draw(new Canvas(screen));
        return screen;
    }

    /** How many pixels of row y, from x fromX to before toX, have the colour. */
    private static int count(Bitmap screen, int colour, int fromX, int toX, int y) {
        int count = 0;
        // For fromX = 10 and toX = 15, pixels 10 to 14 are checked.
        for (int x = fromX; x < toX; x++) {
            count += screen.getPixel(x, y) == colour ? 1 : 0;
        }
        return count;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotShowsViewfinderCodeOutlineAndTorchButton() {
        // Gives the camera a torch before starting, so the torch button is drawn.
        DeviceCamera.giveTorchAndZoom(0);
        startPicker(BelritraSDKScanSettings.getPre43DefaultSettings());
        mOverlay.drawViewfinder(true);
        mOverlay.setViewfinderDimension(0.8f, 0.4f);
        mOverlay.setViewfinderColor(1, 1, 1);
        // Colours are given as fractions of 255, so the decoded colour is the teal checked below.
        mOverlay.setViewfinderDecodedColor(57 / 255f, 192 / 255f, 204 / 255f);
        // Puts the button at 5 percent across and 1 percent down; the pixel check below reads 3
        // pixels inside that corner.
        mOverlay.setTorchButtonPosition(0.05f, 0.01f, 67, 33);
        mPicker.setProperty("viewfinderLineWidth", 6);
        show("EAN_13", "5901234123457");

        Bitmap screen = screenshot();
        View overlay = (View) mOverlay;
        int[] origin = new int[2];
        overlay.getLocationInWindow(origin);
        int width = overlay.getWidth();
        int centreX = origin[0] + width / 2;
        int centreY = origin[1] + overlay.getHeight() / 2;
        // the laser line across the viewfinder, white (the recognized line) once a code is read
        assertEquals(Color.WHITE, screen.getPixel(origin[0] + width / 5, centreY));
        // the code stands upright in the camera frame, so on the screen (turned by 90 degrees) its
        // outline runs down the middle: a 6dp teal line left and right of the centre, none inside
        int teal = Color.rgb(57, 192, 204);
        // A row 60 px above the centre, where the outline is crossed on both sides.
        int row = centreY - 60;
        // At least 4 of the 50 pixels on each side of the centre must be teal.
        assertTrue(count(screen, teal, centreX - 50, centreX, row) >= 4);
        assertTrue(count(screen, teal, centreX + 1, centreX + 50, row) >= 4);
        assertFalse(screen.getPixel(centreX, row) == teal);
        // the torch button, off: its image's dark grey, in the top left corner
        assertEquals(Color.rgb(0x40, 0x40, 0x40), screen.getPixel(origin[0] + width / 20 + 3,
                origin[1] + overlay.getHeight() / 100 + 3));

        // a reset turns the line back to blue and drops the outline
        mPicker.reset();
        screen = screenshot();
        assertEquals(Color.rgb(0x20, 0x60, 0xff), screen.getPixel(origin[0] + width / 5, centreY));
        assertEquals(0, count(screen, teal, centreX - 50, centreX + 50, row));
    }

    @Test
    public void toolBarButtonCallsDidCancel() {
        startPicker(BelritraSDKScanSettings.getPre43DefaultSettings());
        // The tool bar starts hidden from setUp, so it is shown first.
        mOverlay.showToolBar(true);
        mOverlay.setToolBarButtonCaption("Close");
        tap("Close");
        assertEquals(List.of("cancel"), mListener.calls);
    }

    @Test
    public void searchBarHandsTypedCodeOnAndCancelClearsIt() {
        startPicker(BelritraSDKScanSettings.getPre43DefaultSettings());
        mOverlay.showSearchBar(true);
        mOverlay.setSearchBarActionButtonCaption("Find");
        mOverlay.setSearchBarCancelButtonCaption("Clear");
        // Bounds are set wide so the 13-digit code passes.
        mOverlay.setMinSearchBarBarcodeLength(1);
        mOverlay.setMaxSearchBarBarcodeLength(100);
        // The keyboard type reaches the EditText as its input type.
        mOverlay.setSearchBarKeyboardType(InputType.TYPE_CLASS_NUMBER);
        EditText field = find(mPicker, EditText.class);
        assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());
        field.setText("5901234123457");
        tap("Find");
        assertEquals(List.of("search 5901234123457"), mListener.calls);
        tap("Clear");
        assertEquals("", field.getText().toString());
    }

    @Test
    public void searchBarLeavesCodesOutsideTheLengthBounds() {
        startPicker(BelritraSDKScanSettings.getPre43DefaultSettings());
        mOverlay.showSearchBar(true);
        mOverlay.setSearchBarActionButtonCaption("Find");
        mOverlay.setMinSearchBarBarcodeLength(3);
        mOverlay.setMaxSearchBarBarcodeLength(5);
        EditText field = find(mPicker, EditText.class);
        // Bounds are inclusive: of entries with 2, 3, 5 and 6 digits, only those with 3 and 5 are
        // handed on.
        for (String entry : new String[] {"12", "123", "12345", "123456"}) {
            field.setText(entry);
            tap("Find");
        }
        assertEquals(List.of("search 123", "search 12345"), mListener.calls);
    }

    @Test
    public void beepsAndVibratesOncePerNewlyDecodedCode() {
        BelritraSDKScanSettings settings = BelritraSDKScanSettings.getPre43DefaultSettings();
        // Filter -1 makes a code new only once per session, so its second frame brings no new
        // code.
        settings.setCodeDuplicateFilter(-1);
        startPicker(settings);
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        List<String> feedback = new ArrayList<>();
        // The frames are a new EAN, the same EAN again, a frame with no code, then a new QR code.
        String[][] frames = {{"EAN_13", "5901234123457"}, {"EAN_13", "5901234123457"},
                {null, null}, {"QR_CODE", "hello"}};
        for (String[] frame : frames) {
            show(frame[0], frame[1]);
            feedback.add((mBeep.isPlaying() ? "beep" : "-")
                    + (shadowOf(vibrator).isVibrating() ? " vibrate" : ""));
            // Beep and vibration are stopped after each frame so the next check sees only that
            // frame's feedback.
            mBeep.pause();
            vibrator.cancel();
        }
        assertEquals(List.of("beep vibrate", "-", "-", "beep vibrate"), feedback);
    }

    @Test
    public void torchButtonShowsOnlyWithATorchAndATapSwitchesIt() {
        // the back camera's flash modes outlive a test: this one starts with none but "off"
        Camera camera = Camera.open(0);
        shadowOf(camera.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF);
        camera.release();
        startPicker(BelritraSDKScanSettings.getPre43DefaultSettings());
        SbImageButton torchButton = find(mPicker, SbImageButton.class);
        // With no torch, the button exists but is not shown.
        assertFalse(torchButton.isShown());

        DeviceCamera.giveTorchAndZoom(0);
        // Restarting scanning after the camera gets a torch makes the button appear, in its "off"
        // state.
        mPicker.stopScanning();
        mPicker.startScanning();
        DeviceCamera.idleEngine();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(torchButton.isShown());
        assertEquals("off", torchButton.getState());

        // a tap on the button, with the search bar shown across the top
        mOverlay.showSearchBar(true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        torchButton.getLocationInWindow(at);
        // A DOWN then an UP, 5 px inside the button, sent through the window so the tap goes where
        // a finger would.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            mActivity.getWindow().getDecorView().dispatchTouchEvent(
                    MotionEvent.obtain(0, 0, action, at[0] + 5, at[1] + 5, 0));
        }
        // Main looper, engine, then main looper again, so the tap's work on the main thread, on
        // the engine and anything posted back have all run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        DeviceCamera.idleEngine();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("on", torchButton.getState());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH,
                DeviceCamera.openCamera().getParameters().getFlashMode());
    }
}
