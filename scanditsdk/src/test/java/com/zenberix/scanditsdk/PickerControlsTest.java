/*
 * Exercises the picker's public controls under Robolectric and checks their effect on the shared
 * engine thread, its barcode reader and the shadow camera. The controls covered are orientation
 * handling, scan settings, property routing, preview sizing, torch, zoom, capture, camera facing
 * and overlay listeners. The start helpers attach a picker, register the shared recording
 * listener, start scanning and drain the engine and main loopers, so each assertion sees settled
 * state. Internal state is read through DeviceCamera's reflective helpers. The engine is ended
 * after each test because only one exists per process.
 */
package com.zenberix.scanditsdk;

import static com.zenberix.scanditsdk.DeviceCamera.showFrame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenberix.scanditsdk.interfaces.BelritraSDK.Symbology;
import com.zenberix.scanditsdk.interfaces.BelritraSDK.WorkingRange;
import com.zenberix.scanditsdk.deprecated.gui.standard.BelritraSDKOverlayView;
import com.zenberix.scanditsdk.interfaces.BelritraSDKCaptureListener;
import com.zenberix.scanditsdk.interfaces.BelritraSDKListener;
import com.zenberix.scanditsdk.interfaces.BelritraSDKOverlay;
import com.zenberix.scanditsdk.internal.EngineThread;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class PickerControlsTest {

    /**
     * Each test gets a new activity. The listener is the recording one from
     * BelritraSDKBarcodePickerTest, so results read as "SYMBOLOGY:data".
     */
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    private final BelritraSDKBarcodePickerTest.Listener mListener =
            new BelritraSDKBarcodePickerTest.Listener();

    @After
    public void endEngine() {
        DeviceCamera.endEngine();
    }

    /**
     * Drains the engine looper so the camera is open, then the main looper so layout and anything
     * posted back to the UI has run. The picker comes back typed as it was passed in.
     */
    private <P extends BelritraSDKBarcodePicker> P start(P picker) {
        mActivity.setContentView(picker);
        picker.addOnScanListener(mListener);
        picker.startScanning();
        DeviceCamera.idleEngine();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /**
     * A default picker with both cameras registered. Tests that need other cameras or settings
     * call the generic start directly.
     */
    private BelritraSDKBarcodePicker start() {
        DeviceCamera.addBackAndFrontCameras();
        return start(new BelritraSDKBarcodePicker(mActivity, "app key"));
    }

    private void assertHotSpot(float x, float y) {
        // Hot spot changes are applied on the engine thread, so its queue is drained before the
        // reader's values are read. The tolerance covers float rounding.
        DeviceCamera.idleEngine();
        assertEquals(x, DeviceCamera.reader().getHotSpotX(), 1e-5);
        assertEquals(y, DeviceCamera.reader().getHotSpotY(), 1e-5);
    }

    /** Reports a QR code shown at (x, y) of the frame, and whether one in the middle is. */
    private List<String> scanQrAt(float x, float y) {
        // Shows a QR code in the frame centre, then one at (x, y). The result is the listener's
        // live list, not a copy, so each call clears what earlier scans left.
        mListener.scanned.clear();
        showFrame("QR_CODE", "middle");
        showFrame("QR_CODE", "aside", x, y, false);
        return mListener.scanned;
    }

    @Test
    @Config(qualifiers = "land")
    public void legacyPickerKeepsPortraitRotationOnLandscapeDisplay() {
        DeviceCamera.addBackAndFrontCameras();
        BelritraSDKBarcodePicker picker = start(new LegacyPortraitBelritraSDKBarcodePicker(
                mActivity, "app key", 0, WorkingRange.STANDARD_RANGE));
        // On a landscape display the legacy portrait picker swaps the hot spot axes, so (0.5, 0.2)
        // reaches the reader as (0.2, 0.5).
        picker.setScanningHotSpot(0.5f, 0.2f);
        assertHotSpot(0.2f, 0.5f);
        showFrame("EAN_13", "5901234123457");
        assertEquals(List.of("EAN13:5901234123457"), mListener.scanned);
    }

    @Test
    @Config(qualifiers = "land")
    public void portraitPickerFollowsLandscapeDisplay() {
        // With the regular picker on a landscape display, the same hot spot reaches the reader
        // unchanged.
        start().setScanningHotSpot(0.5f, 0.2f);
        assertHotSpot(0.5f, 0.2f);
    }

    @Test
    public void autoAdjustingPickerTurnsLegacyAndLandscapeOnOldDevices() {
        DeviceCamera.addBackAndFrontCameras();
        // The model string alone decides the mode. "GT-S5830" makes the engine legacy and locks
        // the activity to landscape, while "Pixel" leaves it non-legacy with the orientation
        // unspecified.
        ShadowBuild.setModel("GT-S5830");
        start(new BelritraSDKAutoAdjustingBarcodePicker(mActivity, "app key", 0));
        assertTrue(EngineThread.getInstance().isLegacy());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, mActivity.getRequestedOrientation());

        ShadowBuild.setModel("Pixel");
        // The engine is not ended between the two halves. Constructing the second picker and
        // draining the engine queue is therefore expected to clear the legacy flag on the same
        // engine instance.
        Activity portrait = Robolectric.buildActivity(Activity.class).setup().get();
        portrait.setContentView(new BelritraSDKAutoAdjustingBarcodePicker(portrait, "app key", 0));
        DeviceCamera.idleEngine();
        assertFalse(EngineThread.getInstance().isLegacy());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, portrait.getRequestedOrientation());
    }

    @Test
    public void constructorSettingsReachTheEngine() {
        DeviceCamera.addBackAndFrontCameras();
        BelritraSDKScanSettings settings = new BelritraSDKScanSettings();
        settings.setSymbologyEnabled(Symbology.QR, true);
        // A facing preference of 1 makes the engine open camera id 1, which is the front camera
        // registered by addBackAndFrontCameras.
        settings.setCameraFacingPreference(1);
        settings.setScanningHotSpot(0.5f, 0.2f);
        settings.setRestrictedAreaScanningEnabled(true);
        settings.setScanningHotSpotHeight(0.3f);
        settings.setWorkingRange(WorkingRange.LONG_RANGE);
        settings.setMicroDataMatrixEnabled(true);
        settings.setCodeDuplicateFilter(-1);
        BelritraSDKBarcodePicker picker = start(
                new BelritraSDKBarcodePicker(mActivity, "app key", settings));

        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // upright (0.5, 0.2) is (0.2, 0.5) in the turned frame, mirrored for the front camera
        assertHotSpot(0.8f, 0.5f);
        // Long range is expected to show as focus range restriction 1 in the reader; high density
        // gives 0 in a later test.
        assertEquals(1, DeviceCamera.reader().getFocusRangeRestriction());
        // With the restricted area on, only the code at the mirrored hot spot is reported and the
        // centre one is dropped.
        assertEquals(List.of("QR:aside"), scanQrAt(0.8f, 0.5f));
        // The same two frames shown again report nothing, as expected with the duplicate filter
        // set to -1 in the settings above.
        assertEquals(List.of(), scanQrAt(0.8f, 0.5f));
        // The list was emptied by the last scanQrAt. The final assertion therefore shows that the
        // Data Matrix code was not reported, while the QR code was, even though 2D scanning had
        // been switched off after QR was enabled explicitly.
        showFrame("DATA_MATRIX", "dm", 0.8f, 0.5f, false);
        picker.set2DScanningEnabled(false);
        showFrame("QR_CODE", "forced", 0.8f, 0.5f, false);
        assertEquals(List.of("QR:forced"), mListener.scanned);
    }

    @Test
    public void switchesChangeWhatTheEngineReports() {
        BelritraSDKBarcodePicker picker = start();
        // With EAN-13/UPC-12 and all 1D scanning off, only Code 39, enabled after the blanket
        // switch, is expected to come through.
        picker.setEan13AndUpc12Enabled(false);
        picker.set1DScanningEnabled(false);
        picker.setCode39Enabled(true);
        showFrame("EAN_13", "5901234123457");
        showFrame("CODE_128", "code128");
        showFrame("CODE_39", "CODE39");
        // With 2D off, the plain QR code is dropped. force2dRecognition brings QR back, and a
        // light-on-dark code is reported only once inverse recognition is on.
        picker.set2DScanningEnabled(false);
        showFrame("QR_CODE", "off");
        picker.force2dRecognition(true);
        showFrame("QR_CODE", "forced");
        showFrame("QR_CODE", "inverse", 0.5f, 0.5f, true);
        picker.setInverseRecognitionEnabled(true);
        showFrame("QR_CODE", "inverse", 0.5f, 0.5f, true);
        assertEquals(List.of("CODE39:CODE39", "QR:forced", "QR:inverse"), mListener.scanned);

        picker.setScanningHotSpotHeight(0.3f);
        picker.restrictActiveScanningArea(true);
        picker.setScanningHotSpot(0.5f, 0.2f);
        // On the upright display the hot spot (0.5, 0.2) is (0.2, 0.5) in the frame, so the
        // restricted area catches the code shown there and not the centre one.
        assertEquals(List.of("QR:aside"), scanQrAt(0.2f, 0.5f));
        picker.setWorkingRange(WorkingRange.HIGH_DENSITY);
        DeviceCamera.idleEngine();
        assertEquals(0, DeviceCamera.reader().getFocusRangeRestriction());
    }

    @Test
    public void setPropertyRoutesKnownNamesAndIgnoresTheRest() {
        BelritraSDKBarcodePicker picker = start();
        // Only the exact name "2dRecognition" with a Boolean value takes effect. The string "true"
        // and the differently cased "2DRecognition" leave 2D off, so only "QR:on" is reported.
        picker.setProperty("2dRecognition", false);
        showFrame("QR_CODE", "off");
        picker.setProperty("2dRecognition", "true");
        picker.setProperty("2DRecognition", true);
        showFrame("QR_CODE", "still off");
        picker.setProperty("2dRecognition", true);
        showFrame("QR_CODE", "on");
        assertEquals(List.of("QR:on"), mListener.scanned);
        assertEquals(true, picker.getProperty("2dRecognition"));
        // getProperty returns the Boolean set for "2dRecognition" and null for
        // "blurryRecognition", which was never set here.
        assertNull(picker.getProperty("blurryRecognition"));
    }

    @Test
    public void highDensityModeRestartsThePreviewWithBuffersOfTheNewSize() {
        // Adds a 1280x720 preview size to the back camera's parameters before the picker opens it,
        // giving high density mode a larger size to switch to.
        Camera back = Camera.open(0);
        shadowOf(back.getParameters()).addSupportedPreviewSize(1280, 720);
        back.release();
        BelritraSDKBarcodePicker picker = start();
        picker.setProperty("highDensityMode", true);
        DeviceCamera.idleEngine();
        Camera camera = DeviceCamera.openCamera();
        assertEquals(1280, camera.getParameters().getPreviewSize().width);
        List<byte[]> buffers = shadowOf(camera).getAddedCallbackBuffers();
        // The last buffer added holds one NV21 frame of the new size: 1280 * 720 * 3 / 2 =
        // 1,382,400 bytes.
        assertEquals(1280 * 720 * 3 / 2, buffers.get(buffers.size() - 1).length);
        // showFrame reads the preview size from the camera, so this frame is built at 1280x720 and
        // is still expected to decode.
        showFrame("QR_CODE", "dense");
        assertEquals(List.of("QR:dense"), mListener.scanned);
    }

    @Test
    public void autofocusPropertyWithholdsTheEnginesFocusRequests() {
        BelritraSDKBarcodePicker picker = start();
        Camera camera = DeviceCamera.openCamera();
        picker.setProperty("autofocus", false);
        // the camera takes focus requests once the preview has its surface
        SurfaceView preview = (SurfaceView) picker.getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        DeviceCamera.idleEngine();
        // Clears any focus request made while the surface was being set up, so the check below
        // sees only requests caused by the next frame.
        camera.cancelAutoFocus();
        showFrame(null, null);
        assertFalse(shadowOf(camera).hasRequestedAutoFocus());
        picker.setProperty("autofocus", true);
        showFrame(null, null);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
    }

    @Test
    public void resetForgetsTheSessionsCodes() {
        DeviceCamera.addBackAndFrontCameras();
        // With pre-4.3 defaults and the duplicate filter at -1, the test expects reset between the
        // two frames to let the repeated data through.
        BelritraSDKScanSettings settings = BelritraSDKScanSettings.getPre43DefaultSettings();
        settings.setCodeDuplicateFilter(-1);
        BelritraSDKBarcodePicker picker = start(
                new BelritraSDKBarcodePicker(mActivity, "app key", settings));
        showFrame("QR_CODE", "once");
        picker.reset();
        showFrame("QR_CODE", "once");
        assertEquals(List.of("QR:once", "QR:once"), mListener.scanned);
    }

    @Test
    public void overlaysCallListenersThatAreNotPublicClasses() {
        // The listener is an anonymous, non-public class, which both the overlay's toolbar button
        // and the deprecated overlay are expected to call.
        List<String> calls = new ArrayList<>();
        BelritraSDKListener listener = new BelritraSDKListener() {
            public void didScanBarcode(String barcode, String symbology) {
                calls.add(symbology + ":" + barcode);
            }

            public void didManualSearch(String entry) {
            }

            public void didCancel() {
                calls.add("cancel");
            }
        };
        BelritraSDKOverlay overlay = start().getOverlayView();
        overlay.addListener(listener);
        overlay.showToolBar(true);
        overlay.setToolBarButtonCaption("Close");
        ArrayList<View> close = new ArrayList<>();
        // Finds the toolbar button by its caption anywhere in the window and clicks it, which is
        // expected to reach didCancel.
        mActivity.getWindow().getDecorView().findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();

        BelritraSDKOverlayView deprecated = new BelritraSDKOverlayView(mActivity,
                new LegacyPortraitBelritraSDKBarcodePicker(mActivity, "app key"), 0);
        deprecated.addListener(listener);
        // Feeding the deprecated overlay a state marked decoded is expected to produce one
        // didScanBarcode call carrying its type and number.
        BelritraSDKScanState state = new BelritraSDKScanState();
        state.codeDecoded = true;
        state.codeType = "EAN13";
        state.codeNumber = "5901234123457";
        deprecated.didUpdateStatus(state);
        assertEquals(List.of("cancel", "EAN13:5901234123457"), calls);
    }

    @Test
    public void torchZoomCaptureAndCameraFacingReachTheCamera() {
        DeviceCamera.giveTorchAndZoom(0);
        BelritraSDKBarcodePicker picker = start();
        // held on the engine thread, the second call finds the first one's switch under way
        CountDownLatch hold = new CountDownLatch(1);
        // The posted task blocks the engine looper until countDown, so both torch requests below
        // are issued before the engine handles either. Once the engine is released the flash mode
        // is "torch", so only the later call turns it off.
        new Handler(EngineThread.getInstance().getLooper()).post(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        picker.switchTorchOn(true);
        picker.switchTorchOn(false);
        hold.countDown();
        DeviceCamera.idleEngine();
        Camera camera = DeviceCamera.openCamera();
        assertEquals("torch", camera.getParameters().getFlashMode());
        picker.switchTorchOn(false);
        DeviceCamera.idleEngine();
        assertEquals("off", DeviceCamera.openCamera().getParameters().getFlashMode());

        // A fractional zoom is a share of the maximum: 0.5 of the 30 steps set by giveTorchAndZoom
        // gives 15. The whole number 7 is expected to be used as step 7 directly.
        picker.setZoom(0.5f);
        DeviceCamera.idleEngine();
        assertEquals(15, DeviceCamera.openCamera().getParameters().getZoom());
        picker.setZoom(7);
        DeviceCamera.idleEngine();
        assertEquals(7, DeviceCamera.openCamera().getParameters().getZoom());

        final int[] captured = new int[3];
        picker.setCaptureListener(new BelritraSDKCaptureListener() {
            @Override
            public void didCaptureImage(byte[] data, int width, int height) {
                captured[0] = data.length;
                captured[1] = width;
                captured[2] = height;
            }
        });
        showFrame(null, null);
        // The capture listener gets the preview frame. 640x480 is the preview size here, and its
        // NV21 buffer is 640 * 480 * 3 / 2 = 460,800 bytes.
        assertArrayEquals(new int[] {640 * 480 * 3 / 2, 640, 480}, captured);

        // switchCameraFacing reopens the engine on camera 1, the front one, and
        // changeCameraFacing(0) goes back to the back camera. Both return true when the switch is
        // made.
        assertTrue(picker.switchCameraFacing());
        DeviceCamera.idleEngine();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(1, picker.getCameraFacingDirection());
        assertTrue(picker.changeCameraFacing(0));
        DeviceCamera.idleEngine();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void switchCameraFacingNeedsTheOtherCamera() {
        DeviceCamera.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        BelritraSDKBarcodePicker picker = start(new BelritraSDKBarcodePicker(mActivity, "app key"));
        // With only the back camera registered there is nothing to switch to, so the call returns
        // false and facing stays 0.
        assertFalse(picker.switchCameraFacing());
        assertEquals(0, picker.getCameraFacingDirection());
    }

    @Test
    public void previewKeepsCameraAspectRatioInsideThePickerUnlessIgnored() {
        BelritraSDKBarcodePicker picker = start();
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) picker.getChildAt(0).getLayoutParams();
        int width = picker.getWidth();
        int height = picker.getHeight();
        // The preview fits inside the picker and fills it to within 8 pixels on at least one side.
        // It keeps a 3:4 width-to-height ratio and is centred by its margins.
        assertTrue(params.width <= width && params.height <= height);
        assertTrue(params.width > width - 8 || params.height > height - 8);
        assertEquals(params.height * 3 / 4, params.width, 8);
        assertEquals((width - params.width) / 2, params.leftMargin);
        assertEquals((height - params.height) / 2, params.topMargin);

        // ignorePreviewAspectRatio takes effect on the next start, so scanning is stopped,
        // restarted and both loopers drained. The preview then fills the picker exactly.
        picker.ignorePreviewAspectRatio();
        picker.stopScanning();
        picker.startScanning();
        DeviceCamera.idleEngine();
        shadowOf(Looper.getMainLooper()).idle();
        params = (RelativeLayout.LayoutParams) picker.getChildAt(0).getLayoutParams();
        assertEquals(width, params.width);
        assertEquals(height, params.height);
    }
}
