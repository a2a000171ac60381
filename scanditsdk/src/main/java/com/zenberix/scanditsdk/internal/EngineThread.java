package com.zenberix.scanditsdk.internal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.zenberix.scanditsdk.BelritraSDKBarcodeReader;
import com.zenberix.scanditsdk.BelritraSDKBarcodeReaderFactory;
import com.zenberix.scanditsdk.BelritraSDKGlobals;
import com.zenberix.scanditsdk.BelritraSDKScanSettings;
import com.zenberix.scanditsdk.interfaces.BelritraSDK.Symbology;
import com.zenberix.scanditsdk.interfaces.BelritraSDK.WorkingRange;
import com.zenberix.scanditsdk.interfaces.BelritraSDKCaptureListener;
import com.zenberix.scanditsdk.interfaces.BelritraSDKOnScanListener;
import com.zenberix.scanditsdk.internal.location.LocationHub;
import com.belritra.base.camera.SbCamera;
import com.belritra.base.camera.SbCamera.CameraFacing;
import com.belritra.base.camera.SbCamera.TorchState;
import com.belritra.base.camera.SbCameraListener;
import com.belritra.base.camera.SbDeviceProfile;
import com.belritra.base.camera.SbFocusEvent;
import com.belritra.base.camera.SbFocusEvent.Trigger;
import com.belritra.base.system.SbSystemUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class EngineThread extends HandlerThread {
    private static final String BELRITRA_SDK_SHARED_LIBRARY_NAME = "scanditsdk-android-4.3.3";
    
    // the handler that is working on this thread
    private Handler mHandler = null;
    // the handler that is used to post messages onto the main thread
    private UIHandler mUIHandler = null;
    // camera access
    private SbCamera mCamera = null;
    // access to the barcode reader
    private BelritraSDKBarcodeReader mBarcodeReader = null;
    // the preview surface that is used to display preview frames from the camera
    private SurfaceHolder mPreviewSurface = null;
    // the preview callback that is registered at the camera to get preview frames
    private CameraPreviewCallback mPreviewCallback = new CameraPreviewCallback();
    // the camera event listener that receives events from the camera
    private CameraEventListener mCameraEventListener = new CameraEventListener();
    // true if we are or should process frames after resuming
    private boolean mProcessFrames = false;
    
    private ProcessFrameCallback mProcessFrameCallback = null;
    // listener that needs information of image captures
    private WeakReference<BelritraSDKCaptureListener> mCaptureListener = null;
    // listener that need information of completed scans
    private List<WeakReference<BelritraSDKOnScanListener>> mOnScanListeners = null;
    private BelritraSDKScanSettings mScanSettings = null;
	// the device profile
	private SbDeviceProfile mDeviceProfile = null;
	// is legacy flag
	private boolean mIsLegacy = false;
	// last used rotation
	private int mLastRotation = -1;
    // currently running scan session
    private ScanSession mScanSession = null;
    // false while the engine's focus requests are not handed to the camera
    private boolean mAutoFocusEnabled = true;
    // reference to context
    private Context mContext = null;
    
    public enum ScanStateChange {
        PAUSE, START, STOP, RESUME
    }
    
    public enum LocationGathering {
        IF_AVAILABLE, NO
    }
    
    private LocationGathering mLocationGathering = LocationGathering.NO;
    private long mLastLocationPoll = 0;
    
    public EngineThread() {
        super("engine thread");
        mOnScanListeners = new ArrayList<WeakReference<BelritraSDKOnScanListener>>();
        mCamera = new SbCamera();
        // The thread is started here so that setup can obtain its looper.
        start();
    }
    
    private static WeakReference<EngineThread> sInstanceReference = null;
    
    /**
     * Returns the existing instance while it is still reachable through the weak reference;
     * otherwise a new thread is created and started.
     */
    public static EngineThread getInstance() {
        EngineThread instance = null;
        if (sInstanceReference != null) {
            instance = sInstanceReference.get();
        }
        if (instance == null) {
            instance = new EngineThread();
            sInstanceReference = new WeakReference<EngineThread>(instance);
        }
        return instance;
    }
    
    public boolean isScanning() {
        return mProcessFrames;
    }
    
    public boolean isLegacy() {
        return mIsLegacy;
    }
    
    /**
     * Sets the maximum number of codes to return per frame.
     * 
     * @param num
     *            the maximum number of codes to return
     */
    public void setMaxNumberOfCodesPerFrameAsync(int num) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_MAX_NUMBER_OF_CODES_PER_FRAME, Integer.valueOf(num)));
    }

    /**
     * Reset the engine. The next received frame will start as from blank.
     */
    public void resetAsync() {
        mHandler.sendEmptyMessage(EngineHandler.RESET_ENGINE);
    }
    
    /**
     * Set the checksum type to use for MSI Plessey barcodes.
     * 
     * @param checksumType  MSI Plessey checksum type to enable
     */
    public void setMsiPlesseyChecksumTypeAsync(int checksumType) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_MSI_PLESSEY_CHECKSUM_TYPE, 
                checksumType, 0));
    }
    
    /**
     * Add a listener that gets notified whenever a code was found.
     * 
     * @param listener  a reference to a class that implements the BelritraSDKOnScanListener interface
     */
    public void addOnScanListenerAsync(BelritraSDKOnScanListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ADD_ON_SCAN_LISTENER, 
                listener));
    }
    
    /**
     * Enable the special MicroDataMatrix mode.
     * 
     * @param enabled   Iff true, enables the MicroDataMatrix mode.
     */
    public void setMicroDataMatrixEnabledAsync(boolean enabled) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_MICRO_DATA_MATRIX, 
                Boolean.valueOf(enabled)));
    }
    
    /**
     * Applies directly on the calling thread; the Async variant queues the same change on the
     * engine thread.
     */
    public void setMicroDataMatrixEnabled(boolean enabled) {
        mBarcodeReader.setImprovedMicroDataMatrixRecognitionActive(enabled);
    }
        
    /**
     * Remove a listener.
     * 
     * @param listener  a reference to a class that implements the BelritraSDKOnScanListener interface
     */
    public void removeOnScanListenerAsync(BelritraSDKOnScanListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.REMOVE_ON_SCAN_LISTENER, 
                listener));
    }

    /**
     * Set the callback that receives each processed frame
     */
    public void setProcessFrameCallbackAsync(ProcessFrameCallback cb) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_PROCESS_FRAME_CALLBACK, 
                cb));
    }
    
    private void setProcessFrameCallback(ProcessFrameCallback cb) {
        mProcessFrameCallback = cb;
    }
    
    /**
     * Set the a listener that is called when images are taken by the camera.
     * 
     * @param captureListener   the listener that is notified when images are taken
     */
    public void setCaptureListenerAsync(BelritraSDKCaptureListener captureListener) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_CAPTURE_LISTENER, 
                captureListener));
    }
    
    /**
     * Set the working distance (standard range, long range, high density).
     * 
     * @param workingRange  the new working range of the code engine
     */
    public void setWorkingRangeAsync(WorkingRange workingRange) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_WORKING_RANGE, 
                workingRange));
    }
    
    /**
     * Set an initial guess on the position of the barcode within the
     *            image.
     *            
     * @param xHotSpot  relative x coordinate within the upright-rotated image
     * @param yHotSpot  relative y coordinate within the upright-rotated image
     */
    public void setScanningHotSpotAsync(float xHotSpot, float yHotSpot) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_SCANNING_HOT_SPOT, 
                new PointF(xHotSpot, yHotSpot)));
    }
    
    /**
     * Returns the SbCamera used internally to obtain frames for the scanner. This
     * can be used to obtain information about some parts of the camera configuration.
     * 
     * @return the SbCamera camera manager instance used internally by the library
     */
    public SbCamera getCamera() {
        return mCamera;
    }
    
	public boolean supportsCameraFacing(int cameraFacingPreference) {
		return mDeviceProfile.hasCamera(cameraFacingPreference);
	}
	
    public boolean setCameraFacingDirectionAsync(int cameraFacingDirection) {
        // Returns false without queuing anything when the device profile lacks that camera.
        // mDeviceProfile is set during initialization, so this must run after it.
        if (!mDeviceProfile.hasCamera(cameraFacingDirection)) {
            return false;
        }
        // Queued frames are removed here, on the calling thread, so the facing change is not stuck
        // behind them. Removed frames never reach processFrame and never give their buffers back,
        // so the re-add message queued after the command returns them to the camera.
        removePendingFramesAsync();
        mHandler
                .sendMessage(mHandler.obtainMessage(EngineHandler.SET_CAMERA_FACING_DIRECTION,
                        Integer.valueOf(cameraFacingDirection)));
        readdPendingCallbackBuffersAsync();
        return true;
    }
    
    /**
     * Remove all frames in the queue, thus all pending frames.
     */
    private void removePendingFramesAsync() {
        mHandler.removeMessages(EngineHandler.PROCESS_FRAME);
    }

    /**
     * Re-add all buffers to the camera.
     */
    private void readdPendingCallbackBuffersAsync() {
        mHandler.sendEmptyMessage(EngineHandler.READD_PENDING_CALLBACK_BUFFERS);
    }
    
	/**
	 * Uses the same encoding as setCameraFacing: 1 for front, 0 otherwise.
	 */
	public int getCameraFacingDirection() {
        int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        if (mCamera.getCameraFacing() == CameraFacing.FRONT) {
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        return cameraFacing;
	}
	
	public void setScanningHotSpotHeightAsync(float height) {
	    mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_SCANNING_HOT_SPOT_HEIGHT, 
	            Float.valueOf(height)));
	}
	
	public boolean hasTorch() {
	    return mCamera.hasTorch();
	}
	
	public TorchState getTorchState() {
	    return mCamera.getTorchState();
	}
	
	public void switchTorchOnAsync(boolean on) {
        synchronized (this) {
            // With the camera not running there is nothing to restart; the state is recorded and
            // applied when the camera starts.
            if (!mCamera.isRunning()) {
                mCamera.setTorchState(on ? TorchState.ON : TorchState.OFF);
                return;
            }
            // A request proceeds only from the opposite settled state: turning on needs OFF and
            // turning off needs ON. Calls made while a switch is still SWITCHING_ON or
            // SWITCHING_OFF return here.
            if (on && mCamera.getTorchState() != TorchState.OFF
                    || !on && mCamera.getTorchState() != TorchState.ON) {
                return;
            }
            // The intermediate state is set at once, under the lock, so a second call arriving
            // before the engine thread restarts the camera is turned away by the check above.
            if (on) {
                mCamera.setTorchState(TorchState.SWITCHING_ON);
            } else {
                mCamera.setTorchState(TorchState.SWITCHING_OFF);
            }
            removePendingFramesAsync();
            mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SWITCH_TORCH));
            readdPendingCallbackBuffersAsync();
        }
	}
	
	/**
	 * Enable scanning of 1D barcodes. This is really a meta function which enables
     * scanning of all the 1D codes individually. If you only want to disable a subset of
     * symbologies, use the specific enableSymbology() function instead.
	 * 
	 * @param enabled Should 1D scanning be enabled
	 */
	public void set1DScanningEnabledAsync(boolean enabled) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_1D_SCANNING, 
				Boolean.valueOf(enabled)));
	}
	
	/**
	 * Enable scanning of 2D barcodes. If you only want to disable a subset of
     * symbologies, use the specific enableSymbology() function instead.
	 * 
	 * @param enabled Should 2D scanning be enabled
	 */
	public void set2DScanningEnabledAsync(boolean enabled) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_2D_SCANNING, 
				Boolean.valueOf(enabled)));
	}
	
	/**
     * Enable or disable the given symbology independent of whether it is a 1D or 2D recognition.
     * 
     * @param symbology The symbology to enable or disable
     * @param enabled   Set true to enable the symbology, false to disable it
     */
    
    public void setSymbologyEnabledAsync(Symbology symbology, boolean enabled) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_SYMBOLOGY, 
                        new SymbologyEnableCommand(symbology, enabled)));
    }
	
	/**
	 * Set if we should try to recognize inversely colored barcodes as well.
	 * 
	 * @param enabled	Whether or not we should try to recognize inversely
	 *                  colored barcodes as well.
	 */
	public void setInverseRecognitionEnabledAsync(boolean enabled) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_COLOR_INVERTED_2D_RECOGNITION,
				Boolean.valueOf(enabled)));
	}
	
	/**
	 * @param restrictActiveScanningArea
	 *            pass false to allow scanning on the whole image, pass true to
	 *            scan only a part of the image
	 */
	public void setRestrictActiveScanningAreaAsync(boolean restrictActiveScanningArea) {
	    mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_RESTRICT_ACTIVE_SCANNING_AREA,
	            Boolean.valueOf(restrictActiveScanningArea)));
	}
	
	/**
	 * Use this function to enforce 2D recognition even for 1D barcodes.
	 * 
	 * @param enabled	Whether or not 2D recognition should be forced.
	 */
	public void setForce2DRecognitionEnabledAsync(boolean enabled) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_FORCE_2D_RECOGNITION,
				Boolean.valueOf(enabled)));
	}
	
    /**
     * Set the zoom level between 0 and 1
     * 
     * @param percentage    The value between 0 (no zoom) and 1 (maximum zoom) the camera should be set to
     */
    public void setZoomAsync(float percentage) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_ZOOM_RELATIVE, Float.valueOf(percentage)));
    }
    
    /**
     * Set the camera zoom value
     * 
     * @param value The value between 0 (no zoom) and maxValue (maximum zoom) the camera should be set to
     */
    public void setZoomAsync(int value) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_ZOOM_ABSOLUTE, Integer.valueOf(value)));
    }

	public void setBlurryRecognitionEnabledAsync(boolean enabled) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_BLURRY_1D_SCANNING,
				Boolean.valueOf(enabled)));
	}

	public void setSharpRecognitionEnabledAsync(boolean enabled) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_SHARP_1D_SCANNING,
				Boolean.valueOf(enabled)));
	}
	
	/**
	 * Enables using of default location values.
	 */
	public void setCheckDefaultLocationAsync(boolean enabled) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_CHECK_DEFAULT_LOCATION,
				Boolean.valueOf(enabled)));
	}
	
	public void setAutoFocusEnabledAsync(boolean enabled) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_AUTO_FOCUS,
                Boolean.valueOf(enabled)));
	}
	
	public void setRecordAllScansAsync(boolean enabled) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_RECORD_ALL_SCANS,
                Boolean.valueOf(enabled)));   
	}
	
	/**
	 * Enables the high density mode with better "close up"-scanning.
	 * Automatically enables the high visual resolution mode.
	 * 
	 * @param enabled   whether the high density mode is enabled or disabled
	 */
	public void setHighDensityModeEnabledAsync(boolean enabled) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_HIGH_DENSITY_MODE,
                Boolean.valueOf(enabled)));
	    
	}
	
    /**
     * Enables the special Fedex mode.
     * 
     * @param enabled   whether the Fedex mode is enabled or disabled
     */
    public void setFedexModeEnabledAsync(boolean enabled) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_FEDEX_MODE,
                Boolean.valueOf(enabled)));
    }

    public SbDeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }
	
	public void setPreviewSurfaceAsync(SurfaceHolder holder) {
	    Message msg = mHandler.obtainMessage(EngineHandler.SET_PREVIEW_SURFACE, holder);
		mHandler.sendMessage(msg);
	}
	
	public void setPreviewRotationAsync(int rotation) {
		Message msg = mHandler.obtainMessage(EngineHandler.SET_PREVIEW_ROTATION);
		msg.arg1 = rotation;
        mHandler.sendMessage(msg);
	}

	// other than the other commands, this command is put at the front of the queue
	// so it is executed as soon as possible
	public void autoFocusAtPointAsync(PointF focusPoint) {
		mHandler.sendMessageAtFrontOfQueue(mHandler.obtainMessage(EngineHandler.AUTO_FOCUS_AT_POINT, focusPoint));
	}
	
    /**
     * Sends a request to stop scanning asynchronously. All pending frame requests
     * are removed before the request is queued.
     */
    public void stopScanningAsync() {
        removePendingFramesAsync();
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.CHANGE_SCAN_STATE,
                        ScanStateChange.STOP));
        readdPendingCallbackBuffersAsync();
    }
	
    /**
     * Sends a request to start scanning asynchronously. All pending frame requests
     * are removed before the request is queued.
     */
	public void startScanningAsync() {
        removePendingFramesAsync();
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.CHANGE_SCAN_STATE,
                        ScanStateChange.START));
        readdPendingCallbackBuffersAsync();
	}
	
    /**
     * Sends a request to pause scanning asynchronously. All pending frame requests
     * are removed before the request is queued.
     */
	public void pauseScanningAsync() {
        removePendingFramesAsync();
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.CHANGE_SCAN_STATE,
                        ScanStateChange.PAUSE));
        readdPendingCallbackBuffersAsync();
	}

    /**
     * Sends a request to resume scanning asynchronously. All pending frame requests
     * are removed before the request is queued.
     */
	public void resumeScanningAsync() {
        removePendingFramesAsync();
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.CHANGE_SCAN_STATE,
                        ScanStateChange.RESUME));
        readdPendingCallbackBuffersAsync();
	}
	
	private void changeScanState(ScanStateChange scanStateChange) {
	    switch (scanStateChange) {
	        case PAUSE:
	            mProcessFrames = false;
	            break;
	        case START:
	            // The camera is started before the engine is reset, so the first frames after
	            // START begin from a blank engine state.
	            doStartScanning();
	            mBarcodeReader.resetEngine();
	            break;
	        case STOP:
	            doStopScanning();
	            doCloseCamera();
	            break;
	        case RESUME:
	            mProcessFrames = true;
	            mBarcodeReader.resetEngine();
	            // The session is cleared on resume only when no on-scan listeners are registered;
	            // with listeners the session carries over.
	            if (mOnScanListeners.isEmpty()) {
	                mScanSession.reset();
	            }
	            break;
	        default: // should never happen
	            break;
	    }
	}
	
	private void doCloseCamera() {
        mCamera.close();
	}
	
	private void doStopScanning() {
        mProcessFrames = false;
	    mCamera.stop();
	}
	
	private void doStartScanning() {
        startCamera();
        mProcessFrames = true;
	}

	private void processFrame(byte[] imageBuffer) {
	    if (mCamera == null) { // no camera, so we discard the frame
	        return;
	    }
        // A state change may have arrived after this frame was queued. The buffer must still go
        // back to the camera, or the camera runs out of buffers.
        if (!mProcessFrames) { // we are not processing frames so we ignore this call
            mCamera.reuseCallbackBuffer(imageBuffer);
            return;
        }
        // update the scan location
        updateLocation();
        // process the image
        mBarcodeReader.processImage(imageBuffer, imageBuffer.length,
                mCamera.getPreviewWidth(), mCamera.getPreviewHeight());
        // pass the focus request of the engine on to the camera
        SbFocusEvent focusEvent = generateFocusEventFromEngine();
        if (mAutoFocusEnabled) {
            mCamera.handleAutoFocusEvent(focusEvent);
        }

        // package the scan results and prepare them for passing them to the
        // listener
        ArrayList<Code> newCodes = getFrameBarcodes();
        mScanSession.update(newCodes);

        // Called for every processed frame, including frames with no new codes, and before the
        // on-scan listeners run.
        if (mProcessFrameCallback != null) {
            mProcessFrameCallback.onFrameCompleted(mScanSession);
        }

        // do the listener callbacks
        informOnScanListeners();
        
        // fire events informing of capture image (if there is a listener)
        if (mCaptureListener != null && mCaptureListener.get() != null) {
            // The same array is returned to the camera right after this call, so its contents can
            // be overwritten by a later frame. A listener that needs the pixels afterwards must
            // copy them.
            mCaptureListener.get().didCaptureImage(imageBuffer,
                    mCamera.getPreviewWidth(), mCamera.getPreviewHeight());
        }

        // reuse callback buffer for next incoming frame
        mCamera.reuseCallbackBuffer(imageBuffer);
    }
    
    private void informOnScanListeners() {
        // pass through listeners, check if they should proceed scanning or not
        if (mOnScanListeners.isEmpty()) {
            return;
        }
        if (!mScanSession.hasNewlyDecodedCodes()) {
            return;
        }
        // Dispatch stops at the first listener that requests a stop or pause, so later listeners
        // do not see this frame's codes. Entries whose referent was collected are skipped but stay
        // in the list.
        for (WeakReference<BelritraSDKOnScanListener> listenerReference: mOnScanListeners) {
            if (listenerReference.get() == null) { // reference was garbage collected
                continue;
            }
            listenerReference.get().didScan(mScanSession);
            if (mScanSession.hasUserRequestedStop()) {
                // The session is reset before the state change, so a later START begins with no
                // pending requests or codes.
                mScanSession.reset();
                changeScanState(ScanStateChange.STOP);
                break;
            } else if (mScanSession.hasUserRequestedPause()) {
                changeScanState(ScanStateChange.PAUSE);
                // The pause request is cleared, or the next frame after a resume would pause again
                // at once.
                mScanSession.resetUserRequests();
                break;
            }
        }
    }

    private ArrayList<Code> getFrameBarcodes() {
        ArrayList<Code> newCodes = new ArrayList<Code>();
        // Results that fail to parse as JSON are skipped, so the list can be shorter than the
        // reader's result count. The bytes are decoded with the platform default charset.
        for (byte[] frameResult: mBarcodeReader.fetchResults()) {
            try {
                Code barcode = Code.createFromJSON(new String(frameResult));
                newCodes.add(barcode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return newCodes;
    }
    
    private SbFocusEvent generateFocusEventFromEngine() {
        int[] rectCoords = mBarcodeReader.getFocusRect();
        // getFocusRect gives x, y, width, height and Rect needs left, top, right, bottom. For
        // example [10, 20, 30, 40] becomes Rect(10, 20, 40, 60).
        Rect rect =
                new Rect(rectCoords[0], rectCoords[1],
                        rectCoords[2] + rectCoords[0], rectCoords[3]
                                + rectCoords[1]);
        SbFocusEvent focusEvent =
                generateFocusEvent(rect, mBarcodeReader.getFocusRangeRestriction(),
                        mBarcodeReader.getFocusTrigger());
        return focusEvent;
    }

    private SbFocusEvent generateFocusEvent(Rect rect, int rangeRestriction,
            int trigger) {
        SbFocusEvent focusEvent = new SbFocusEvent();
        focusEvent.area = rect;
        // Codes other than 0 to 2 leave rangeRestriction and trigger at the SbFocusEvent defaults.
        switch (rangeRestriction) {
            case 0:
                focusEvent.rangeRestriction = SbFocusEvent.RangeRestriction.NEAR;
                break;
            case 1:
                focusEvent.rangeRestriction = SbFocusEvent.RangeRestriction.FAR;
                break;
            case 2:
                focusEvent.rangeRestriction = SbFocusEvent.RangeRestriction.NONE;
                break;
        }
        switch (trigger) {
            case 0:
                focusEvent.trigger = SbFocusEvent.Trigger.NONE;
                break;
            case 1:
                focusEvent.trigger = Trigger.ON_AREA;
                // This reads rangeRestriction, so the range switch above must run first. Macro
                // focus is used only for a NEAR restriction on a camera that has macro mode.
                if (mCamera.hasMacroMode() 
                        && focusEvent.rangeRestriction == SbFocusEvent.RangeRestriction.NEAR) {
                    focusEvent.mode = "macro";
                } else {
                    focusEvent.mode = "auto";
                }
                break;
            case 2:
                focusEvent.trigger = Trigger.CONTINUOUS;
                focusEvent.mode = "continuous-picture";
                break;
        }
        return focusEvent;
    }
    
	/**
	 * Must be called before any *Async method, since mHandler stays null until here. getLooper
	 * works because the constructor already started the thread.
	 */
	public void setup(Context context) {
	    this.mContext = context;
	    this.mHandler = new EngineHandler(getLooper());
	    this.mUIHandler = new UIHandler(Looper.getMainLooper());
	    this.mScanSession = new ScanSession(1000);
	    this.mCaptureListener = null;
	    this.mLastRotation = -1;
	    mProcessFrameCallback = null;
	    mCamera.addListener(mCameraEventListener);
        mLocationGathering = LocationGathering.IF_AVAILABLE;
	}
    
    private void updateLocation() {
        if (mLocationGathering == LocationGathering.NO) {
            return;
        }
        long curTime = System.currentTimeMillis();
        // Location is polled at most every 10 s (10000 ms). mLastLocationPoll starts at 0, so the
        // first processed frame polls immediately.
        if (curTime - mLastLocationPoll > 10000) {
            setScanLocation(LocationHub.getInstance().getLastKnownLocation(this.mContext));
            mLastLocationPoll = curTime;
        }
    }

    public void initialize(EngineSetupParams settings) {
        // Frames captured before initialization are dropped and their buffers re-added after the
        // INITIALIZE message is handled.
        removePendingFramesAsync();
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.INITIALIZE, settings));
        readdPendingCallbackBuffersAsync();
    }
    
	private void initializeReader(EngineSetupParams settings) {
        mCamera.initialize(settings.deviceProfile, this.mPreviewCallback);
        mCamera.setTorchState(TorchState.OFF);
        CameraFacing cameraFacing = CameraFacing.BACK;
        if (settings.scanSettings.getCameraFacingPreference() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            cameraFacing = CameraFacing.FRONT;
        }
        mCamera.setCameraFacing(cameraFacing);

		mDeviceProfile = settings.deviceProfile;
		mIsLegacy = settings.isLegacy;
		// The native library is loaded and a reader subscribed only on the first initialization.
		// Later calls reuse the reader and only reapply camera and scan settings.
		if (this.mBarcodeReader == null) {
			System.loadLibrary(BELRITRA_SDK_SHARED_LIBRARY_NAME);
			BelritraSDKBarcodeReaderFactory factory = BelritraSDKBarcodeReaderFactory.getInstance();
			this.mBarcodeReader = factory.subscribeForReader();
			if(this.mBarcodeReader == null) {
				return;
			}
			mBarcodeReader.initialize(settings.workingDirectory);
			setupAnalytics(settings);
		}
		// mScanSettings must be set before applyScanSettings, because setHotSpot writes the hot
		// spot into it.
		mScanSettings = settings.scanSettings;
		// Only non-legacy mode starts the orientation poll; legacy mode keeps a fixed rotation of
		// 90 degrees.
		if (!settings.isLegacy) {
		    checkOrientation();
		}
		applyScanSettings(settings.scanSettings);
	}
	
	private void applyScanSettings(BelritraSDKScanSettings settings) {
	    // Everything is disabled first, so that only the symbologies listed in the settings end up
	    // enabled.
	    disableAllSymbologies();
	    for (Symbology symbology : settings.getEnabledSymbologies()) {
	        enableSymbology(symbology, true);
	    }
	    
	    setWorkingRange(settings.getWorkingRange());
	    setHotSpot(settings.getScanningHotSpot());
	    setRelativeZoom(settings.getRelativeZoom());
	    setColorInverted2dRecognitionEnabled(settings.isColorInverted2dRecognitionEnabled());
        setMsiPlesseyChecksumType(settings.getMsiPlesseyChecksumType());
        setMicroDataMatrixEnabled(settings.isMicroDataMatrixEnabled());
        
	    // Micro data matrix implies force 2D, so this call must come after
	    // setMicroDataMatrixEnabled or it would be overridden.
	    setForce2dRecognition(settings.is2dRecognitionForced() 
	            || settings.isMicroDataMatrixEnabled()); // micro data matrix implies force 2d
	    mScanSession.setCodeCachingDuration(settings.getCodeCachingDuration());
        mScanSession.setCodeDuplicateFilter(settings.getCodeDuplicateFilter());
	    setHighResolutionMode(settings.isHighDensityModeEnabled());
	    // These two run last. setScanningHotSpotHeight centres the area on the hot spot set above,
	    // and it adjusts the detection strategy only when setRestrictActiveScanningArea left it at
	    // 1.
	    setRestrictActiveScanningArea(settings.isRestrictedAreaScanningEnabled());
	    setScanningHotSpotHeight(settings.getScanningHotSpotHeight());
	}
	
	private void setForce2dRecognition(boolean force2dRecognition) {
	    mBarcodeReader.force2dRecognition(force2dRecognition);
	}
	
	private void setColorInverted2dRecognitionEnabled(boolean enable) {
	    mBarcodeReader.setInverseDetectionActive(enable);
	}

	private void setupAnalytics(EngineSetupParams settings) {
	    String platformAppId = settings.packageName;
	    
	    // set device id related flags
	    if(settings.deviceId == null || settings.deviceId.length() < 16) {
	         settings.deviceId = "0000000000000000";
	    }
	    mBarcodeReader.setLegacyDeviceId(settings.deviceId);
	    mBarcodeReader.setDeviceId(settings.deviceId);
	    mBarcodeReader.setDeviceModel(Build.MODEL);
	    mBarcodeReader.setPlatform("android");
	    mBarcodeReader.setPlatformVersion(Build.VERSION.RELEASE);
        mBarcodeReader.setUsedFramework(BelritraSDKGlobals.usedFramework);
	    mBarcodeReader.setupLicenseInformation(settings.appKey, platformAppId);
	}
	
	private int translateWorkingRangeToInt(WorkingRange workingRange) {
	    // Null or unknown working ranges map to -1.
	    if (workingRange == null) {
	        return -1;
	    }
	    switch (workingRange) {
	        case STANDARD_RANGE:
	            return 0;
	        case LONG_RANGE:
	            return 1;
	        case HIGH_DENSITY:
	            return 2;
	        default:
	            return -1;
	    }
	}



	private void startCamera() {
	    // One retry after 500 ms. If that also fails, the error is posted to the main looper
	    // because the dialog must be shown on the UI thread.
	    try {
	        this.mCamera.start(this.mContext);
	    } catch (Exception e) {
	        try {
                Thread.sleep(500);
            } catch (InterruptedException e1) {
            }
	        try {
	            this.mCamera.start(this.mContext);
	        } catch (Exception ex) {
	            ex.printStackTrace();
	            this.mUIHandler.sendMessage(Message.obtain(mUIHandler, UIHandler.CAMERA_OPEN_FAILED));	            
	        }
	    }
	}
	
	private final class CameraPreviewCallback implements
			Camera.PreviewCallback {
		public void onPreviewFrame(byte[] frame, Camera camera) {
		    // The same check is repeated in processFrame, because a pause or stop can be queued
		    // after this frame was posted and before it is handled. Frames skipped here go
		    // straight back to the camera and are never queued.
		    if (!mProcessFrames) { // we are not processing frames just send them back to the camera
		        mCamera.reuseCallbackBuffer(frame);
		        return;
		    }
			mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.PROCESS_FRAME, frame));
		}
	}
	
	private final class CameraEventListener implements SbCameraListener {
	    public void didInitializeCamera(SbCamera.CameraFacing facing, int previewWidth, int previewHeight) {
            // The preview size is stored before anything else, because setScanningHotSpotHeight
            // reads it to choose the band orientation.
            mScanSession.setPreviewSize(previewWidth, previewHeight);
	        
            setPreviewRotation(SbSystemUtils.getDisplayRotation(mContext));
            if (facing == SbCamera.CameraFacing.FRONT) {
                mBarcodeReader.setCameraUsed(1);
            } else {
                mBarcodeReader.setCameraUsed(2);
            }
            
            mBarcodeReader.setCameraCapabilities(mCamera.getSupportedFocusBitMask());
            // The camera gets an initial focus request from the engine as soon as it is
            // initialized, before any frame has been processed.
            SbFocusEvent focusEvent = generateFocusEventFromEngine();
            if (mAutoFocusEnabled) {
                mCamera.handleAutoFocusEvent(focusEvent);
            }
	    }

        public void didCloseCamera() {}
	}
	
	private final class EngineHandler extends Handler {
		static final int INITIALIZE = 0;
		
		static final int SET_PREVIEW_SURFACE = 1;
		static final int SET_PREVIEW_ROTATION = 2;
		
		static final int PROCESS_FRAME = 3;
		static final int CHANGE_SCAN_STATE = 4;
		
		static final int ENABLE_1D_SCANNING = 5;
		static final int ENABLE_2D_SCANNING = 6;
		static final int ENABLE_SHARP_1D_SCANNING = 7;
		static final int ENABLE_BLURRY_1D_SCANNING = 8;
		static final int ENABLE_COLOR_INVERTED_2D_RECOGNITION = 9;
		static final int ENABLE_FORCE_2D_RECOGNITION = 10;
		static final int ENABLE_CHECK_DEFAULT_LOCATION = 11;
		static final int ENABLE_HIGH_DENSITY_MODE = 12;
		static final int ENABLE_AUTO_FOCUS = 13;
		static final int ENABLE_RECORD_ALL_SCANS = 14;
        static final int ENABLE_SYMBOLOGY = 15;
        
		
		static final int SET_CAMERA_FACING_DIRECTION = 16;
		static final int SET_WORKING_RANGE = 17;
		static final int SET_SCANNING_HOT_SPOT = 18;
		static final int SET_RESTRICT_ACTIVE_SCANNING_AREA = 19;
		static final int SET_SCANNING_HOT_SPOT_HEIGHT = 20;
		static final int SET_MAX_NUMBER_OF_CODES_PER_FRAME = 21;
		static final int AUTO_FOCUS_AT_POINT = 22;
		static final int SWITCH_TORCH = 23;
		static final int SET_ZOOM_RELATIVE = 24;
		static final int SET_ZOOM_ABSOLUTE = 25;
		static final int SET_CAPTURE_LISTENER = 26;
		static final int READD_PENDING_CALLBACK_BUFFERS = 27;
		static final int RESET_ENGINE = 28;
        static final int SET_MSI_PLESSEY_CHECKSUM_TYPE = 29;
        static final int ADD_ON_SCAN_LISTENER = 30;
        static final int ENABLE_MICRO_DATA_MATRIX = 31;
        static final int CHECK_ORIENTATION = 32;
        static final int ENABLE_FEDEX_MODE = 37;
        static final int REMOVE_ON_SCAN_LISTENER = 38;

        static final int SET_PROCESS_FRAME_CALLBACK = 39;
		
		public EngineHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case INITIALIZE:
				initializeReader((EngineSetupParams) msg.obj);
				break;
			case SET_PREVIEW_SURFACE:
				setPreviewSurface((SurfaceHolder) msg.obj);
				break;
			case SET_PREVIEW_ROTATION:
				setPreviewRotation(msg.arg1);
				break;
			case PROCESS_FRAME:
				processFrame((byte[]) msg.obj);
				break;
		    case CHANGE_SCAN_STATE:
		        changeScanState((ScanStateChange) msg.obj);
		        break;
			case ENABLE_1D_SCANNING:
				enable1dRecognition((Boolean) msg.obj);
				break;
			case ENABLE_2D_SCANNING:
				enable2dRecognition((Boolean) msg.obj);
				break;
			case ENABLE_SHARP_1D_SCANNING:
				enableSharpRecognition((Boolean) msg.obj);
				break;
			case ENABLE_BLURRY_1D_SCANNING:
				enableBlurryRecognition((Boolean) msg.obj);
				break;
			case ENABLE_COLOR_INVERTED_2D_RECOGNITION:
				enableColorInverted2dRecognition((Boolean) msg.obj);
				break;
			case ENABLE_FORCE_2D_RECOGNITION:
				setForce2dRecognition((Boolean) msg.obj);
				break;
			case ENABLE_CHECK_DEFAULT_LOCATION:
				setCheckDefaultLocation((Boolean) msg.obj);
				break;
			case ENABLE_AUTO_FOCUS:
				mAutoFocusEnabled = (Boolean) msg.obj;
				break;
			case SET_CAMERA_FACING_DIRECTION:
				setCameraFacing((Integer) msg.obj);
				break;
			case SET_WORKING_RANGE:
				setWorkingRange((WorkingRange) msg.obj);
				break;
			case SET_SCANNING_HOT_SPOT:
			    setHotSpot((PointF) msg.obj);
			    break;
			case SET_RESTRICT_ACTIVE_SCANNING_AREA:
				setRestrictActiveScanningArea((Boolean) msg.obj);
				break;
			case SET_SCANNING_HOT_SPOT_HEIGHT:
				setScanningHotSpotHeight((Float) msg.obj);
				break;
			case SET_MAX_NUMBER_OF_CODES_PER_FRAME:
			    setMaxNumberOfCodesPerFrame((Integer) msg.obj);
			    break;
			case AUTO_FOCUS_AT_POINT:
				focusAtPoint((PointF) msg.obj);
				break;
			case SWITCH_TORCH:
			    doSwitchTorchOn();
			    break;
			case SET_ZOOM_RELATIVE:
			    setRelativeZoom((Float) msg.obj);
			    break;
			case SET_ZOOM_ABSOLUTE:
			    setAbsoluteZoom((Integer) msg.obj);
			    break;
			case SET_CAPTURE_LISTENER:
			    setCaptureListener((BelritraSDKCaptureListener) msg.obj);
			    break;
			case ENABLE_RECORD_ALL_SCANS:
			    setRecordAllScans((Boolean) msg.obj);
			    break;
			case ENABLE_HIGH_DENSITY_MODE:
			    setHighResolutionMode((Boolean) msg.obj);
			    break;
			case READD_PENDING_CALLBACK_BUFFERS:
                mCamera.resetCallbackBuffers();
                break;
			case ENABLE_SYMBOLOGY:
			    enableSymbology((SymbologyEnableCommand) msg.obj);
			    break;
			case RESET_ENGINE:
			    resetEngine();
			    break;
            case SET_MSI_PLESSEY_CHECKSUM_TYPE:
                setMsiPlesseyChecksumType(msg.arg1);
                break;
            case ADD_ON_SCAN_LISTENER:
                addOnScanListener((BelritraSDKOnScanListener) msg.obj);
                break;
            case ENABLE_MICRO_DATA_MATRIX:
                setMicroDataMatrixEnabled((Boolean) msg.obj);
                break;
            case CHECK_ORIENTATION:
                checkOrientation();
                break;
            case REMOVE_ON_SCAN_LISTENER:
                removeOnScanListener((BelritraSDKOnScanListener) msg.obj);
                break;
            case ENABLE_FEDEX_MODE:
                setFedexMode((Boolean) msg.obj);
                break;
            case SET_PROCESS_FRAME_CALLBACK:
                setProcessFrameCallback((ProcessFrameCallback) msg.obj);
                break;
			}		
		}
	}
	
	private void removeOnScanListener(BelritraSDKOnScanListener onScanListener) {
	    for (WeakReference<BelritraSDKOnScanListener> reference: mOnScanListeners) {
            if (reference.get() == onScanListener) {
                // The loop breaks right after removing. Continuing to iterate the ArrayList after
                // a removal would throw ConcurrentModificationException.
                mOnScanListeners.remove(reference);
                break;
            }
	    }
    }

    private void checkOrientation() {
        int displayRotation = SbSystemUtils.getDisplayRotation(this.mContext);
        if (displayRotation != this.mLastRotation) {
            setPreviewRotation(displayRotation);
        }
	    // Reposts itself every 20 ms on the engine thread, so once started the poll runs as long
	    // as the looper does.
	    this.mHandler.sendEmptyMessageDelayed(EngineHandler.CHECK_ORIENTATION, 20);
	}

    private void addOnScanListener(BelritraSDKOnScanListener onScanListener) {
	    if (onScanListener == null) {
	        return;
	    }
	    // Listeners are compared by identity, so adding the same object twice keeps one entry. A
	    // null listener is ignored.
	    for (WeakReference<BelritraSDKOnScanListener> reference: mOnScanListeners) {
	        if (reference.get() == onScanListener) {
	            return;
	        }
	    }
        mOnScanListeners.add(new WeakReference<BelritraSDKOnScanListener>(onScanListener));
    }

    private void resetEngine() {
	    mBarcodeReader.resetEngine();
	    mScanSession.clear();
	}

    private void setMaxNumberOfCodesPerFrame(int maxNumberOfCodesPerFrame) {
	    mBarcodeReader.setMaxNumberOfCodesPerFrame(maxNumberOfCodesPerFrame);
	}
	
	private final class UIHandler extends Handler {
	    static final int CAMERA_OPEN_FAILED = 0;
	    
	    public UIHandler(Looper looper) {
	        super(looper);
	    }
	    
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case CAMERA_OPEN_FAILED:
                // Without a context no dialog is shown and the failure is only printed.
                if (mContext != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Camera Error");
                    builder.setMessage("The device failed to give access to the camera.");
                    builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                break;
            }
        }
	}
	
	public void setCaptureListener(BelritraSDKCaptureListener captureListener) {
        // Held weakly, so the listener is not kept alive by the engine. Passing null is allowed
        // and makes processFrame skip the callback.
        this.mCaptureListener = new WeakReference<BelritraSDKCaptureListener>(captureListener);
	}

    private void focusAtPoint(PointF focusPoint) {
        mBarcodeReader.focusAtPoint(focusPoint.x, focusPoint.y);
    }
    
    /**
     * Covers only the 1D symbologies. PDF417, DataMatrix, QR and Aztec are untouched, unlike in
     * disableAllSymbologies.
     */
    private void enable1dRecognition(boolean enable) {
        mBarcodeReader.enableEan13Upc12(enable);
        mBarcodeReader.enableEan13Upc12(enable);
        mBarcodeReader.enableUpce(enable);
        mBarcodeReader.enableCode39(enable);
        mBarcodeReader.enableItf(enable);
        mBarcodeReader.enableEan128(enable);
        mBarcodeReader.enableCode93(enable);
        mBarcodeReader.enableMsiPlessey(enable);
        mBarcodeReader.enableGS1DataBar(enable);
        mBarcodeReader.enableGS1DataBarExpanded(enable);
        mBarcodeReader.enableCodabar(enable);
        mBarcodeReader.enableEan8(enable);
    }

    private void enable2dRecognition(boolean enable) {
        mBarcodeReader.setEnable2dRecognition(enable);
    }

    public void enableSharpRecognition(boolean enable) {
        mBarcodeReader.setEnableSharpRecognition(enable);
    }

    public void enableBlurryRecognition(boolean enable) {
        mBarcodeReader.setEnableBlurryRecognition(enable);
    }

    public void enableColorInverted2dRecognition(boolean enable) {
        mBarcodeReader.setInverseDetectionActive(enable);
    }

    private void setRestrictActiveScanningArea(boolean restrictActiveScanningArea) {
        float height = mBarcodeReader.getRelativeRestrictedAreaHeight();
        // 0 scans the whole image and 1 the restricted area. 2 is chosen when the restricted area
        // is at most 10% of the image height, e.g. a height of 0.08.
        if (restrictActiveScanningArea && height <= 0.1) {
            mBarcodeReader.setDetectionStrategy(2);        
        } else if (restrictActiveScanningArea) {
            mBarcodeReader.setDetectionStrategy(1);
        } else {
            mBarcodeReader.setDetectionStrategy(0);
        }
    }
    
    public void setHotSpot(PointF hotSpot) {
        mScanSettings.setScanningHotSpot(hotSpot.x, hotSpot.y);
        updateEngineScanningHotSpot();
    }
    
    private void updateEngineScanningHotSpot() {
        PointF hotSpot = mScanSettings.getScanningHotSpot();

        int displayRotation = SbSystemUtils.getDisplayRotation(this.mContext);
        if (mIsLegacy) {
            // legacy mode always uses a fixed rotation of 90 degrees
            displayRotation = 90; 
        }
        Matrix matrix = new Matrix();
        // The hot spot is given in the upright image, and the engine works in camera frame
        // coordinates. Rotating by the negative display rotation around the centre converts
        // between them. At 90 degrees, (0.5, 0.2) maps to (0.2, 0.5).
        matrix.postRotate(-displayRotation, 0.5f, 0.5f);
        // The front camera image is mirrored horizontally, so the x coordinate is flipped around
        // 0.5. In the example above, (0.2, 0.5) becomes (0.8, 0.5).
        if (mCamera.getCameraFacing() == CameraFacing.FRONT) {
            matrix.postScale(-1f, 1f, 0.5f, 0.5f);
        }
        float[] points = new float[]{
                hotSpot.x,
                hotSpot.y
        };
        matrix.mapPoints(points);
        mBarcodeReader.setHotSpot(points[0], points[1]);
        // the restricted band follows the hot spot
        setScanningHotSpotHeight(mScanSettings.getScanningHotSpotHeight());
    }


    public void setWorkingRange(WorkingRange workingRange) {
        mBarcodeReader.setWorkingRange(translateWorkingRangeToInt(workingRange));
    }
    
    private void setCheckDefaultLocation(boolean checkDefaultLocation) {
        mBarcodeReader.setEnableCheckDefaultLocation(checkDefaultLocation);
    }
    
    private void setRecordAllScans(boolean recordAllScans) {
        mBarcodeReader.setRecordAllScans(recordAllScans);
    }
    
    /**
     * Used for switching of msi plessey types. Values outside of 0 to 4 fall back to 1.
     * 
     * @param checksumType  MSI Plessey checksum type to enable
     */
    public void setMsiPlesseyChecksumType(int checksumType) {
        if (checksumType < 0 || checksumType > 4) {
            checksumType = 1;
        }
        mBarcodeReader.setMsiPlesseyChecksumType(checksumType);
    }
    
    private void setHighResolutionMode(boolean highResolutionMode) {
        mBarcodeReader.setHighDensityModeEnabled(highResolutionMode);
        mCamera.setHighResolutionMode(highResolutionMode, mContext);
        // Frames queued before the mode change are dropped, and the buffers are reset because
        // dropped frames do not return theirs.
        mHandler.removeMessages(EngineHandler.PROCESS_FRAME);
        mCamera.resetCallbackBuffers();
    }
    
    private void setFedexMode(boolean fedexMode) {
        mBarcodeReader.setFedexModeEnabled(fedexMode);
    }

    private void setScanningHotSpotHeight(float height) {
        // Heights outside 0 to 1 are ignored and nothing is changed.
        if (height < 0 || height > 1) return;
        if(mBarcodeReader == null) {
            return;
        }
        mScanSettings.setScanningHotSpotHeight(height);
        double centerY = mScanSession.getPreviewWidth() < mScanSession.getPreviewHeight()
                ? mBarcodeReader.getHotSpotY() : mBarcodeReader.getHotSpotX();
        int previousDetectionStrategy = mBarcodeReader.getDetectionStrategy();
        // Make sure the value is not negative
        float top = (float) Math.max(centerY - height / 2, 0);
        // The preview size comes from the scan session, set in didInitializeCamera. When the
        // preview is taller than wide, the band spans the full width; otherwise the axes are
        // swapped, the hot spot's x among them.
        if (mScanSession.getPreviewWidth() < mScanSession.getPreviewHeight()) {  
            mBarcodeReader.setRelativeRestrictedArea(0, top, 1, height);
        } else {
            mBarcodeReader.setRelativeRestrictedArea(top, 0, height, 1);
        }
        // If we had a detection strategy of 1, switch to strategy 2 when the restricted
        // area is at most 10% of the image height, otherwise keep strategy 1.
        if (previousDetectionStrategy == 1) {
            if (height <= 0.1) {
                mBarcodeReader.setDetectionStrategy(2);
            } else {
                mBarcodeReader.setDetectionStrategy(1);
            }
        }
    }
    
    private void setPreviewSurface(SurfaceHolder holder) {
        this.mPreviewSurface = holder;
        // A null surface stops the camera and frame processing but does not close the camera.
        if (this.mPreviewSurface != null) {
            this.mCamera.setPreviewSurface(holder);
        } else {
            doStopScanning();
        }
    }
    
    private void setPreviewRotation(int rotation) {
        mLastRotation = rotation;
    	// Legacy mode ignores the requested rotation and always uses 90 degrees.
    	if (mIsLegacy) {
    		this.mBarcodeReader.setDefaultDetectorAngle(90);
    		this.mBarcodeReader.setOrientation(1);
    		updateEngineScanningHotSpot();
    		return;
    	}
        this.mCamera.setDisplayOrientation(rotation);
        // Rotations other than 0, 90, 180 and 270 still set the display orientation but leave the
        // reader's angle and orientation unchanged.
        switch (rotation) {
	    	case 0:
	    	    mBarcodeReader.setDefaultDetectorAngle(0);
	    	    mBarcodeReader.setOrientation(4);
	    	    break;
	    	case 90:
	    	    mBarcodeReader.setDefaultDetectorAngle(90);
	    	    mBarcodeReader.setOrientation(1);
	    	    break;
	    	case 180:
	    	    mBarcodeReader.setDefaultDetectorAngle(0);
	    	    mBarcodeReader.setOrientation(3);
	    	    break;
	    	case 270:
	    	    mBarcodeReader.setDefaultDetectorAngle(90);
	    	    mBarcodeReader.setOrientation(2);
	    	    break;
    	}
        updateEngineScanningHotSpot();
    }
    
    private void setCameraFacing(int cameraFacing) {
        CameraFacing cam = CameraFacing.BACK;
        // 1 selects the front camera and any other value the back one. The camera is restarted
        // only when the facing actually changes.
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            cam = CameraFacing.FRONT;
        }
        if (cam == mCamera.getCameraFacing()) {
            return;
        }
        this.mCamera.setCameraFacing(cam);
        this.mCamera.restart(this.mContext);
    }
    
    private void setRelativeZoom(float percentage) {
        this.mCamera.setRelativeZoom(percentage);
    }
    
    private void setAbsoluteZoom(int zoom) {
        this.mCamera.setAbsoluteZoom(zoom);
    }
    
    private final class SymbologyEnableCommand {
        Symbology symbology;
        boolean enable;
        SymbologyEnableCommand(Symbology symbology, boolean enable) {
            this.symbology = symbology;
            this.enable = enable;
        }
    }
    
    private void enableSymbology(SymbologyEnableCommand command) {
        enableSymbology(command.symbology, command.enable);
    }
    
    public void disableAllSymbologies() {
        this.mBarcodeReader.enableEan13Upc12(false);
        this.mBarcodeReader.enableEan13Upc12(false);
        this.mBarcodeReader.enableUpce(false);
        this.mBarcodeReader.enableCode39(false);
        this.mBarcodeReader.enablePdf417(false);
        this.mBarcodeReader.enableDataMatrix(false);
        this.mBarcodeReader.enableQR(false);
        this.mBarcodeReader.enableItf(false);
        this.mBarcodeReader.enableEan128(false);
        this.mBarcodeReader.enableCode93(false);
        this.mBarcodeReader.enableMsiPlessey(false);
        this.mBarcodeReader.enableGS1DataBar(false);
        this.mBarcodeReader.enableGS1DataBarExpanded(false);
        this.mBarcodeReader.enableCodabar(false);
        this.mBarcodeReader.enableEan8(false);
        this.mBarcodeReader.enableAztec(false);
    }
    
    public void enableSymbology(Symbology symbology, boolean enabled) {
        switch(symbology) {
        // EAN13 and UPC12 share one reader switch, so enabling or disabling either one changes
        // both.
        case EAN13:
            this.mBarcodeReader.enableEan13Upc12(enabled);
            break;
        case UPC12:
            this.mBarcodeReader.enableEan13Upc12(enabled);
            break;
        case UPCE:
            this.mBarcodeReader.enableUpce(enabled);
            break;
        case CODE39:
            this.mBarcodeReader.enableCode39(enabled);
            break;
        case PDF417:
            this.mBarcodeReader.enablePdf417(enabled);
            break;
        case DATAMATRIX:
            this.mBarcodeReader.enableDataMatrix(enabled);
            break;
        case QR:
            this.mBarcodeReader.enableQR(enabled);
            break;
        case ITF:
            this.mBarcodeReader.enableItf(enabled);
            break;
        // CODE128 is controlled through enableEan128.
        case CODE128:
            this.mBarcodeReader.enableEan128(enabled);
            break;
        case CODE93:
            this.mBarcodeReader.enableCode93(enabled);
            break;
        case MSI_PLESSEY:
            this.mBarcodeReader.enableMsiPlessey(enabled);
            break;
        case GS1_DATABAR:
            this.mBarcodeReader.enableGS1DataBar(enabled);
            break;
        case GS1_DATABAR_EXPANDED:
            this.mBarcodeReader.enableGS1DataBarExpanded(enabled);
            break;
        case CODABAR:
            this.mBarcodeReader.enableCodabar(enabled);
            break;
        case EAN8:
            this.mBarcodeReader.enableEan8(enabled);
            break;
        case AZTEC:
            this.mBarcodeReader.enableAztec(enabled);
        default:
            break;
        }
    }


    /**
     * The torch state was set in switchTorchOnAsync; restarting the camera is what applies it.
     */
    private void doSwitchTorchOn() {
        mCamera.restart(this.mContext);
    }
	private void setScanLocation(Location location) {
        // The location reaches the reader only while gathering is IF_AVAILABLE and a location is
        // known.
        if (mLocationGathering == LocationGathering.IF_AVAILABLE && location != null) {
            mBarcodeReader.setScanLocation(location);
        }
	}		
}
