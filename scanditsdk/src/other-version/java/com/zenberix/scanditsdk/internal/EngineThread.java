/*
 * Runs camera capture and barcode recognition on a dedicated HandlerThread so the caller's thread
 * is not blocked. Most public *Async methods only post a message; EngineHandler handles these
 * messages one by one on the engine looper, in the order they were posted. Filled preview buffers
 * reach CameraPreviewCallback and are queued as PROCESS_FRAME. processFrame feeds each buffer to
 * the RecognitionContext, updates the ScanSession, steps the FocusStateMachine, notifies listeners
 * and returns the buffer to the camera. Setting changes go into mScannerSettings and only set a
 * dirty flag; the settings are pushed to the BarcodeScanner before the next frame. INITIALIZE must
 * be handled first, because it sets the context and creates the recognition objects that nearly
 * every other handler dereferences.
 */
package com.zenberix.scanditsdk.internal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.hardware.Camera;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zenberix.scanditsdk.BelritraSDKScanSettings;
import com.zenberix.scanditsdk.interfaces.BelritraSDK;
import com.zenberix.scanditsdk.interfaces.BelritraSDKCaptureListener;
import com.zenberix.scanditsdk.interfaces.BelritraSDKOnScanListener;
import com.zenberix.scanditsdk.interfaces.BelritraSDKProcessingListener;
import com.zenberix.scanditsdk.internal.location.LocationHub;
import com.belritra.base.camera.SbCameraListener;
import com.belritra.base.camera.SbDeviceProfile;
import com.belritra.base.camera.SbFocusEvent;
import com.belritra.base.camera.SbICamera;
import com.belritra.base.camera.SbIVideoPreview;
import com.belritra.base.camera.SbPreviewCallback;
import com.belritra.base.system.SbSystemUtils;
import com.belritra.recognition.Barcode;
import com.belritra.recognition.BarcodeScanner;
import com.belritra.recognition.BarcodeScannerSettings;
import com.belritra.recognition.ImageDescription;
import com.belritra.recognition.Native;
import com.belritra.recognition.RecognitionContext;
import com.belritra.recognition.SymbologySettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;

/**
 * This class isolates the camera access as well as the engine reading part to a separate thread
 * so that we can avoid slowing down the UI thread. It handles both messages from the other threads
 * and requests by the camera to process the incoming frames.
 */
public class EngineThread extends HandlerThread {
	
	/**
	 * Commands carried by CHANGE_SCAN_STATE and carried out by changeScanState. PAUSE only stops
	 * frame processing and leaves the camera running, while STOP also stops and closes the camera.
	 */
	public static enum ScanStateChange {
		PAUSE,
		START,
		STOP,
		RESUME
	}
	
	/**
	 * IF_AVAILABLE lets updateLocation poll the last known location and pass it to the recognition
	 * context; NO skips both steps. The constructor selects IF_AVAILABLE.
	 */
	public static enum LocationGathering {
		IF_AVAILABLE,
		NO
	}
	
	/**
	 * Handler bound to the engine looper. Almost every state change is posted through it, so the
	 * engine fields are mostly touched by the engine thread alone.
	 */
	private Handler             mHandler = null;
	/**
	 * Handler on the main looper; its only job is to show the camera-failure dialog.
	 */
	private UIHandler			mUIHandler = null;
	private SbICamera			mCamera = null;
	private RecognitionContext  mRecognitionContext = null;
	private BarcodeScanner 		mBarcodeScanner = null;
	/**
	 * Pending scanner configuration. Setters change this object, and the BarcodeScanner only sees
	 * the changes after applySettings runs.
	 */
	private BarcodeScannerSettings mScannerSettings = null;
	/**
	 * Dirty flag for mScannerSettings. processFrame and processUserDefinedBuffer call
	 * applySettings only while it is set and then clear it, so many setter calls between two
	 * frames cost a single apply.
	 */
	private boolean				mScannerSettingsModified = false;
	/**
	 * Stays null until the camera reports it is initialized, so any code that steps or configures
	 * focus before that point has to allow for null.
	 */
	private FocusStateMachine	mFocusStateMachine = null;
	/**
	 * Kept so the range can be applied again once the focus state machine exists; setWorkingRange
	 * stores it even when it returns early.
	 */
	private BelritraSDK.WorkingRange mWorkingRange;
	/**
	 * Cached layout of the preview image; processFrame rebuilds it whenever the camera preview
	 * size differs from the cached width or height.
	 */
	private ImageDescription   	mImageDescription = null;
	private SbIVideoPreview     mPreview = null;
	private CameraPreviewCallback mPreviewCallback = new CameraPreviewCallback();
	private CameraEventListener mCameraEventListener = new CameraEventListener();
	/**
	 * Gate checked both in the preview callback and again in processFrame; while false, buffers go
	 * straight back to the camera without recognition.
	 */
	private boolean             mProcessFrames = false;
	/**
	 * Told about each completed frame and about pauses; initializeReader clears it.
	 */
	private ScanStateUpdateCallback    mScanStateUpdateCallback = null;
	
	/**
	 * Weak references, so the engine does not keep listeners alive; a cleared reference is skipped
	 * when listeners are notified.
	 */
	private WeakReference<BelritraSDKCaptureListener> mCaptureListener = null;
	/**
	 * Notified in registration order. addOnScanListener rejects null and any listener already
	 * present (compared by identity).
	 */
	private List<WeakReference<BelritraSDKOnScanListener>> mOnScanListeners = null;
	private List<WeakReference<BelritraSDKProcessingListener>> mProcessingListeners = null;
	/**
	 * Current public settings. The hot-spot, area and restricted-area handlers change this object
	 * in place and then derive the engine scan area from it again. It is null until INITIALIZE or
	 * SET_SCAN_SETTINGS has run.
	 */
	private BelritraSDKScanSettings mScanSettings = null;
	private SbDeviceProfile     mDeviceProfile = null;
	/**
	 * In legacy mode the preview rotation is ignored and portrait orientation is used throughout.
	 */
	private boolean				mIsLegacy = false;
	/**
	 * Display rotations are 0, 90, 180 or 270, so -1 makes the first checkOrientation call apply
	 * the rotation it reads.
	 */
	private int                 mLastRotation = -1;
	/**
	 * Created once, together with the recognition objects, and shared with every listener
	 * callback.
	 */
	private ScanSession			mScanSession = null;
	/**
	 * Weak, so the engine does not keep an activity alive. It is null before INITIALIZE; each use
	 * checks the referent for null and skips the work if it is gone.
	 */
	private WeakReference<Context> mContext = null;

	private LocationGathering mLocationGathering = LocationGathering.NO;
	/**
	 * Wall-clock milliseconds of the last successful location poll. The starting value of 0 makes
	 * the first processed frame poll at once.
	 */
	private long mLastLocationPoll = 0;

	/**
	 * Weak singleton. Once no caller holds the thread strongly, getInstance builds and starts a
	 * fresh EngineThread.
	 */
	private static WeakReference<EngineThread> sInstanceReference = null;

	/**
	 * Receives notifications about camera events.
	 */
	private final class CameraEventListener implements SbCameraListener {


		/**
		 * Runs when the camera reports it is ready. It records the preview size, applies the
		 * current display rotation and reports the lens direction to the recognition context. It
		 * then picks a focus mode, builds the focus state machine, applies the stored working
		 * range again and requests a first focus event.
		 */
		@Override
		public void didInitializeCamera(SbICamera.CameraFacing facing, int previewWidth, int previewHeight) {
			mScanSession.setPreviewSize(previewWidth, previewHeight);
			Context context = mContext.get();
			if (context != null) {
				// Needs the context to read the display rotation. If the context is gone, the
				// rotation is not applied here.
				setPreviewRotation(SbSystemUtils.getDisplayRotation(context));
			}
			if (facing == SbICamera.CameraFacing.FRONT) {
				Native.sc_recognition_context_report_camera_facing_direction(mRecognitionContext.getHandle(),
						Native.SC_CAMERA_FACING_DIRECTION_FRONT_get());
			} else {
				Native.sc_recognition_context_report_camera_facing_direction(mRecognitionContext.getHandle(),
						Native.SC_CAMERA_FACING_DIRECTION_BACK_get());
			}

			// create focus state machine
			FocusOptions options = new FocusOptions();
			options.setFocusAtPoint(true);
			options.setRequiresInitialFocus(false);
			// Bit mask of focus modes. The preference order is auto, then manual, then fixed; for
			// example, a mask containing both the auto and manual bits selects auto.
			int supportedFocusModes = mCamera.getSupportedFocusBitMask();
			if ((supportedFocusModes & Native.SC_CAMERA_FOCUS_MODE_AUTO_get()) != 0) {
				mScannerSettings.setFocusMode(Native.SC_CAMERA_FOCUS_MODE_AUTO_get());
			} else if ((supportedFocusModes & Native.SC_CAMERA_FOCUS_MODE_MANUAL_get()) != 0) {
				mScannerSettings.setFocusMode(Native.SC_CAMERA_FOCUS_MODE_MANUAL_get());
			} else {
				mScannerSettings.setFocusMode(Native.SC_CAMERA_FOCUS_MODE_FIXED_get());
			}
			// Makes the next frame push the chosen focus mode to the scanner.
			mScannerSettingsModified = true;

			options.setSupportedFocusModes(supportedFocusModes);
			options.setAutoFocusTriggerInterval(1.0f);
			mFocusStateMachine = new FocusStateMachine(options);
			// An earlier setWorkingRange call could only store the range because the state machine
			// did not yet exist; this call applies it now.
			setWorkingRange(mWorkingRange);
			
			// request an initial focus
			SbFocusEvent initialEvent = mFocusStateMachine.update(mCamera.hasMacroMode() && !mDeviceProfile.isMacroDisabled());
			mCamera.handleAutoFocusEvent(initialEvent);
		}

		@Override
		public void didCloseCamera() {
		}

		@Override
		public void didFail(String error) {
			// Callback threads must not build UI, so the failure is posted to the main looper,
			// where UIHandler shows the dialog.
			mUIHandler.sendMessage(Message.obtain(mUIHandler, UIHandler.CAMERA_OPEN_FAILED));
		}
	};


	/**
	 * Returns the live instance if the weak reference still holds one. Otherwise it creates a new
	 * one, which starts its own thread in the constructor.
	 */
	public static EngineThread getInstance() {
		EngineThread engineThread = null;
		if (sInstanceReference != null) {
			engineThread = sInstanceReference.get();
		}
		if (engineThread == null) {
			engineThread = new EngineThread();
			sInstanceReference = new WeakReference<EngineThread>(engineThread);
		}
		return engineThread;

	}

	/**
	 * Reads the flag directly rather than through the handler. The result therefore reflects only
	 * state changes the engine thread has already handled, not ones still queued.
	 */
	public boolean isScanning() {
		return mProcessFrames;
	}

	/**
	 * Sets the maximum number of codes to decode per frame/image.
	 */
	public void setMaxNumberOfCodesPerFrameAsync(int codeCount) {
		// The count is autoboxed into msg.obj as an Integer and unboxed again in the handler.
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_MAX_NUMBER_OF_CODES_PER_FRAME, codeCount));
	}

	/**
	 * Returns the internal license name
	 */
	public String getLicenseString() {
		String licence = Native.sc_license_name();
		return licence;
	}

	/**
	 * Resets the engine.
	 */
	public void resetAsync() {
		// The handler only starts a new frame sequence on the recognition context.
		mHandler.sendEmptyMessage(EngineHandler.RESET_ENGINE);
	}

	public void setMsiPlesseyChecksumTypeAsync(int checksumType) {
		// The public checksum code travels in arg1 and is translated by
		// publicToInternalChecksumType; unknown codes become no checksum.
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_MSI_PLESSEY_CHECKSUM_TYPE, checksumType, 0));
	}

	public void addOnScanListenerAsync(BelritraSDKOnScanListener listener) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ADD_ON_SCAN_LISTENER, listener));
	}

	public void setMicroDataMatrixEnabledAsync(boolean enable) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_MICRO_DATA_MATRIX, enable));
	}

	//NOTE: This is a synchronous call.
	public void setMicroDataMatrixEnabled(boolean enable) {
		mScannerSettings.getSymbologySettings(Barcode.SYMBOLOGY_DATA_MATRIX).setExtensionEnabled("tiny", enable);
		mScannerSettingsModified = true;
	}

	public void setActiveScanningAreaAsync(int orientation, RectF area) {
		// arg1 selects which stored area is replaced. setActiveScanningAreaAndHotSpot reads index
		// 0 in landscape and index 1 otherwise.
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_ACTIVE_SCANNING_AREA, orientation, 0, area));
	}

	/**
	 * This method adds a camera event listener to the internal camera.
	 * @param listener The listener.
	 */
	public void addCameraListenerAsync(SbCameraListener listener) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ADD_CAMERA_LISTENER, listener));
	}
	
	/**
	 *  This binds a new scan state update callback.
	 * @param callback An object implementing the callback interface.
	 */
	public void setScanStateUpdateCallbackAsync(ScanStateUpdateCallback callback) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_SCAN_STATE_UPDATE_CALLBACK, callback));
	}
	
	/**
	 * Changes the scan settings.
	 * @param settings The scan settings to apply.
	 */
	public void setScanSettingsAsync(BelritraSDKScanSettings settings) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_SCAN_SETTINGS, settings));
	}

	public void removeOnScanListenerAsync(BelritraSDKOnScanListener listener) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.REMOVE_ON_SCAN_LISTENER, listener));
	}

	/**
	 * Runs the engine on an image. You can use this to run on images obtained elsewhere.
	 * @param buffer A buffer containing NV21 data.
	 * @param width Width of the image.
	 * @param height Height of the image.
	 */
	public void processImageAsync(byte[] buffer, int width, int height) {
		// Width goes in arg1, height in arg2 and the buffer in obj. The buffer is read as NV21, so
		// it needs at least width*height*3/2 bytes.
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.PROCESS_USER_DEFINED_BUFFER,
						width,
						height,
						buffer));
	}

	public void setGlareCompensationEnabledAsync(boolean enable) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_GLARE_COMPENSATION, enable));
	}

	public void removeProcessingListenerAsync(BelritraSDKProcessingListener listener) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.REMOVE_PROCESSING_LISTENER, listener));
	}
	public void addProcessingListenerAsync(BelritraSDKProcessingListener listener) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ADD_PROCESSING_LISTENER, listener));
	}

	/**
	 * Caller and engine thread meet at a two-party barrier. The engine thread stops and closes the
	 * camera before it awaits, so the caller is released only after the close has happened.
	 * Exceptions from await are ignored, so the caller returns either way. This must be called
	 * from a thread other than the engine thread, because the engine thread has to handle the
	 * message before the barrier can open.
	 */
	public void blockUntilCameraClosed() {
		CyclicBarrier blockBarrier = new CyclicBarrier(2);
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.AWAIT_CAMERA_STOP, blockBarrier));
		try {
			blockBarrier.await();
		} catch(Exception e) {
			// no use in handling this exception at the moment
		}
	}
	/**
	 * Allows to check whether this class is working in legacy SDK compatibility mode or not.
	 * @return true if this instance is using compatibility mode, false otherwise.
	 */
	public boolean isLegacy() {
		return mIsLegacy;
	}

	/**
	 * Sets the callback that is notified about frame completion and session pauses.
	 *
	 * @param callback The callback to set.
	 */
	private void setProcessFrameCallback(ScanStateUpdateCallback callback) {
		mScanStateUpdateCallback = callback;
	}
	/**
	 * Sets an event listener that is invoked with the image data whenever a frame has been
	 * processed. It is called on the engine thread.
	 *
	 */
	public void setCaptureListenerAsync(BelritraSDKCaptureListener captureListener) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_CAPTURE_LISTENER, captureListener));
	}

	/**
	 * Switch between standard and long range mode.
	 *
	 * @param workingRange The value to set
	 */
	public void setWorkingRangeAsync(BelritraSDK.WorkingRange workingRange) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_WORKING_RANGE, workingRange));
	}

	/**
	 * Sets a hot spot for active scanning.
	 * @param x The x coordinate of the hot spot, in [0, 1].
	 * @param y The y coordinate of the hot spot, in [0, 1].
	 */
	public void setScanningHotSpotAsync(float x, float y) {
		// The PointF is built on the caller's side so the handler receives a single object.
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_SCANNING_HOT_SPOT, new PointF(x, y)));
	}

	/** Returns whether the device has a camera facing in a given direction.
	 * 
	 * @param cameraFacingPreference Desired camera direction
	 */
	public boolean supportsCameraFacing(int cameraFacingPreference) {
		// Reads the device profile directly; it is null until INITIALIZE has been handled.
		return mDeviceProfile.hasCamera(cameraFacingPreference);
	}
	
	/**
	 * Runs at once on the caller's thread and drops queued PROCESS_FRAME messages. The buffers in
	 * those messages are never handed back through reuseCallbackBuffer, which is why each caller
	 * also posts READD_PENDING_CALLBACK_BUFFERS.
	 */
	private void removePendingFramesAsync() {
		mHandler.removeMessages(EngineHandler.PROCESS_FRAME);
	}
	
	/**
	 * Posted after a state-changing command, so the camera buffers are reset only once that
	 * command has been handled.
	 */
	private void readdPendingCallbackBuffersAsync() {
		mHandler.sendEmptyMessage(EngineHandler.READD_PENDING_CALLBACK_BUFFERS);
	}
	/**
	 * Switches the camera to a different direction.
	 *
	 * Returns true iff the device has a camera facing in that direction.
	 */
	public boolean setCameraFacingDirectionAsync(int cameraFacingDirection) {
		if (!mDeviceProfile.hasCamera(cameraFacingDirection)) {
			return false;
		}
		// Same three steps as the scan-state methods: drop stale frames now, queue the command,
		// then queue the buffer reset behind it.
		removePendingFramesAsync();
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_CAMERA_FACING_DIRECTION, cameraFacingDirection));
		readdPendingCallbackBuffersAsync();
		return true;
	}

	/**
	 * Returns the current camera facing direction (0 for back, 1 for front).
	 */
	public int getCameraFacingDirection() {
		// Maps the camera wrapper's facing onto the platform constants; any facing other than
		// FRONT reports back.
		int face = Camera.CameraInfo.CAMERA_FACING_BACK;
		if (mCamera.getCameraFacing() == SbICamera.CameraFacing.FRONT) {
			face = Camera.CameraInfo.CAMERA_FACING_FRONT;
		}
		return face;
	}
	
	/**
	 * Sets a different height for the active scanning area.
	 * @param height Height of the active scanning area, in [0, 1].
	 */
	public void setScanningHotSpotHeightAsync(float height) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_SCANNING_HOT_SPOT_HEIGHT, Float.valueOf(height)));
	}	
	/**
	 * Checks whether the camera has a torch attached that can be turned on and off.
	 *
	 * @return true if a torch is available.
 */
	public boolean hasTorch() {
		// Safe to call before a camera exists; it reports no torch.
		return mCamera != null && mCamera.hasTorch();
	}

	/**
	 * Returns the camera's torch state.
	 *
	 * @return torch state
	 */
	public SbICamera.TorchState getTorchState() {
		if (mCamera == null) {
			return SbICamera.TorchState.OFF;
		}
		return mCamera.getTorchState();
	}

	/**
	 * Switches the torch on and off.
	 *
	 * @param turnedOn true to turn on, false to turn off.
	 */
	public void switchTorchOnAsync(boolean turnedOn) {
		// We don't know here whether the torch is currently switched off or on.
		// To make sure an outstanding first call to that function is ignored,
		// jump into a critical section to avoid a later pending call to
		// be run before this one.
		synchronized(this) {
			// When the camera is not running, no restart is needed, so the state is set directly.
			if (!mCamera.isRunning()) {
				if (turnedOn) {
					mCamera.setTorchState(SbICamera.TorchState.ON);
				} else {
					mCamera.setTorchState(SbICamera.TorchState.OFF);					
				}
			} else {
				// Acts only when the request differs from a stable state. For example, a state of
				// OFF with turnedOn=true moves to SWITCHING_ON and queues a restart. A state of ON
				// with turnedOn=true, or any SWITCHING_* state, leaves everything unchanged.
				if ((turnedOn && mCamera.getTorchState() == SbICamera.TorchState.OFF) ||
						(!turnedOn && mCamera.getTorchState() == SbICamera.TorchState.ON)) {
					if (turnedOn) {
						mCamera.setTorchState(SbICamera.TorchState.SWITCHING_ON);
					} else {
						mCamera.setTorchState(SbICamera.TorchState.SWITCHING_OFF);					
					}
					// Frames queued before the restart are dropped and the buffers reset
					// afterwards, the same pattern the scan-state methods use.
					removePendingFramesAsync();
					mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SWITCH_TORCH));
					readdPendingCallbackBuffersAsync();
				}
			}
		}
	}

	public void setDeviceNameAsync(String deviceName) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_DEVICE_NAME, deviceName));
	}

	public void set1DScanningEnabledAsync(boolean enable) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_1D_SCANNING, enable));
	}

	public void set2DScanningEnabledAsync(boolean enable) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_2D_SCANNING, enable));
	}

	public void setSymbologyEnabledAsync(BelritraSDK.Symbology symbology, boolean enable) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_SYMBOLOGY,
				new SymbologyEnableCommand(symbology, enable)));
	}

	/**
	 * this is a private message object used
	 * internally for enabling a symbology.
	 */
	private final class SymbologyEnableCommand {
		final BelritraSDK.Symbology symbology;
		final boolean enable;

		SymbologyEnableCommand(BelritraSDK.Symbology symbol, boolean e) {
			symbology = symbol;
			enable = e;
		}
	}
	
	public void setInverseRecognitionEnabledAsync(boolean enable) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_COLOR_INVERTED_2D_RECOGNITION, enable));
	}
	
	public void setRestrictActiveScanningAreaAsync(boolean enable) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_RESTRICT_ACTIVE_SCANNING_AREA, enable));
	}

	/**
	 * Enables or disables forced 2D recognition.
	 */
	public void setForce2DRecognitionEnabledAsync(boolean force) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_FORCE_2D_RECOGNITION, force));
	}

	/**
	 * Allows for setting a zoom factor. Note that different devices have different capabilities
	 * in terms of setting zoom.
	 * @param zoomPercentage Relative zoom to set.
	 */
	public void setZoomAsync(float zoomPercentage) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_ZOOM_RELATIVE, Float.valueOf(zoomPercentage)));
	}

	/**
	 * Allows for setting a zoom factor by passing in an integer.
	 *
	 * @param zoom Zoom level to set.
	 */
	public void setZoomAsync(int zoom) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_ZOOM_ABSOLUTE, Integer.valueOf(zoom)));
	}

	/**
	 * Enables or disables the recognition of blurry codes.
	 * @param enable If true, blurry recognition is enabled.
	 */
	public void setBlurryRecognitionEnabledAsync(boolean enable) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_BLURRY_1D_SCANNING, enable));
	}

	/**
	 * Enables or disables the recognition of sharp codes.
	 * @param enable If true, sharp recognition is enabled.
	 */
	public void setSharpRecognitionEnabledAsync(boolean enable) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_SHARP_1D_SCANNING, enable));
	}

	public void setCheckDefaultLocationAsync(boolean checkLocation) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_CHECK_DEFAULT_LOCATION, checkLocation));
	}

	public void setAutoFocusEnabledAsync(boolean enable) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_AUTO_FOCUS, enable));
	}

	public void setHighDensityModeEnabledAsync(boolean enable) {
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_HIGH_DENSITY_MODE, enable));
	}
	
	/**
	 * Returns the device profile used by the camera. This can be used externally to select
	 * default settings.
	 */
	public SbDeviceProfile getDeviceProfile() {
		return mDeviceProfile;
	}

	/**
	 * Sets the video preview surface, triggering camera initialization if necessary and subsequent
	 * frame processing. Passing null stops scanning.
	 * @param surface The preview to use.
	 */
	public void setPreviewSurfaceAsync(SbIVideoPreview surface) {
		// Obtain a message from the pool
		Message msg = mHandler.obtainMessage(EngineHandler.SET_PREVIEW_SURFACE, surface);
		
		// Add the message to the event queue for further processing
        mHandler.sendMessage(msg);
	}

	/**
	 * Sets the rotation of the video preview (when displayed on-screen).
	 * @param rotation Degrees of rotation.
	 */
	public void setPreviewRotationAsync(int rotation) {
		Message msg = mHandler.obtainMessage(EngineHandler.SET_PREVIEW_ROTATION);
		msg.arg1 = rotation;
		mHandler.sendMessage(msg);
	}


	public void autoFocusAtPointAsync(PointF focusPoint) {
		// Put at the front of the queue, so a focus request runs before frames and settings that
		// are already waiting.
		mHandler.sendMessageAtFrontOfQueue(mHandler.obtainMessage(EngineHandler.AUTO_FOCUS_AT_POINT, focusPoint));
	}

	/**
	 * Stops scanning and closes the camera. You can start again by calling {@link #startScanningAsync()}.
	 */
	public void stopScanningAsync() {
		// STOP stops the camera preview and also closes the camera.
		removePendingFramesAsync();
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.CHANGE_SCAN_STATE, ScanStateChange.STOP));
		readdPendingCallbackBuffersAsync();
	}

	/**
	 * Start scanning. Make sure to call this after {@link #initializeAsync} or {@link #stopScanningAsync} only.
	 */
	public void startScanningAsync() {
		// START resets the session and opens the preview; it needs INITIALIZE to have been handled
		// first.
		removePendingFramesAsync();
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.CHANGE_SCAN_STATE, ScanStateChange.START));
		readdPendingCallbackBuffersAsync();
	}

	/**
	 * Suspends the engine for now (without shutting down the camera). You can resume scanning
	 * by calling {@link #resumeScanningAsync}. 
	 */
	public void pauseScanningAsync() {
		// PAUSE leaves the camera streaming; the preview callback then returns each buffer at
		// once.
		removePendingFramesAsync();
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.CHANGE_SCAN_STATE, ScanStateChange.PAUSE));
		readdPendingCallbackBuffersAsync();
	}

	/**
	 * Resumes the engine asynchronously. This necessitates that the engine has previously been
	 * running.
	 */
	public void resumeScanningAsync() {
		removePendingFramesAsync();
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.CHANGE_SCAN_STATE, ScanStateChange.RESUME));
		readdPendingCallbackBuffersAsync();
	}

	/**
	 * Applies a scan-state command on the engine thread. PAUSE only clears the frame gate and
	 * notifies the callback. START begins a new frame sequence, resets the session and starts the
	 * camera. STOP stops the preview, ends the sequence, cancels orientation polling and closes
	 * the camera. RESUME opens the gate again under a new frame sequence.
	 */
	private void changeScanState(ScanStateChange newScanState) {
		switch(newScanState) {
		case PAUSE:
			mProcessFrames = false;
			if (mScanStateUpdateCallback != null) { mScanStateUpdateCallback.onSessionPause(); }
			break;
		case START:
			mRecognitionContext.startNewFrameSequence();
			doStartScanning();
			break;
		case STOP:
			doStopScanning();
			doCloseCamera();
			break;
		case RESUME:
			mProcessFrames = true;
			mRecognitionContext.startNewFrameSequence();
			// The session is reset on resume only when no on-scan listener is registered;
			// otherwise the session carries over the pause.
			if (mOnScanListeners.isEmpty()) {
				mScanSession.reset();
			}
			break;
		}
	}
	
	private void doCloseCamera() {
		mCamera.close();		
	}
	
	/**
	 * The gate is cleared first, so preview callbacks still arriving recycle their buffers.
	 * Removing CHECK_ORIENTATION ends the 60 ms rotation polling loop.
	 */
	private void doStopScanning() {
		mProcessFrames = false;
		mCamera.stop();
		mRecognitionContext.endFrameSequence();
		mHandler.removeMessages(EngineHandler.CHECK_ORIENTATION);
	}
	
	/**
	 * The gate opens only after startCamera returns; startCamera handles its own retry and reports
	 * failures.
	 */
	private void doStartScanning() {
		mScanSession.reset();
		startCamera();
		mProcessFrames = true;
	}

	/**
	 * Runs the recognition engine on a camera frame and informs the listeners.
	 *
	 * @param data A buffer containing an NV21-formatted image.
	 */
	private void processFrame(byte[] data) {	
		// Frames can still be queued before the camera exists.
		if (mCamera == null) {
			return;
		}
		// Pending settings are applied before the gate is checked, so changes made while paused
		// reach the scanner even if this frame is then dropped.
		if (mScannerSettingsModified) {
			mScannerSettingsModified = false;
			mBarcodeScanner.applySettings(mScannerSettings);
		}
    	// The frame is already queued, so the gate is checked again here; the buffer still goes
    	// back to the camera.
    	if (!mProcessFrames) {
    		// this case can occur because we post the process frame message
    		// to be handled by our looper. It takes some time until the message
    		// has finally been passed to our main thread, and this might happen
    		// after we already decided to stop processing frames. therefore,
    		// we have to handle frames being processed after they were
    		// posted for processing.
    		mCamera.reuseCallbackBuffer(data);
    		return;
    	}
    	// The description is rebuilt on a size change, for example after switching high-resolution
    	// mode or camera.
    	if (mImageDescription == null || mImageDescription.getWidth() != mCamera.getPreviewWidth() || mImageDescription.getHeight() != mCamera.getPreviewHeight()) {
    		mImageDescription = createImageDescription(mCamera.getPreviewWidth(), mCamera.getPreviewHeight());
    	}

    	// Throttled inside updateLocation, so most frames return from it at once.
    	updateLocation();
    	long timeBefore = System.currentTimeMillis();

		mRecognitionContext.processFrame(mImageDescription, data);
		long timeAfter = System.currentTimeMillis();
		// Milliseconds are converted to seconds; for example, a 40 ms recognition run is stored as
		// 0.04.
		mScanSession.setLastFrameTime((timeAfter - timeBefore) * 0.001f);
		mScanSession.update();
		// The focus state machine is stepped once per processed frame, and its event is handed
		// straight to the camera.
		SbFocusEvent ev = mFocusStateMachine.update(mCamera.hasMacroMode() && !mDeviceProfile.isMacroDisabled());
		mCamera.handleAutoFocusEvent(ev);
		if (mScanStateUpdateCallback != null) {
			mScanStateUpdateCallback.onFrameCompleted(mScanSession);
		}

		// On-scan listeners run before processing listeners, and the capture listener runs last. A
		// stop or pause requested inside a listener loop only ends that loop.
		informOnScanListeners();
		informProcessingListeners(data, mCamera.getPreviewWidth(), mCamera.getPreviewHeight());

		if (mCaptureListener != null && mCaptureListener.get() != null) {
			mCaptureListener.get().didCaptureImage(data, mCamera.getPreviewWidth(), mCamera.getPreviewHeight());
		}
    	
		// Hands the buffer back to the camera so it can be filled with a later frame.
		mCamera.reuseCallbackBuffer(data);	
		
	}

	/**
	 * Describes an NV21 image: a Y plane of width*height bytes with row stride width, then the
	 * interleaved chroma plane starting right after it. For example, 640x480 gives a Y plane of
	 * 307200 bytes, chroma at offset 307200 and a total size of 460800.
	 */
	private ImageDescription createImageDescription(int width, int height) {
		ImageDescription descr = new ImageDescription();
		descr.setLayout(ImageDescription.IMAGE_LAYOUT_YPCRCB_8U);
		descr.setWidth(width);
		descr.setHeight(height);
		
		descr.setFirstPlaneRowBytes(width);
		descr.setFirstPlaneOffset(0);
		descr.setSecondPlaneByteRowBytes(width);
		descr.setSecondPlaneOffset(width * height);
		descr.setMemorySize(width * height * 3 / 2);
		return descr;
	}

	/**
	 * Calls every live processing listener in registration order with the raw frame and the shared
	 * session. It stops early once a listener requests a pause or stop.
	 */
	private void informProcessingListeners(byte[] data, int width, int height) {
		if (mProcessingListeners.isEmpty()) {
			return;
		}
		for(WeakReference<BelritraSDKProcessingListener> listener: mProcessingListeners) {
			if (listener.get() == null) { continue; }
			listener.get().didProcess(data, width, height, mScanSession);
			if (handlePauseStopByUser()) {
				break;
			}
		}
	}

	/**
	 * A stop request takes priority over a pause request. For stop, the session is reset (which
	 * also clears the request) and the camera is closed. For pause, frame processing halts and
	 * only the user requests are cleared. Returning true tells the caller to stop notifying
	 * further listeners.
	 */
	private boolean handlePauseStopByUser() {
		if (mScanSession.hasUserRequestedStop()) {
			mScanSession.reset();
			changeScanState(ScanStateChange.STOP);
			return true;
		} else if (mScanSession.hasUserRequestedPause()) {
			changeScanState(ScanStateChange.PAUSE);
			mScanSession.resetUserRequests();
			return true; // breaks out of the loop
		}
		return false;
	}

	private void informOnScanListeners() {
		// Only inform the barcode listeners in turn if new codes have been decoded.
		if (mOnScanListeners.isEmpty()) {
			return;
		}

		// The session has to report codes decoded in this frame, so frames without new results do
		// not call on-scan listeners.
		if (!mScanSession.hasNewlyDecodedCodes()) {
			return;
		}

		for (WeakReference<BelritraSDKOnScanListener> onScanListener: mOnScanListeners) {
			if (onScanListener.get() == null) { continue; }
			onScanListener.get().didScan(mScanSession);
			if (handlePauseStopByUser()) {
				break;
			}
		}
	}
	
	/**
	 * Creates the listener lists, starts the thread, binds both handlers and creates the camera
	 * wrapper with the event listener already attached.
	 */
	public EngineThread() {
		super("engine thread");
		mOnScanListeners = new ArrayList<WeakReference<BelritraSDKOnScanListener>>();
		mProcessingListeners = new ArrayList<WeakReference<BelritraSDKProcessingListener>>();
		// start() must run before getLooper(), because getLooper waits until the started thread
		// has prepared its looper.
		start();
		mHandler = new EngineHandler(getLooper());
		mUIHandler = new UIHandler(Looper.getMainLooper());
		mCaptureListener = null;
		mLastRotation = -1;
		mScanStateUpdateCallback = null;
		
		mCamera = SbICamera.create();
		mCamera.addListener(mCameraEventListener);
		mLocationGathering = LocationGathering.IF_AVAILABLE;
	}

	/**
	 * Polls at most once every 10 seconds. The timestamp moves forward only when a context is
	 * available, so with no context the next frame tries again.
	 */
	private void updateLocation() {
		if (mLocationGathering == LocationGathering.NO) {
			return;
		}
		long curTime = System.currentTimeMillis();
		if (curTime - mLastLocationPoll > 10000L) {
			Context context = mContext.get();
			if (context != null) {
				setScanLocation(LocationHub.getInstance().getLastKnownLocation(context));
				mLastLocationPoll = curTime;
			}
		}
	}

	/**
	 * Initializes a scanner with the settings supplied.
	 * @param params A parameters object for engine setup.
	 */
	public void initializeAsync(EngineSetupParams params) {
		// Follows the same drop, command, buffer-reset order as the scan-state methods.
		removePendingFramesAsync();
		mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.INITIALIZE, params));
		readdPendingCallbackBuffersAsync();
	}

	/**
	 * Initializes the camera and, on first use, the recognition components, then applies the
	 * scan settings.
	 *
	 * @param params A parameters object for engine setup.
	 */
	private void initializeReader(EngineSetupParams params) {
		mContext = params.context;
		mPreview = null;
		// Only on-scan listeners are cleared here; processing listeners stay registered across
		// initializations.
		mOnScanListeners.clear();
		mCaptureListener = null;
		mLastRotation = -1;
		mScanStateUpdateCallback = null;
		mCamera.initialize(params.deviceProfile, mPreviewCallback);
		
		// Leave the torch initially switched off
		mCamera.setTorchState(SbICamera.TorchState.OFF);
		
		SbICamera.CameraFacing initialFacing = SbICamera.CameraFacing.BACK;
		// Any preference other than the front constant selects the back camera.
		if (params.scanSettings.getCameraFacingPreference() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			initialFacing = SbICamera.CameraFacing.FRONT;
		}
		mCamera.setCameraFacing(initialFacing);
		
		mDeviceProfile = params.deviceProfile;
		mIsLegacy = params.isLegacy;

        // only create the recognition components if they haven't been created yet.
        if (mRecognitionContext == null) {
			RecognitionContext.setFrameworkName(BelritraSDKGlobals.usedFramework);
            mRecognitionContext = RecognitionContext.create(params.context.get(), params.appKey,
					params.workingDirectory);
			// The scanner starts from a fixed native preset; applyScanSettings then overrides its
			// values.
			mScannerSettings = BarcodeScannerSettings.createWithPreset(Native.SC_HIDDEN_PRESET_ENABLE_PRE4_6_SETTINGS_get());
			mBarcodeScanner = BarcodeScanner.create(mRecognitionContext, mScannerSettings);
			mScanSession = new ScanSession(mBarcodeScanner.getSession());
        }

        setScanSettings(params.scanSettings);

	}


	/**
	 * This method is an internal method to directly apply scan settings. It is used when the engine
	 * is being initialized to apply the external scan settings and when the scan settings are
	 * replaced.
	 *
	 * @param settings The scan settings to apply.
	 */
	private void applyScanSettings(BelritraSDKScanSettings settings) {
		disableAllSymbologies();
		for (BelritraSDK.Symbology sym: settings.getEnabledSymbologies()) {
			enableSymbology(sym, true);
		}
		setMaxNumberOfCodesPerFrame(settings.getMaxNumCodesPerFrame());
		setWorkingRange(settings.getWorkingRange());
		setHotSpot(settings.getScanningHotSpot());
		setRelativeZoom(settings.getRelativeZoom());
		setColorInverted2dRecognitionEnabled(settings.isColorInverted2dRecognitionEnabled());
		applyCustomChecksumSettings(settings);

		// Micro Data Matrix is set before forced 2D recognition, because enabling it also forces
		// 2D.
		setMicroDataMatrixEnabled(settings.isMicroDataMatrixEnabled());
		// Forced 2D is turned on when either flag is set; for example, forced=false with micro
		// Data Matrix=true still gives force_2d_recognition=1.
		setForce2dRecognition(settings.is2dRecognitionForced() || settings.isMicroDataMatrixEnabled());
		mScannerSettings.setCodeCachingDuration(settings.getCodeCachingDuration());
		mScannerSettings.setCodeDuplicateFilter(settings.getCodeDuplicateFilter());
		setHighResolutionMode(settings.isHighDensityModeEnabled());
		setActiveScanningAreaAndHotSpot(mScanSettings);

		// A null device name leaves the name already on the recognition context unchanged.
		if (settings.getDeviceName() != null) {
			setDeviceName(settings.getDeviceName());
		}
		applyHiddenScanSettings(settings);
        mScannerSettingsModified = true;
	}

	/**
	 * Translates the public checksum codes for ITF, MSI Plessey and Code 39 into the scanner's
	 * constants.
	 */
	private void applyCustomChecksumSettings(BelritraSDKScanSettings settings) {
		int itfChecksum = publicToInternalChecksumType(settings.getChecksumForSymbology(BelritraSDK.Symbology.ITF));
		mScannerSettings.getSymbologySettings(Barcode.SYMBOLOGY_INTERLEAVED_2_OF_5).setChecksums(itfChecksum);

		int msiChecksum = publicToInternalChecksumType(settings.getMsiPlesseyChecksumType());
		mScannerSettings.getSymbologySettings(Barcode.SYMBOLOGY_MSI_PLESSEY).setChecksums(msiChecksum);

		int code39Checksum = publicToInternalChecksumType(settings.getChecksumForSymbology(BelritraSDK.Symbology.CODE39));
		mScannerSettings.getSymbologySettings(Barcode.SYMBOLOGY_CODE39).setChecksums(code39Checksum);
		mScannerSettingsModified = true;
	}

	/**
	 * Applies named properties from the settings map. Known keys map onto specific scanner or
	 * camera calls. Any other key whose value is a Boolean (sent as 1 or 0) or an Integer goes to
	 * the scanner as a raw property. Values of other types are ignored, though the dirty flag is
	 * still set. For keys that are cast directly, a value of the wrong type raises
	 * ClassCastException.
	 */
	private void applyHiddenScanSettings(BelritraSDKScanSettings settings) {
		HashMap<String, Object> properties = settings.getProperties();
		for (Map.Entry<String, Object> sourceEntry: properties.entrySet()) {
			if (sourceEntry.getKey().equals("blurryRecognition")) {
				enableBlurryRecognition((Boolean)sourceEntry.getValue());
			} else if (sourceEntry.getKey().equals("sharpRecognition")) {
				enableSharpRecognition((Boolean)sourceEntry.getValue());
			} else if (sourceEntry.getKey().equals("checkDefaultLocation")) {
				setCheckDefaultLocation((Boolean)sourceEntry.getValue());
			} else if (sourceEntry.getKey().equals("glareCompensation")) {
				setGlareCompensationEnabled((Boolean)sourceEntry.getValue());
			} else if (sourceEntry.getKey().equals("exposureTargetBias")) {
				// The value comes from properties.get, which is the same entry as sourceEntry.
				mCamera.setExposureTargetBias((Float)properties.get("exposureTargetBias"));
			} else if (sourceEntry.getKey().equals("highQualityGradients")) {
				mScannerSettings.setProperty("high_quality_localization_gradients", (Boolean)sourceEntry.getValue()?1:0);
				mScannerSettingsModified = true;
			} else if (sourceEntry.getKey().equals("code39FullAsciiMode")) {
				// A value that is not a Boolean is ignored here, and the dirty flag is not set on
				// this path.
				if (sourceEntry.getValue() instanceof Boolean) {
					SymbologySettings symSettings = mScannerSettings.getSymbologySettings(Barcode.SYMBOLOGY_CODE39);
					symSettings.setExtensionEnabled("full_ascii", (Boolean)sourceEntry.getValue());
				}
			} else if (sourceEntry.getKey().equals("shortItfCodes")) {
				// When enabled, 6 is put in front of the current active symbol counts; for
				// example, {10, 12} becomes {6, 10, 12}. When disabled, the current counts are
				// written back unchanged.
				boolean enabled = (Boolean)sourceEntry.getValue();
				SymbologySettings symSettings = mScannerSettings.getSymbologySettings(Barcode.SYMBOLOGY_INTERLEAVED_2_OF_5);
				short[] counts = symSettings.getActiveSymbolCounts();
				short[] newCounts = counts;
				if (enabled) {
					newCounts = new short[counts.length+1];
					newCounts[0] = 6;
					System.arraycopy(counts, 0, newCounts, 1, counts.length);
				}
				symSettings.setActiveSymbolCounts(newCounts);
				mScannerSettingsModified = true;
			} else if (sourceEntry.getKey().equals("code128ActiveSymbolCounts")){
				SymbologySettings symSettings = mScannerSettings.getSymbologySettings(Barcode.SYMBOLOGY_CODE128);
				@SuppressWarnings("unchecked")
				List<Short> counts = (List<Short>)sourceEntry.getValue();
				short[] symbolCounts = new short[counts.size()];
				for (int i = 0; i < symbolCounts.length; ++i) {
					symbolCounts[i] = counts.get(i);
				}
				symSettings.setActiveSymbolCounts(symbolCounts);
				mScannerSettingsModified = true;
			} else {
				// Unknown keys fall through to the scanner as raw properties.
				if (sourceEntry.getValue() instanceof Boolean) {
					mScannerSettings.setProperty(sourceEntry.getKey(), ((Boolean) sourceEntry.getValue())?1:0);
				} else if (sourceEntry.getValue() instanceof Integer) {
					mScannerSettings.setProperty(sourceEntry.getKey(), (Integer) sourceEntry.getValue());
				}
				mScannerSettingsModified = true;
			}
		}
	}

	/**
	 * Maps the normalized (0 to 1) on-screen area and hot spot into the image coordinates the
	 * engine uses. It rotates by minus the display rotation about the center (0.5, 0.5) and, for
	 * the front camera, then mirrors horizontally. For example, at 90 degrees the hot spot (0.5,
	 * 0.2) becomes (0.2, 0.5). If the context is gone, 90 is used. The rotation is read from the
	 * display here; it is not taken as a parameter.
	 */
	private void setActiveScanningAreaAndHotSpot(BelritraSDKScanSettings scanSettings) {
		int rotation = 90;

		Context context = mContext.get();
		if (context != null) {
			rotation = SbSystemUtils.getDisplayRotation(context);
		}

		PointF hotSpot = scanSettings.getScanningHotSpot();

		// Legacy mode always works in portrait orientation.
		if (mIsLegacy) {
			rotation = 90;
		}

		Matrix matrix = new Matrix();
		matrix.postRotate(-rotation, 0.5f, 0.5f);
		if (mCamera.getCameraFacing() == SbICamera.CameraFacing.FRONT) {
			matrix.postScale(-1f, 1f, 0.5f, 0.5f);
		}

		// Rotations 0 and 180 select the landscape area (index 0), and 90 and 270 the portrait
		// area (index 1). The same flag is passed to the engine.
		boolean isLandscape = rotation == 0 || rotation == 180;
		RectF rect;
		// Use the landscape area if rotation is 0 or 180, the portrait area otherwise
		if (isLandscape) {
			rect = scanSettings.getActiveScanningArea(0);
		} else {
			rect = scanSettings.getActiveScanningArea(1);
		}
		RectF engineRect = new RectF();
		matrix.mapRect(engineRect, rect);
		float[] engineHotSpot = { hotSpot.x, hotSpot.y };
		matrix.mapPoints(engineHotSpot);

		// setRestrictedScanArea
        long scHotSpot = Native.sc_point_f_make(engineHotSpot[0], engineHotSpot[1]);
        // The rectangle is passed as its left and top corner plus width and height, not as right
        // and bottom.
        long scRect = Native.sc_rectangle_f_make(engineRect.left, engineRect.top, engineRect.width(), engineRect.height());
        Native.sc_barcode_scanner_settings_set_restricted_scan_area(mScannerSettings.getHandle(),
				scRect, scHotSpot, isLandscape? 1 : 0);
        // The native point and rectangle are freed only after the settings call has used them.
        Native.delete_ScPoint(scHotSpot);
        Native.delete_ScRectangleF(scRect);
	}

	private void setForce2dRecognition(boolean force2d) {
		mScannerSettings.setProperty("force_2d_recognition", force2d?1:0);
		mScannerSettingsModified = true;
	}

	private void setColorInverted2dRecognitionEnabled(boolean enable) {
		mScannerSettings.getSymbologySettings(Barcode.SYMBOLOGY_DATA_MATRIX).setColorInvertedEnabled(enable);
		mScannerSettings.getSymbologySettings(Barcode.SYMBOLOGY_QR).setColorInvertedEnabled(enable);
		mScannerSettingsModified = true;
	}
	@SuppressWarnings("unused")
	private int translateWorkingRangeToInt(BelritraSDK.WorkingRange workingRange) {
		if (workingRange == null) {
			return -1;
		}
		int mode = -1;
		switch (workingRange) {
		case STANDARD_RANGE:
			mode = 0;
			break;
		case LONG_RANGE:
			mode = 1;
			break;
		case HIGH_DENSITY:
			mode = 2;
			break;
		default:
			mode = -1;
			break;
		}
		return mode;
	}

	/**
	 * Starts the camera, retrying once if necessary. If starting the camera fails twice, shows
	 * an error dialog indicating this.
	 */
	private void startCamera() {
		try {
			Context context = mContext.get();
			if (context != null) {
				mCamera.start(context);
				if (!mIsLegacy) {
					checkOrientation();
				}
			}
		} catch (Exception e) {
			try {
				// Blocks the engine thread for 500 ms, so queued messages wait until the retry is
				// done.
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			try {
				Context context = mContext.get();
				if (context != null) {
					mCamera.start(context);
					if (!mIsLegacy) {
						checkOrientation();
					}
				}
			} catch (Exception e2) {
				e2.printStackTrace();
				mUIHandler.sendMessage(Message.obtain(mUIHandler, UIHandler.CAMERA_OPEN_FAILED));
			}
		}
	}

	/**
	 * Receives each filled preview buffer. While the gate is closed, the buffer goes straight back
	 * to the camera. Otherwise it is queued as PROCESS_FRAME so recognition runs on the engine
	 * thread, where processFrame checks the gate again.
	 */
	private final class CameraPreviewCallback implements SbPreviewCallback {
		@Override
		public void onBufferAvailable(byte[] buffer, int width, int height) {
	        if (!mProcessFrames) {
	        	mCamera.reuseCallbackBuffer(buffer);
	        	return;
	        } else {
	        	mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.PROCESS_FRAME, buffer));
	        }
		}
	}
	
	/**
	 * The message handler class. Used for handling and dispatching messages between
	 * the engine thread and the activity (UI) thread.
	 *
	 */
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
		/**
		 * Used to put the camera's callback buffers back after queued frames were dropped.
		 */
		static final int READD_PENDING_CALLBACK_BUFFERS = 27;
		static final int RESET_ENGINE = 28;
		static final int SET_MSI_PLESSEY_CHECKSUM_TYPE = 29;
		static final int ADD_ON_SCAN_LISTENER = 30;
		static final int ENABLE_MICRO_DATA_MATRIX = 31;
		static final int CHECK_ORIENTATION = 32;
		
		static final int SET_ACTIVE_SCANNING_AREA = 33;
		static final int ADD_CAMERA_LISTENER = 34;
		static final int SET_SCAN_STATE_UPDATE_CALLBACK = 35;
		static final int SET_SCAN_SETTINGS = 36;
		static final int ENABLE_FEDEX_MODE = 37;
		static final int REMOVE_ON_SCAN_LISTENER = 38;
		static final int PROCESS_USER_DEFINED_BUFFER = 39;
		static final int ENABLE_GLARE_COMPENSATION = 40;
		static final int ADD_PROCESSING_LISTENER = 41;
		static final int REMOVE_PROCESSING_LISTENER = 42;
		static final int SET_DEVICE_NAME = 43;
		static final int AWAIT_CAMERA_STOP = 44;

		/**
		 * Creates a handler running on the given looper.
		 * 
		 * @param looper The looper of the engine thread.
		 */
		public EngineHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITIALIZE:
				initializeReader((EngineSetupParams) msg.obj);
				break;
			case SET_PREVIEW_SURFACE:
				setPreviewSurface((SbIVideoPreview) msg.obj);
				break;
			case SET_PREVIEW_ROTATION:
				setPreviewRotation(msg.arg1);
				break;
			case PROCESS_FRAME:
				processFrame((byte[]) msg.obj);
				break;
			case CHANGE_SCAN_STATE:
				changeScanState((ScanStateChange)msg.obj);
				break;
			case ENABLE_1D_SCANNING:
				enable1dRecognition((Boolean)msg.obj);
				break;
			case ENABLE_2D_SCANNING:
				enable2dRecognition((Boolean)msg.obj);
				break;
			case ENABLE_SHARP_1D_SCANNING:
				enableSharpRecognition((Boolean)msg.obj);
				break;
			case ENABLE_BLURRY_1D_SCANNING:
				enableBlurryRecognition((Boolean)msg.obj);
				break;
			case ENABLE_COLOR_INVERTED_2D_RECOGNITION:
				enableColorInverted2dRecognition((Boolean)msg.obj);
				break;
			case ENABLE_FORCE_2D_RECOGNITION:
				setForce2dRecognition((Boolean)msg.obj);
				break;
			case SET_WORKING_RANGE:
				setWorkingRange((BelritraSDK.WorkingRange) msg.obj);
				break;
			case SET_SCANNING_HOT_SPOT:
				setHotSpot((PointF) msg.obj);
				break;
			case SET_RESTRICT_ACTIVE_SCANNING_AREA:
				setRestrictActiveScanningArea((Boolean) msg.obj);
				break;
			case ENABLE_CHECK_DEFAULT_LOCATION:
				setCheckDefaultLocation((Boolean) msg.obj);
				break;
			case ENABLE_HIGH_DENSITY_MODE:
				setHighResolutionMode((Boolean)msg.obj);
				break;
			case ENABLE_SYMBOLOGY:
				enableSymbology((SymbologyEnableCommand)msg.obj);
				break;
			case SET_CAMERA_FACING_DIRECTION:
				setCameraFacing((Integer) msg.obj);
				break;
			case SET_SCANNING_HOT_SPOT_HEIGHT:
				setScanningHotSpotHeight((Float)msg.obj);
				break;
			case SET_MAX_NUMBER_OF_CODES_PER_FRAME:
				setMaxNumberOfCodesPerFrame((Integer)msg.obj);
				break;
			case AUTO_FOCUS_AT_POINT:
				focusAtPoint((PointF)msg.obj);
				break;
			case SWITCH_TORCH:
				doSwitchTorchOn();
				break;
			case SET_ZOOM_RELATIVE:
				setRelativeZoom((Float)msg.obj);
				break;
			case SET_ZOOM_ABSOLUTE:
				setAbsoluteZoom((Integer)msg.obj);
				break;
			case SET_CAPTURE_LISTENER:
				setCaptureListener((BelritraSDKCaptureListener) msg.obj);
				break;
			case READD_PENDING_CALLBACK_BUFFERS:
				// Resets the camera's callback buffers, replacing the ones whose frames were
				// dropped by removePendingFramesAsync.
				mCamera.resetCallbackBuffers();
				break;
			case RESET_ENGINE:
				resetEngine();
				break;
			case SET_MSI_PLESSEY_CHECKSUM_TYPE:
				// The public checksum code arrives in arg1; unknown codes become no checksum.
				mScannerSettings.getSymbologySettings(Barcode.SYMBOLOGY_MSI_PLESSEY).setChecksums(publicToInternalChecksumType(msg.arg1));
				mScannerSettingsModified = true;
				break;
			case ADD_ON_SCAN_LISTENER:
				addOnScanListener((BelritraSDKOnScanListener)msg.obj);
				break;
			case ENABLE_MICRO_DATA_MATRIX:
				setMicroDataMatrixEnabled((Boolean)msg.obj);
				break;
			case CHECK_ORIENTATION:
				checkOrientation();
				break;
			case SET_ACTIVE_SCANNING_AREA:
				// arg1 selects the landscape (0) or portrait (1) slot; the engine area is then
				// recomputed from the updated settings.
				mScanSettings.setActiveScanningArea(msg.arg1, (RectF)msg.obj);
				setActiveScanningAreaAndHotSpot(mScanSettings);
				break;
			case ADD_CAMERA_LISTENER:
				mCamera.addListener((SbCameraListener)msg.obj);
				break;
			case REMOVE_ON_SCAN_LISTENER:
				removeOnScanListener((BelritraSDKOnScanListener)msg.obj);
				break;
			case SET_SCAN_STATE_UPDATE_CALLBACK:
				setProcessFrameCallback((ScanStateUpdateCallback) msg.obj);
				break;
			case SET_SCAN_SETTINGS:
				setScanSettings((BelritraSDKScanSettings)msg.obj);
				break;
			case PROCESS_USER_DEFINED_BUFFER:
				processUserDefinedBuffer((byte[])msg.obj, msg.arg1, msg.arg2);
				break;
			case ENABLE_GLARE_COMPENSATION:
				setGlareCompensationEnabled((Boolean)msg.obj);
				break;
			case ADD_PROCESSING_LISTENER:
				addProcessingListener((BelritraSDKProcessingListener) msg.obj);
				break;
			case REMOVE_PROCESSING_LISTENER:
				removeProcessingListener((BelritraSDKProcessingListener)msg.obj);
				break;
			case SET_DEVICE_NAME:
				setDeviceName((String)msg.obj);
				break;
			case AWAIT_CAMERA_STOP:
				// The camera is stopped and closed before the barrier is reached, so the thread
				// waiting in blockUntilCameraClosed resumes only afterwards.
				changeScanState(ScanStateChange.STOP);
				try {
					((CyclicBarrier)msg.obj).await();
				} catch(Exception e) {
					// the waiting caller is released either way
				}
				break;
			}
		}

	}

	/**
	 * Ignores null and any listener already registered (compared by identity); a new listener is
	 * appended behind the existing ones.
	 */
	private void addProcessingListener(BelritraSDKProcessingListener listener) {
		if (listener == null) {
			return;
		}
		for (WeakReference<BelritraSDKProcessingListener> reference: mProcessingListeners) {
			if (reference.get() == listener) {
				return;
			}
		}
		mProcessingListeners.add(new WeakReference<BelritraSDKProcessingListener>(listener));
	}

	/**
	 * Removes the first reference whose referent is this listener. Returning straight after remove
	 * keeps the loop from moving on over the changed list, which would throw
	 * ConcurrentModificationException. Passing null removes the first cleared reference, if there
	 * is one.
	 */
	private void removeProcessingListener(BelritraSDKProcessingListener listener) {
		for (WeakReference<BelritraSDKProcessingListener> reference: mProcessingListeners) {
			if (reference.get() == listener) {
				mProcessingListeners.remove(reference);
				return;
			}
		}
	}

	private void setGlareCompensationEnabled(boolean enable) {
		mScannerSettings.setProperty("glare_compensation_enabled", enable?1:0);
		mScannerSettingsModified = true;
	}

	/**
	 * Recognizes an image the caller supplies, whether or not the frame gate is open. Each call
	 * starts a new frame sequence, so every image is treated on its own, and a new description is
	 * built for the given size. There is no focus step, and the buffer is not handed to the
	 * camera.
	 */
	private void processUserDefinedBuffer(byte[] buffer, int width, int height) {
		if (mScannerSettingsModified) {
			mScannerSettingsModified = false;
			mBarcodeScanner.applySettings(mScannerSettings);
		}
		long timeBefore = System.currentTimeMillis();
		mRecognitionContext.startNewFrameSequence();
		mRecognitionContext.processFrame(createImageDescription(width, height), buffer);
		long timeAfter = System.currentTimeMillis();
		mScanSession.update();
		mScanSession.setLastFrameTime((timeAfter - timeBefore) * 0.001f);
		informOnScanListeners();
		informProcessingListeners(buffer, width, height);
		if (mCaptureListener != null && mCaptureListener.get() != null) {
			mCaptureListener.get().didCaptureImage(buffer, width, height);
		}
	}

	/**
	 * mScanSettings must be assigned before applyScanSettings, because its area step reads the
	 * field.
	 */
	private void setScanSettings(BelritraSDKScanSettings scanSettings) {
		mScanSettings = scanSettings;
		applyScanSettings(scanSettings);
	}

	/**
	 * Removes only the first match. Returning right after remove keeps the loop off the changed
	 * list.
	 */
	private void removeOnScanListener(BelritraSDKOnScanListener listener) {
		for (WeakReference<BelritraSDKOnScanListener> weakListener: mOnScanListeners) {
			if (weakListener.get() == listener) {
				mOnScanListeners.remove(weakListener);
				return;
			}
		}
	}

	/**
	 * Re-reads the display rotation and applies it only when it changed, then schedules itself
	 * again after 60 ms. The loop ends when the context is gone or when doStopScanning removes the
	 * pending message.
	 */
	private void checkOrientation() {
		Context context = mContext.get();
		if (context != null) {
			int rotation = SbSystemUtils.getDisplayRotation(context);
			if (rotation != mLastRotation) {
				setPreviewRotation(rotation);
				mLastRotation = rotation;
			}
			mHandler.sendEmptyMessageDelayed(EngineHandler.CHECK_ORIENTATION, 60);
		}
	}

	/**
	 * Ignores null and duplicates (compared by identity); new listeners go to the end of the list.
	 */
	private void addOnScanListener(BelritraSDKOnScanListener onScanListener) {
		if (onScanListener == null) {
			return;
		}
		for (WeakReference<BelritraSDKOnScanListener> listener: mOnScanListeners) {
			if (listener.get() == onScanListener) {
				return;
			}
		}
		mOnScanListeners.add(new WeakReference<BelritraSDKOnScanListener>(onScanListener));
	}

	private void resetEngine() {
		// starting a new frame sequence resets the recognition state.
		mRecognitionContext.startNewFrameSequence();
	}

	private void setMaxNumberOfCodesPerFrame(int numCodesPerFrame) {
		mScannerSettings.setMaxNumberOfCodesPerFrame(numCodesPerFrame);
		mScannerSettingsModified = true;
	}
	
	private void focusAtPoint(PointF focusPoint) {
		// Needs the focus state machine, which exists only after the camera has reported it is
		// initialized.
		mFocusStateMachine.manualFocusAtPoint(focusPoint.x, focusPoint.y);
	}
	
	/**
	 * Toggles the linear symbologies and the two add-ons together; QR, Data Matrix, Aztec and
	 * PDF417 are not touched.
	 */
	private void enable1dRecognition(boolean enable) {
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_EAN13, enable);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_UPCA, enable);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_EAN8, enable);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_UPCE, enable);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_CODE39, enable);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_CODE93, enable);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_CODE128, enable);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_CODABAR, enable);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_MSI_PLESSEY, enable);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_INTERLEAVED_2_OF_5, enable);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_GS1_DATABAR, enable);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_GS1_DATABAR_EXPANDED, enable);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_TWO_DIGIT_ADD_ON, enable);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_FIVE_DIGIT_ADD_ON, enable);
		mScannerSettingsModified = true;
	}
	
	private void enable2dRecognition(boolean enable) {
		mScannerSettings.setProperty("2d_enabled", enable?1:0);
		mScannerSettingsModified = true;
	}

	public void enableSharpRecognition(boolean enable) {
		mScannerSettings.setProperty("sharp_enabled", enable?1:0);
		mScannerSettingsModified = true;
	}

	public void enableBlurryRecognition(boolean enable) {
		mScannerSettings.setProperty("blurry_enabled", enable?1:0);
		mScannerSettingsModified = true;
	}

	public void enableColorInverted2dRecognition(boolean enable) {
		mScannerSettings.getSymbologySettings(Barcode.SYMBOLOGY_DATA_MATRIX).setColorInvertedEnabled(enable);
		mScannerSettings.getSymbologySettings(Barcode.SYMBOLOGY_QR).setColorInvertedEnabled(enable);
		mScannerSettingsModified = true;
	}

	/**
	 * Changes the stored settings and then recomputes the engine area from them.
	 */
	private void setRestrictActiveScanningArea(boolean enable) {
		mScanSettings.enableRestrictedAreaScanning(enable);
		setActiveScanningAreaAndHotSpot(mScanSettings);
	}

	/**
	 * PointF.equals compares coordinates, so setting the same hot spot again does nothing;
	 * otherwise the settings are updated and the engine area recomputed.
	 */
	public void setHotSpot(PointF hotSpot) {
		if (hotSpot.equals(mScanSettings.getScanningHotSpot())) {
			return;
		}
		mScanSettings.setScanningHotSpot(hotSpot.x, hotSpot.y);
		setActiveScanningAreaAndHotSpot(mScanSettings);
	}

	/**
	 * Always stores the range. With a focus state machine, LONG_RANGE sets far-to-full focus and
	 * STANDARD_RANGE near-to-full. Any other value, including null, leaves the focus range as it
	 * was.
	 */
	public void setWorkingRange(BelritraSDK.WorkingRange workingRange) {
		mWorkingRange = workingRange;
		if (mFocusStateMachine == null) {
			return;
		}
		if (workingRange == BelritraSDK.WorkingRange.LONG_RANGE) {
			mFocusStateMachine.setFocusRange(FocusOptions.RANGE_FAR, FocusOptions.RANGE_FULL);
		}
		if (workingRange == BelritraSDK.WorkingRange.STANDARD_RANGE) {
			mFocusStateMachine.setFocusRange(FocusOptions.RANGE_NEAR, FocusOptions.RANGE_FULL);
		}
	}

	private void setCheckDefaultLocation(boolean checkDefaultLocation) {
		mScannerSettings.setProperty("check_default_location", checkDefaultLocation?1:0);
		mScannerSettingsModified = true;
	}

	/**
	 * Maps public codes 0 to 7 onto the scanner's checksum constants; for example, 2 gives MOD_11.
	 * Any other code, negative ones included, gives CHECKSUM_NONE.
	 */
	private int publicToInternalChecksumType(int checksumType) {
		switch (checksumType) {
			case 0:
				return SymbologySettings.CHECKSUM_NONE;
			case 1:
				return SymbologySettings.CHECKSUM_MOD_10;
			case 2:
				return SymbologySettings.CHECKSUM_MOD_11;
			case 3:
				return SymbologySettings.CHECKSUM_MOD_1010;
			case 4:
				return SymbologySettings.CHECKSUM_MOD_1110;
			case 5:
				return SymbologySettings.CHECKSUM_MOD_103;
			case 6:
				return SymbologySettings.CHECKSUM_MOD_47;
			case 7:
				return SymbologySettings.CHECKSUM_MOD_43;
			default:
				return SymbologySettings.CHECKSUM_NONE;
		}
	}

	/**
	 * Needs the context; without one, nothing changes. Changing the camera resolution makes queued
	 * frames the wrong size, so they are dropped and the callback buffers reset.
	 */
	private void setHighResolutionMode(boolean fullHDMode) {
		Context context = mContext.get();
		if (context != null) {
			mScannerSettings.setProperty("localization_fullhd_fast", fullHDMode?1:0);
			mCamera.setHighResolutionMode(fullHDMode, context);
			mHandler.removeMessages(EngineHandler.PROCESS_FRAME);
			mCamera.resetCallbackBuffers();
		}
	}

	private void setDeviceName(String deviceName) {
		// A null name is skipped, so the name already on the recognition context is kept.
		if (deviceName != null) {
			Native.sc_recognition_context_set_device_name(mRecognitionContext.getHandle(), deviceName);
		}
	}

	/**
	 * This private message handler class is used by the engine thread to notify the UI
	 * thread about problems and events it has encountered.
	 *
	 */
	private final class UIHandler extends Handler {
		static final int CAMERA_OPEN_FAILED = 0;
		
		/**
		 * Creates the handler running on the given looper.
		 * @param looper The main looper.
		 */
		public UIHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CAMERA_OPEN_FAILED:
				// mContext is null until INITIALIZE, and a failure can be reported before that; in
				// that case no dialog is shown.
				if (mContext == null)	{
						return;
					}
				Context context = mContext.get();
					if (context != null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setTitle("Camera Error");
						builder.setMessage("The device failed to give access to the camera.");
						builder.setNeutralButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					}
				break;
			}
		}
	}
	
	/**
	 * Runs on the caller's thread when called directly. A null listener is still wrapped, which is
	 * why the readers check get() as well as the reference.
	 */
	public void setCaptureListener(BelritraSDKCaptureListener listener) {
		mCaptureListener = new WeakReference<BelritraSDKCaptureListener>(listener);
	}
	
	private void setScanningHotSpotHeight(float newHeight) {
		mScanSettings.setScanningHotSpotHeight(newHeight);
		setActiveScanningAreaAndHotSpot(mScanSettings);
	}


	/**
	 * With a surface, a failed attach stops scanning and reports the error. With null, scanning
	 * stops but the camera stays open.
	 */
	private void setPreviewSurface(SbIVideoPreview surface) {
		mPreview = surface;
		if (mPreview != null) {
			// Try setting the preview surface. If this fails, show an error dialog.
			// Do not go down further.
			if (!mCamera.setPreviewSurface(mPreview)) {
				doStopScanning();
				mUIHandler.sendMessage(Message.obtain(mUIHandler, UIHandler.CAMERA_OPEN_FAILED));
				return;
			}
		} else {
			// stop the engine in case it is running.
			doStopScanning();
		}
	}

	/**
	 * Maps the display rotation to a code direction hint. For 90 and 270 degrees the front camera
	 * gets the opposite direction to the back camera; for example, 90 gives BOTTOM_TO_TOP on the
	 * back and TOP_TO_BOTTOM on the front. Any other angle gives NONE.
	 */
	private int convertAngleToCodeDirectionHint(int orientationAngle) {
		final boolean isFront = (mCamera.getCameraFacing() == SbICamera.CameraFacing.FRONT);

		switch (orientationAngle) {
			case 0: return BarcodeScanner.CODE_DIRECTION_LEFT_TO_RIGHT;
			case 90: return isFront ? BarcodeScanner.CODE_DIRECTION_TOP_TO_BOTTOM : BarcodeScanner.CODE_DIRECTION_BOTTOM_TO_TOP;
			case 180: return BarcodeScanner.CODE_DIRECTION_RIGHT_TO_LEFT;
			case 270: return isFront ? BarcodeScanner.CODE_DIRECTION_BOTTOM_TO_TOP : BarcodeScanner.CODE_DIRECTION_TOP_TO_BOTTOM;
		}
		return BarcodeScanner.CODE_DIRECTION_NONE;
	}

	/**
	 * Maps the display rotation to the engine's device orientation, swapping the two portrait
	 * values for the front camera at 90 and 270. Any other angle gives UNKNOWN.
	 */
	private int convertAngleToDeviceOrientation(int orientationAngle) {
		final boolean isFront = (mCamera.getCameraFacing() == SbICamera.CameraFacing.FRONT);

		switch (orientationAngle) {
			case 0: return Native.SC_DEVICE_ORIENTATION_LANDSCAPE_RIGHT_get();
			case 90: return isFront ? Native.SC_DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN_get() :
					Native.SC_DEVICE_ORIENTATION_PORTRAIT_get();
			case 180: return Native.SC_DEVICE_ORIENTATION_LANDSCAPE_LEFT_get();
			case 270: return isFront ? Native.SC_DEVICE_ORIENTATION_PORTRAIT_get() :
					Native.SC_DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN_get();
		}
		return Native.SC_DEVICE_ORIENTATION_UNKNOWN_get();
	}

	private void setDisplayOrientation(int orientationType) {
		// Reports directly to the native context, so no settings apply is needed.
		Native.sc_recognition_context_report_device_orientation(mRecognitionContext.getHandle(), orientationType);

	}

	/**
	 * The hint is a scanner setting, so it reaches the scanner with the next frame through the
	 * dirty flag.
	 */
	private void setCodeDirectionHint(int codeDirectionHint) {
		mScannerSettings.setCodeDirectionHint(codeDirectionHint);
		mScannerSettingsModified = true;
	}
	/**
	 * Sets the preview visual rotation angle.
	 * @param rotation Degrees of rotation; in {0, 90, 180, 270}.
	 */
	private void setPreviewRotation(int rotation) {
		if (mIsLegacy) {
			setCodeDirectionHint(BarcodeScanner.CODE_DIRECTION_BOTTOM_TO_TOP);
			setDisplayOrientation(Native.SC_DEVICE_ORIENTATION_PORTRAIT_get());
			setActiveScanningAreaAndHotSpot(mScanSettings);
			return;
		}
		mCamera.setDisplayOrientation(rotation);
		setCodeDirectionHint(convertAngleToCodeDirectionHint(rotation));
		setDisplayOrientation(convertAngleToDeviceOrientation(rotation));
		setActiveScanningAreaAndHotSpot(mScanSettings);
	}
	
	/**
	 * Any value other than the front constant selects the back camera. An unchanged facing returns
	 * early and avoids a restart; a changed one restarts the camera when the context is available.
	 */
	private void setCameraFacing(int cameraFacing) {
		SbICamera.CameraFacing newFacing = SbICamera.CameraFacing.BACK;
		if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			newFacing = SbICamera.CameraFacing.FRONT;
		}
		if (newFacing == mCamera.getCameraFacing()) {
			return; // already set.
		}
		mCamera.setCameraFacing(newFacing);
		Context context =  mContext.get();
		if (context != null) {
			mCamera.restart(context);
		}
	}
	
	private void setRelativeZoom(float zoomPercentage) {
		mCamera.setRelativeZoom(zoomPercentage);
	}	

	private void setAbsoluteZoom(int zoom) {
		mCamera.setAbsoluteZoom(zoom);
	}	
	
	private void enableSymbology(SymbologyEnableCommand cmd) {
		// Unpacks the message object and calls the public overload.
		enableSymbology(cmd.symbology, cmd.enable);
	}

	/**
	 * Turns off every symbology this class knows about and sets the dirty flag; applyScanSettings
	 * then enables the requested ones again.
	 */
	public void disableAllSymbologies() {
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_EAN13, false);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_UPCA, false);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_EAN8, false);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_UPCE, false);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_CODE39, false);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_CODE93, false);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_CODE128, false);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_CODABAR, false);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_MSI_PLESSEY, false);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_INTERLEAVED_2_OF_5, false);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_TWO_DIGIT_ADD_ON, false);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_FIVE_DIGIT_ADD_ON, false);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_QR, false);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_DATA_MATRIX, false);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_AZTEC, false);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_PDF417, false);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_GS1_DATABAR, false);
		mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_GS1_DATABAR_EXPANDED, false);
		mScannerSettingsModified = true;
	}

	/**
	 * Maps each public symbology to its scanner constant; UPC12 maps to UPCA. The dirty flag is
	 * set even if no case matched.
	 */
	public void enableSymbology(BelritraSDK.Symbology sym, boolean enable) {
		switch(sym) {
		case CODABAR:
			mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_CODABAR, enable);
			break;
		case CODE128:
			mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_CODE128, enable);
			break;
		case CODE39:
			mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_CODE39, enable);
			break;
		case CODE93:
			mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_CODE93, enable);
			break;
		case EAN13:
			mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_EAN13, enable);
			break;
		case EAN8:
			mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_EAN8, enable);
			break;
		case ITF:
			mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_INTERLEAVED_2_OF_5, enable);
			break;
		case MSI_PLESSEY:
			mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_MSI_PLESSEY, enable);
			break;
		case PDF417:
			mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_PDF417, enable);
			break;
		case QR:
			mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_QR, enable);
			break;
		case AZTEC:
			mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_AZTEC, enable);
			break;
		case DATAMATRIX:
			mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_DATA_MATRIX, enable);
			break;
		case GS1_DATABAR:
			mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_GS1_DATABAR, enable);
			break;
		case GS1_DATABAR_EXPANDED:
			mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_GS1_DATABAR_EXPANDED, enable);
			break;
		case UPC12:
			mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_UPCA, enable);
			break;
		case UPCE:
			mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_UPCE, enable);
			break;
		case FIVE_DIGIT_ADD_ON:
			mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_FIVE_DIGIT_ADD_ON, enable);
			break;
		case TWO_DIGIT_ADD_ON:
			mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_TWO_DIGIT_ADD_ON, enable);
			break;
		}
		mScannerSettingsModified = true;
	}
	
	/**
	 * Only restarts the camera. The torch state was already set to SWITCHING_ON or SWITCHING_OFF
	 * by switchTorchOnAsync before this message was posted.
	 */
	private void doSwitchTorchOn() {
		Context context = mContext.get();
		if (context != null) {
			mCamera.restart(context);
		}
	}

	/**
	 * The location is stored only while gathering is IF_AVAILABLE and a fix exists. Latitude and
	 * longitude are narrowed from double to float.
	 */
	private void setScanLocation(Location location) {
		if( mLocationGathering == LocationGathering.IF_AVAILABLE && location != null) {
			mRecognitionContext.setGeographicalLocation((float)location.getLatitude(),
					(float)location.getLongitude());
		}
	}
}
