package com.zenberix.scanditsdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import com.zenberix.scanditsdk.interfaces.BelritraSDK;
import com.zenberix.scanditsdk.interfaces.BelritraSDKCaptureListener;
import com.zenberix.scanditsdk.interfaces.BelritraSDKOnScanListener;
import com.zenberix.scanditsdk.interfaces.BelritraSDKOverlay;
import com.zenberix.scanditsdk.internal.EngineSetupParams;
import com.zenberix.scanditsdk.internal.EngineThread;
import com.zenberix.scanditsdk.internal.ProcessFrameCallback;
import com.zenberix.scanditsdk.internal.ScanSession;
import com.zenberix.scanditsdk.internal.gui.BelritraSDKOverlayView;
import com.belritra.base.camera.SbCamera;
import com.belritra.base.camera.SbCameraListener;
import com.belritra.base.camera.SbDeviceProfile;
import com.belritra.base.camera.SbVideoPreview;
import com.belritra.base.system.SbSystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Barcode picker view of the Belritra SDK, showing the camera preview and the scan overlay.
 */
public class BelritraSDKBarcodePicker extends RelativeLayout implements BelritraSDK, SbCameraListener {

    protected EngineThread mEngine = null;
    private SbVideoPreview mPreview = null;
    private BelritraSDKOverlayView mOverlay = null;
    private SurfaceHolderCallback mSurfaceHolderCallback = null;
    /**
     * A Handler created without a Looper binds to the thread that constructs this view. Messages
     * sent from camera callbacks are therefore handled on that thread.
     */
    private UIHandler mUIHandler = new UIHandler();
    /**
     * The picker keeps its own list because stopScanning unregisters every listener from the
     * engine. startScanning re-registers them from here.
     */
    private List<BelritraSDKOnScanListener> mOnScanListeners = null;
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;
    /**
     * Once set by ignorePreviewAspectRatio it is never cleared. From then on the preview is
     * stretched to fill the whole view.
     */
    private boolean mIgnorePreviewAspectRatio = false;
    private ProcessFrame mProcessFrame = null;
    private BelritraSDKCaptureListener mCaptureListener = null;
    /** The values last given to setProperty, by name. */
    private HashMap<String, Object> mProperties = new HashMap<String, Object>();

    /**
     * Create a barcode picker with one of the back-facing cameras. If no back-facing camera is
     * available, the unidirectional camera on the device (e.g. typically the front-facing camera
     * on a phone) is used instead.
     *
     * @param context activity context where the barcode picker is to be used
     * @param activityClass unused parameter for backwards compatibility, pass anything here
     * @param appKey the app key
     */
    public BelritraSDKBarcodePicker(Context context, Class<?> activityClass, String appKey) {
        this(context, appKey, BelritraSDKScanSettings.getPre43DefaultSettings());
    }

    /**
     * Create a barcode picker with one of the back-facing cameras. If no back-facing camera is
     * available, the unidirectional camera on the device (e.g. typically the front-facing camera
     * on a phone) is used instead.
     *
     * @param context activity context where to use the barcode picker
     * @param appKey the app key
     */
    public BelritraSDKBarcodePicker(Context context, String appKey) {
        this(context, appKey, BelritraSDKScanSettings.getPre43DefaultSettings());
    }

    /**
     * Create a barcode picker with the specified facing preference. If the camera with the preferred
     * direction doesn't exist, the other direction is used instead.
     *
     * @param context activity context where the barcode picker is to be used
     * @param activityClass unused parameter for backwards compatibility, pass anything here
     * @param appKey the app key
     * @param cameraFacingPreference camera facing preference
     */
    public BelritraSDKBarcodePicker(Context context, Class<?> activityClass, String appKey,
            int cameraFacingPreference) {
        this(context, appKey, getPre43DefaultSettings(WorkingRange.STANDARD_RANGE,
            cameraFacingPreference));
    }

    /**
     * Create a barcode picker with the specified facing preference. If the camera with the preferred
     * direction doesn't exist, the other direction is used instead.
     *
     * @param context activity context where the barcode picker is to be used
     * @param activityClass unused parameter for backwards compatibility, pass anything here
     * @param appKey the app key
     * @param cameraFacingPreference camera facing preference
     * @param workingRange Specify the start and end points of the range in which to scan the items.
     */
    public BelritraSDKBarcodePicker(Context context, Class<?> activityClass, String appKey,
            int cameraFacingPreference, WorkingRange workingRange) {
        this(context, appKey, getPre43DefaultSettings(workingRange, cameraFacingPreference));
    }

    /**
     * Create a barcode picker with the specified facing preference. If the camera with the preferred
     * direction doesn't exist, the other direction is used instead.
     *
     * @param context activity context where to use the barcode picker
     * @param appKey the app key
     * @param cameraFacingPreference camera facing preference
     */
    public BelritraSDKBarcodePicker(Context context, String appKey, int cameraFacingPreference) {
        this(context, appKey, getPre43DefaultSettings(WorkingRange.STANDARD_RANGE,
                cameraFacingPreference));
    }

    /**
     * Create a barcode picker with the given camera facing preference and working range.
     *
     * @param context activity context where to use the barcode picker
     * @param appKey a valid app key
     * @param cameraFacingPreference camera facing preference
     * @param workingRange Specify the start and end points of the range in which to scan the items.
     */
    public BelritraSDKBarcodePicker(Context context, String appKey, int cameraFacingPreference,
            WorkingRange workingRange) {
        this(context, appKey, getPre43DefaultSettings(workingRange, cameraFacingPreference));
    }

    /**
     * Create a barcode picker with specific scan settings.
     *
     * @param context activity context from which the picker is to be used
     * @param appKey a valid app key
     * @param scanSettings Settings for the barcode picker. This may for example set the scanning
     *                     preferences or their working range.
     */
    public BelritraSDKBarcodePicker(Context context, String appKey,
            BelritraSDKScanSettings scanSettings) {
        this(context, appKey, scanSettings, false);
    }

    /**
     * Create a barcode picker.
     *
     * @param context activity context from which the picker is to be used
     * @param appKey a valid app key
     * @param scanSettings Settings for the barcode picker. This may for example set the scanning
     *                     preferences or their working range.
     * @param legacyMode whether the picker runs in legacy mode
     */
    protected BelritraSDKBarcodePicker(Context context, String appKey,
            BelritraSDKScanSettings scanSettings, boolean legacyMode) {
        // Order matters here: the engine is initialized before the overlay, which takes the
        // engine. The camera listener is attached only after initialize.
        super(context);
        mOnScanListeners = new ArrayList<BelritraSDKOnScanListener>();

        EngineSetupParams engineParams = new EngineSetupParams();
        engineParams.appKey = appKey;
        engineParams.packageName = context.getPackageName();
        engineParams.scanSettings = scanSettings;
        engineParams.workingDirectory = context.getFilesDir();
        engineParams.deviceProfile = SbDeviceProfile.create(context, Build.MODEL);
        // The device id comes from the platform's Settings.Secure ANDROID_ID value.
        engineParams.deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        engineParams.isLegacy = legacyMode;

        mEngine = EngineThread.getInstance();
        mEngine.setup(context);
        mEngine.initialize(engineParams);
        // From here on, didInitializeCamera reports the camera preview size to this view.
        mEngine.getCamera().addListener(this);

        mOverlay = new BelritraSDKOverlayView(context, mEngine, engineParams.deviceProfile,
            engineParams.isLegacy);
        // The frame callback is built now but only handed to the engine in startScanning.
        mProcessFrame = new ProcessFrame(mOverlay);
        mOverlay.setViewfinderCenter(scanSettings.getScanningHotSpot());

        mPreview = new SbVideoPreview(context);
        mSurfaceHolderCallback = new SurfaceHolderCallback();
        mPreview.getHolder().addCallback(mSurfaceHolderCallback);

        LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Children are drawn in the order they are added, so the overlay must be added after the
        // preview to appear on top of it.
        addView(mPreview, layoutParams);
        addView(mOverlay, layoutParams);
        // Black fills the margins left around the preview when its aspect ratio differs from the
        // view's.
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void didInitializeCamera(SbCamera.CameraFacing cameraFacing, int previewWidth, int previewHeight) {
        // Cached so surfaceChanged can redo the layout later without a new camera callback.
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
        // This callback may arrive off the UI thread, so the layout change is posted to the UI
        // handler instead of being done here.
        mUIHandler.sendMessage(mUIHandler.obtainMessage(UIHandler.ADJUST_SUBVIEW, previewWidth,
                previewHeight, this));
    }

    @Override
    public void didCloseCamera() {
    }

    /**
     * Adjusts the dimensions of the main video surface. This function may need to be
     * occasionally called from outside when the hosting activity changes its layout (e.g. on orientation
     * changes or soft keyboard visibility toggles).
     */
    protected void adjustSubviewDimensions(int previewWidth, int previewHeight) {
       
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        Point screenSize = SbSystemUtils.getDisplaySize(getContext());
        int orientationAdjustedPreviewWidth = previewWidth;
        int orientationAdjustedPreviewHeight = previewHeight;
        // Camera preview sizes are given landscape-first, so in a taller-than-wide display the
        // sides are swapped before comparing.
        if (screenSize.y > screenSize.x) {
            orientationAdjustedPreviewWidth = previewHeight;
            orientationAdjustedPreviewHeight = previewWidth;
        }

        float widthScale = (float) viewWidth / orientationAdjustedPreviewWidth;
        float heightScale = (float) viewHeight / orientationAdjustedPreviewHeight;

        int width = 0;
        int height = 0;
        // The smaller scale is the limiting side: that side fills the view and the other follows
        // the preview's aspect ratio.
        if (widthScale > heightScale) {
            height = viewHeight;
            width = height * orientationAdjustedPreviewWidth / orientationAdjustedPreviewHeight;
            width -= width % 8; //make the width a multiple of 8
        } else {
            width = viewWidth;
            height = width * orientationAdjustedPreviewHeight / orientationAdjustedPreviewWidth;
            height -= height % 8; //make the height a multiple of 8
        }

        if (!mIgnorePreviewAspectRatio) {
            LayoutParams rParams = new LayoutParams(width, height);
            // Integer division means an odd leftover pixel is dropped rather than split.
            rParams.leftMargin = (viewWidth - width) / 2;
            rParams.rightMargin = (viewWidth - width) / 2;
            rParams.topMargin = (viewHeight - height) / 2;
            rParams.bottomMargin = (viewHeight - height) / 2;
            mPreview.setLayoutParams(rParams);
        } else {
            LayoutParams rParams = new LayoutParams(this.getWidth(), this.getHeight());
            mPreview.setLayoutParams(rParams);
        }
    }

    /**
     * Checks if the device you are running on can run the portrait picker.
     *
     * @return true if you can run the portrait picker, false if you should switch to the legacy
     * picker.
     */
    public static boolean canRunPortraitPicker() {
        // Portrait needs API level 8 or higher. The listed models are excluded by exact name,
        // except GT-S6102, which is matched by prefix so any name beginning with it is excluded
        // too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO
                && !Build.MODEL.equals("GT-P1000")
                && !Build.MODEL.equals("GT-P1010")
                && !Build.MODEL.equals("GT-S5360") && !Build.MODEL.equals("GT-S5830")
                && !Build.MODEL.equals("GT-S5830i") && !Build.MODEL.startsWith("GT-S6102")
                && !Build.MODEL.equals("YP-G70")
                && !Build.MODEL.equals("MT27i")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void addOnScanListener(BelritraSDKOnScanListener listener) {
        // Registered with the engine immediately and also remembered, so it survives a stop/start
        // cycle.
        mOnScanListeners.add(listener);
        mEngine.addOnScanListenerAsync(listener);
    }

    @Override
    public HashMap<String, String> processImage(byte[] data, int width, int height) {
        // No longer supported.
        return null;
    }

    @Override
    public BelritraSDKOverlay getOverlayView() {
        return mOverlay;
    }

    @Override
    public void setCaptureListener(BelritraSDKCaptureListener listener) {
        mCaptureListener = listener;
        mEngine.setCaptureListenerAsync(listener);
    }

    @Override
    public boolean isScanning() {
        return mEngine.isScanning();
    }

    @Override
    public void startScanning() {
        // Listeners and the frame callback are handed over before scanning starts, so the first
        // processed frames already reach them.
        addAllListeners();
        mEngine.setProcessFrameCallbackAsync(mProcessFrame);
        mEngine.startScanningAsync();
        int displayRotation = SbSystemUtils.getDisplayRotation(getContext());
        // If the surface is not created yet, the preview surface will get set during
        // surfaceCallback
        if (mSurfaceHolderCallback.isSurfaceCreated()) {
            mEngine.setPreviewSurfaceAsync(mPreview.getHolder());
        }
        mEngine.setPreviewRotationAsync(displayRotation);
    }

    /**
     * Registers the capture listener and all stored scan listeners with the engine.
     */
    private void addAllListeners() {
        // The capture listener may still be null here if setCaptureListener was never called.
        mEngine.setCaptureListener(mCaptureListener);
        for (BelritraSDKOnScanListener listener : mOnScanListeners) {
            mEngine.addOnScanListenerAsync(listener);
        }
    }

    /**
     * Unregisters the capture listener and all stored scan listeners from the engine.
     */
    private void removeAllListeners() {
        mEngine.setCaptureListener(null);
        for (BelritraSDKOnScanListener listener : mOnScanListeners) {
            mEngine.removeOnScanListenerAsync(listener);
        }
    }

    @Override
    public void stopScanning() {
        // Listeners are removed from the engine but kept in mOnScanListeners for the next
        // startScanning.
        removeAllListeners();
        mEngine.setProcessFrameCallbackAsync(null);
        mEngine.stopScanningAsync();
    }

    @Override
    public void pauseScanning() {
        // Unlike stopScanning, pausing leaves listeners and the frame callback registered.
        mEngine.pauseScanningAsync();
    }

    @Override
    public void resumeScanning() {
        // The overlay is reset before the engine resumes, so stale overlay state is cleared before
        // new frames arrive.
        mOverlay.resetGUI();
        mEngine.resumeScanningAsync();
    }

    @Override
    public void reset() {
        mOverlay.resetGUI();
        mEngine.resetAsync();
    }

    @Override
    public void set1DScanningEnabled(boolean enabled) {
        mEngine.set1DScanningEnabledAsync(enabled);
    }

    @Override
    public void set2DScanningEnabled(boolean enabled) {
        mEngine.set2DScanningEnabledAsync(enabled);
    }

    @Override
    public void setEan13AndUpc12Enabled(boolean enabled) {
        // One switch controls both EAN-13 and UPC-A; they cannot be set apart through this method.
        mEngine.setSymbologyEnabledAsync(Symbology.EAN13, enabled);
        mEngine.setSymbologyEnabledAsync(Symbology.UPC12, enabled);
    }

    @Override
    public void setEan8Enabled(boolean enabled) {
        mEngine.setSymbologyEnabledAsync(Symbology.EAN8, enabled);
    }

    @Override
    public void setUpceEnabled(boolean enabled) {
        mEngine.setSymbologyEnabledAsync(Symbology.UPCE, enabled);
    }

    @Override
    public void setCode39Enabled(boolean enabled) {
        mEngine.setSymbologyEnabledAsync(Symbology.CODE39, enabled);
    }

    @Override
    public void setCode93Enabled(boolean enabled) {
        mEngine.setSymbologyEnabledAsync(Symbology.CODE93, enabled);
    }

    @Override
    public void setCode128Enabled(boolean enabled) {
        mEngine.setSymbologyEnabledAsync(Symbology.CODE128, enabled);
    }

    @Override
    public void setItfEnabled(boolean enabled) {
        mEngine.setSymbologyEnabledAsync(Symbology.ITF, enabled);
    }

    @Override
    public void setQrEnabled(boolean enabled) {
        mEngine.setSymbologyEnabledAsync(Symbology.QR, enabled);
    }

    @Override
    public void setDataMatrixEnabled(boolean enabled) {
        mEngine.setSymbologyEnabledAsync(Symbology.DATAMATRIX, enabled);
    }

    @Override
    public void setPdf417Enabled(boolean enabled) {
        mEngine.setSymbologyEnabledAsync(Symbology.PDF417, enabled);
    }

    @Override
    public void setMsiPlesseyEnabled(boolean enabled) {
        mEngine.setSymbologyEnabledAsync(Symbology.MSI_PLESSEY, enabled);
    }

    @Override
    public void setMsiPlesseyChecksumType(int checksumType) {
        mEngine.setMsiPlesseyChecksumTypeAsync(checksumType);
    }

    @Override
    public void setGS1DataBarEnabled(boolean enabled) {
        mEngine.setSymbologyEnabledAsync(Symbology.GS1_DATABAR, enabled);
    }

    @Override
    public void setGS1DataBarExpandedEnabled(boolean enabled) {
        mEngine.setSymbologyEnabledAsync(Symbology.GS1_DATABAR_EXPANDED, enabled);
    }

    @Override
    public void setCodabarEnabled(boolean enabled) {
        mEngine.setSymbologyEnabledAsync(Symbology.CODABAR, enabled);
    }

    @Override
    public void setAztecEnabled(boolean enabled) {
        mEngine.setSymbologyEnabledAsync(Symbology.AZTEC, enabled);
    }

    @Override
    public void setInverseRecognitionEnabled(boolean enabled) {
        mEngine.setInverseRecognitionEnabledAsync(enabled);
    }

    @Override
    public void setMicroDataMatrixEnabled(boolean enabled) {
        mEngine.setMicroDataMatrixEnabledAsync(enabled);
    }

    @Override
    public void force2dRecognition(boolean force) {
        mEngine.setForce2DRecognitionEnabledAsync(force);
    }

    @Override
    public void restrictActiveScanningArea(boolean restrict) {
        mEngine.setRestrictActiveScanningAreaAsync(restrict);
    }

    @Override
    public void switchTorchOn(boolean on) {
        mEngine.switchTorchOnAsync(on);
    }

    @Override
    public boolean supportsCameraFacing(int cameraFacingPreference) {
        return mEngine.supportsCameraFacing(cameraFacingPreference);
    }

    @Override
    public boolean changeCameraFacing(int cameraFacingPreference) {
        return mEngine.setCameraFacingDirectionAsync(cameraFacingPreference);
    }

    /**
     * Switches the camera facing direction between the two directions 0 and 1.
     */
    @Override
    public boolean switchCameraFacing() {
        // Any direction other than 0 switches to 0, so only the values 0 and 1 alternate.
        if (getCameraFacingDirection() == 0) {
            return mEngine.setCameraFacingDirectionAsync(1);
        } else {
            return mEngine.setCameraFacingDirectionAsync(0);
        }
    }

    @Override
    public int getCameraFacingDirection() {
        return mEngine.getCameraFacingDirection();
    }

    @Override
    public void setScanningHotSpot(float x, float y) {
        // Both the engine and the overlay are updated, keeping the drawn viewfinder on the spot
        // that is actually scanned.
        mEngine.setScanningHotSpotAsync(x, y);
        mOverlay.setViewfinderCenter(new PointF(x, y));
    }

    @Override
    public void setScanningHotSpotHeight(float height) {
        mEngine.setScanningHotSpotHeightAsync(height);
    }

    @Override
    public void setWorkingRange(WorkingRange range) {
        mEngine.setWorkingRangeAsync(range);
    }

    @Override
    public void setZoom(float zoomPercentage) {
        mEngine.setZoomAsync(zoomPercentage);
    }

    @Override
    public void setZoom(int zoom) {
        mEngine.setZoomAsync(zoom);
    }

    @Override
    public void ignorePreviewAspectRatio() {
        // Takes effect on the next adjustSubviewDimensions call, not immediately.
        mIgnorePreviewAspectRatio = true;
    }

    @Override
    public byte[] getMostRecentCameraPreviewImage() {
        // These deprecated getters only log a warning and return null or 0.
        Log.w("BelritraSDK", "The function 'getMostRecentCameraPreviewImage' is deprecated and "
                + "does not return frames anymore. Use the function 'setCaptureListener("
                + "BelritraSDKCaptureListener)' instead to get a stream of processed frames.");
        return null;
    }

    @Override
    public byte[] getCameraPreviewImageOfFirstBarcodeRecognition() {
        Log.w("BelritraSDK", "The function 'getCameraPreviewImageOfFirstBarcodeRecognition' is "
                + "deprecated and does not return frames anymore. Use the function "
                + "'setCaptureListener(BelritraSDKCaptureListener)' instead to get a stream of "
                + "processed frames.");
        return null;
    }

    @Override
    public int getCameraPreviewImageWidth() {
        Log.w("BelritraSDK", "The function 'getCameraPreviewImageWidth' is deprecated and does "
                + "not return the height of the frames anymore. Use the function 'setCaptureListener"
                + "(BelritraSDKCaptureListener)' instead to get a stream of processed frames along "
                + "with their width and height.");
        return 0;
    }

    @Override
    public int getCameraPreviewImageHeight() {
        Log.w("BelritraSDK", "The function 'getCameraPreviewImageHeight' is deprecated and does "
                + "not return the height of the frames anymore. Use the function 'setCaptureListener"
                + "(BelritraSDKCaptureListener)' instead to get a stream of processed frames along "
                + "with their width and height.");
        return 0;
    }

    @Override
    public void setProperty(String name, Object value) {
        // Names are case-sensitive and name must not be null. Unknown names, or a value of the
        // wrong type, are silently ignored. "2dRecognition" has the same effect as
        // set2DScanningEnabled.
        mProperties.put(name, value);
        if (name.equals("blurryRecognition") && value instanceof Boolean) {
            mEngine.setBlurryRecognitionEnabledAsync((Boolean) value);
        } else if (name.equals("sharpRecognition") && value instanceof Boolean) {
            mEngine.setSharpRecognitionEnabledAsync((Boolean) value);
        } else if (name.equals("2dRecognition") && value instanceof Boolean) {
            mEngine.set2DScanningEnabledAsync((Boolean) value);
        } else if (name.equals("checkDefaultLocation") && value instanceof Boolean) {
            mEngine.setCheckDefaultLocationAsync((Boolean) value);
        } else if (name.equals("autofocus") && value instanceof Boolean) {
            mEngine.setAutoFocusEnabledAsync((Boolean) value);
        } else if (name.equals("recordAllScans") && value instanceof Boolean) {
            mEngine.setRecordAllScansAsync((Boolean) value);
        } else if (name.equals("debugOverlay") && value instanceof Integer) {
            // ignored
        } else if (name.equals("stopProfiler")) {
            // ignored
        } else if (name.equals("highDensityMode") && value instanceof Boolean) {
            mEngine.setHighDensityModeEnabledAsync((Boolean) value);
        } else if (name.equals("fedexMode") && value instanceof Boolean) {
            mEngine.setFedexModeEnabledAsync((Boolean) value);
        } else if (name.equals("viewfinderCornerRadius") && value instanceof Integer) {
            // These two overlay properties change only the drawing and are not sent to the engine.
            mOverlay.setViewfinderCornerRadius((Integer) value);
        } else if (name.equals("viewfinderLineWidth") && value instanceof Integer) {
            mOverlay.setViewfinderLineWidth((Integer) value);
        }
    }

    @Override
    public Object getProperty(String name) {
        return mProperties.get(name);
    }

    //private classes

    /** Implementation of a SurfaceHolder.Callback interface. */
    private class SurfaceHolderCallback implements SurfaceHolder.Callback {

      /**
       * Tracks whether the preview surface currently exists, so startScanning never passes a
       * surface that is not there.
       */
      private boolean mSurfaceCreated = false;

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            // The surface is given to the engine here in case startScanning ran before the surface
            // existed.
            mEngine.setPreviewSurfaceAsync(surfaceHolder);
            int displayRotation = SbSystemUtils.getDisplayRotation(getContext());
            mEngine.setPreviewRotationAsync(displayRotation);
            mSurfaceCreated = true;
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            // Changes are ignored until surfaceCreated has run.
            if (!mSurfaceCreated) return;
            int displayRotation = SbSystemUtils.getDisplayRotation(getContext());
            mEngine.setPreviewRotationAsync(displayRotation);
            // The layout is redone only once the camera has reported a preview size. Zero sizes
            // would divide by zero in adjustSubviewDimensions.
            if (mPreviewWidth > 0 && mPreviewHeight > 0) {
                adjustSubviewDimensions(mPreviewWidth, mPreviewHeight);
            }
        }

        public boolean isSurfaceCreated() {
            return mSurfaceCreated;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // After this, startScanning waits for the next surfaceCreated to supply a surface.
            mSurfaceCreated = false;
        }
    }

    /** Forwards each completed frame to the overlay. */
    private static class ProcessFrame implements ProcessFrameCallback {
        BelritraSDKOverlayView mOverlay;

        ProcessFrame(BelritraSDKOverlayView overlay) {
            mOverlay = overlay;
        }

        @Override
        public void onFrameCompleted(ScanSession state) {
            // Runs on whatever thread the engine reports completed frames from.
            mOverlay.frameCompleted(state);
        }
    }

    /**
     * Returns the default settings for a BelritraSDK picker.
     *
     * @return The default settings.
     */
    protected static BelritraSDKScanSettings getPre43DefaultSettings(WorkingRange workingRange) {
        BelritraSDKScanSettings settings = BelritraSDKScanSettings.getPre43DefaultSettings();
        settings.setWorkingRange(workingRange);
        return settings;
    }

    /**
     * Returns the default settings for a BelritraSDK picker with the given preferred facing
     * camera direction.
     *
     * @param workingRange the working range for the settings
     * @param cameraFacingPreference the preferred camera facing direction
     * @return the default settings
     */
    protected static BelritraSDKScanSettings getPre43DefaultSettings(WorkingRange workingRange,
            int cameraFacingPreference) {
        // The defaults are overridden by the given working range and camera facing preference, in
        // that order.
        BelritraSDKScanSettings settings = BelritraSDKScanSettings.getPre43DefaultSettings();
        settings.setWorkingRange(workingRange);
        settings.setCameraFacingPreference(cameraFacingPreference);
        return settings;
    }

    //Utility handler to allow UI calls from other threads
    private static class UIHandler extends Handler {

        static final int ADJUST_SUBVIEW = 0;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // arg1 and arg2 carry the preview width and height; obj is the picker to resize.
                case ADJUST_SUBVIEW:
                    BelritraSDKBarcodePicker scanView = (BelritraSDKBarcodePicker) msg.obj;
                    scanView.adjustSubviewDimensions(msg.arg1, msg.arg2);
            }
        }

    }
}
