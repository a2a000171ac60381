/*
 * Wraps one android.hardware.Camera through its lifecycle. initialize stores the device profile,
 * resolution strategy and frame callback. start opens a camera by preferred facing and configures
 * it, while stop, close and restart tear it down. Configuration runs in a fixed order through
 * initCameraAfterStart: profile parameters, preview size, focus modes, torch, zoom, preview
 * surface, orientation, then a pool of preview buffers before the preview starts. Torch state,
 * zoom target, facing, resolution strategy and a pending focus event are kept across restarts and
 * applied again on the next start. Registered listeners, held weakly, are told when the camera is
 * initialized or closed.
 */
package com.belritra.base.camera;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;

import com.belritra.base.camera.resolution.SbHighDensityResolutionStrategy;
import com.belritra.base.camera.resolution.SbLegacyResolutionStrategy;
import com.belritra.base.camera.resolution.SbResolutionStrategy;
import com.belritra.base.system.SbSystemUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SbCamera {

    public enum TorchState {ON, OFF, SWITCHING_ON, SWITCHING_OFF};
    public enum CameraFacing {BACK, FRONT};
    
    /**
     * Event codes passed to notifyListeners to pick which listener callback runs.
     */
    private static final int CAMERA_INITIALIZED = 0;
    private static final int CAMERA_CLOSED = 1;
    
    /**
     * Buffer counts chosen by getNumberOfPreviewBuffers; with one buffer the camera has nowhere to
     * write the next frame until that buffer is handed back.
     */
    private static final int NUMBER_OF_PREVIEW_BUFFERS_HIGH_END = 2;
    private static final int NUMBER_OF_PREVIEW_BUFFERS_LOW_END = 1;

    /**
     * Recomputed on every start before buffers are allocated; initPreviewCallback allocates
     * exactly this many frame arrays.
     */
    private int mNumBuffers;
    
    /**
     * Non-null while a camera is open; nearly every method returns early when it is null.
     */
    private Camera mCamera = null;
    /**
     * Kept by stop(false) so restart can attach the same surface again; cleared by stop().
     */
    private SurfaceHolder mPreviewSurface = null;
    private Camera.PreviewCallback mPreviewCallback;
    /**
     * Owned here and reallocated on every start for the current preview size; resetCallbackBuffers
     * queues these same arrays again.
     */
    private ArrayList<byte[]> mVideoBuffers = new ArrayList<byte[]>();
    /**
     * Weak references, so registration does not keep a listener alive; cleared references stay in
     * the set and are skipped during notification.
     */
    private HashSet<WeakReference<SbCameraListener>> mListeners;
    private SbDeviceProfile mDeviceProfile;
    /**
     * The preferred facing is what callers set; the actual facing is what start could open and
     * what listeners receive.
     */
    private CameraFacing mPreferredFacing = CameraFacing.BACK;
    private CameraFacing mActualFacing = CameraFacing.BACK;

    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;
    
    private int mSupportedFocusBitMask = 0;
    private boolean mHasMacroMode = false;

    private SbResolutionStrategy mResolutionStrategy = null;
    
    /**
     * Flash mode the device profile uses for the torch; FLASH_MODE_OFF means no torch, which is
     * what hasTorch checks.
     */
    private String mTorchMode = Parameters.FLASH_MODE_OFF;
    private TorchState mTorchState = TorchState.OFF;
    
    /**
     * Zero until a zoom-capable camera has started, so relative zoom requests made before then
     * compute a zoom of zero.
     */
    private int mMaxZoom = 0;
    /**
     * At most one of the two targets is non-zero, because each zoom setter resets the other;
     * initZoom applies the stored target on every start.
     */
    private int mTargetAbsoluteZoom = 0;
    private float mTargetRelativeZoom = 0.0f;
    /**
     * Focus event received while no preview surface was set; setPreviewSurface replays it.
     */
    private SbFocusEvent mPendingFocusEvent = null;
    
    public SbCamera() {
        mListeners = new HashSet<WeakReference<SbCameraListener>>();
    }
    
    /**
     * Must run before start, which reads both the device profile and the resolution strategy;
     * setHighResolutionMode can later replace the default strategy.
     */
    public void initialize(SbDeviceProfile deviceProfile, Camera.PreviewCallback callback) {
        mDeviceProfile = deviceProfile;
        mResolutionStrategy = deviceProfile.createDefaultResolutionStrategy();
        mPreviewCallback = callback;
    }
    
    public boolean isRunning() {
        return mCamera != null;
    }
    
    /**
     * Does nothing if a camera is already open. Exceptions from Camera.open or from configuration
     * reach the caller.
     */
    public void start(Context context) throws Exception {
    	if (mCamera == null) {
    	    mNumBuffers = getNumberOfPreviewBuffers(context);
            // Depending on the preferred camera facing, we use the first camera with that facing (if any) and
            // if it doesn't exist we use the first one we can find.
            if (mPreferredFacing == CameraFacing.FRONT && mDeviceProfile.getFrontCamera() >= 0) {
                // If we prefer the front facing camera and it's available, we use it.
                mCamera = Camera.open(mDeviceProfile.getFrontCamera());
                mActualFacing = CameraFacing.FRONT;
            } else if (mDeviceProfile.getBackCamera() >= 0) {
                // If we happen to prefer the front facing camera but it's not available, we use the back one.
                // And if we prefer the back facing camera we use the back one if it's available.
                mCamera = Camera.open(mDeviceProfile.getBackCamera());
                mActualFacing = CameraFacing.BACK;
            } else if (mDeviceProfile.getFrontCamera() >= 0) {
                // Finally, if we prefer the back facing camera but it's not available, we use the front one.
                mCamera = Camera.open(mDeviceProfile.getFrontCamera());
                mActualFacing = CameraFacing.FRONT;
            } else {
                // No camera was found by facing, so we fall back to the default camera.
                mCamera = Camera.open();
                mActualFacing = CameraFacing.BACK;
            }
    		
            // Camera.open() without an id returns null when the device has no back-facing camera,
            // and this check turns that into an exception.
            if (mCamera == null) {
                throw new Exception("The camera could not be opened.");
            }
    		// Configuration runs only when this call opened the camera.
    		initCameraAfterStart(context);
    	}
    }
    
    /**
     * stop(false) keeps mPreviewSurface, so start attaches the preview to the same surface. A
     * failure to reopen is caught and printed, and the caller is not told.
     */
    public void restart(Context context) {
    	stop(false);
    	close();
    	try {
			start(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Stops the preview and detaches the surface but keeps the camera open; close releases it.
     */
    public void stop() {
        stop(true);
    }
    
    private void stop(boolean resetPreviewSurface) {
    	if (mCamera == null) {
    		return;
    	}
    	
    	// The frame callback is removed before stopPreview, so no further frames are delivered
    	// into the buffers.
    	mCamera.setPreviewCallbackWithBuffer(null);
    	mCamera.stopPreview();
    	
    	if (resetPreviewSurface) {
    		mPreviewSurface = null;
		    try {
                mCamera.setPreviewDisplay(null);
            } catch (IOException e) {
                e.printStackTrace();
            }
    	}
    }
    
    /**
     * Calling this on an already closed camera does nothing and sends no event.
     */
    public void close() {
    	if (mCamera == null) {
    		return;
    	}
    	
    	mCamera.release();
    	mCamera = null;
    	notifyListeners(CAMERA_CLOSED);
    }
    
    /**
     * Order matters. Profile parameters are applied first, and the preview size is set before
     * buffers are sized from it. The surface and buffers are in place before startPreview. If
     * attaching the surface fails, the camera is closed, listeners get a close event, and the
     * IOException reaches start's caller.
     */
    private void initCameraAfterStart(Context context) throws IOException {
        if (mCamera == null) {
            return;
        }

        Parameters cameraParams = mCamera.getParameters();
        mDeviceProfile.setupCameraParameters(false, cameraParams);
        mCamera.setParameters(cameraParams);
        initPreviewResolution(cameraParams, context);
        initFocusControl(cameraParams);
        initTorch(cameraParams);
        initZoom(cameraParams);
        
        try {
            mCamera.setPreviewDisplay(mPreviewSurface);
        } catch (IOException e) {
            close();
            throw e;
        }

        int displayRotation = SbSystemUtils.getDisplayRotation(context);
        setDisplayOrientation(displayRotation);
        initPreviewCallback(cameraParams);
        mCamera.startPreview();
        
        // Listeners receive the actual facing and the preview size read back from the parameters.
        notifyListeners(CAMERA_INITIALIZED);
    }
    
    /**
     * The strategy picks the size for the open camera; for two device models the size is then
     * forced to 640x480 regardless of that choice.
     */
    private void initPreviewResolution(Parameters cameraParams, Context context) {    
    	int[] resolution = mResolutionStrategy.getResolution(context, mCamera);
    	
    	if (SbDeviceProfile.isGalaxyNoteOne(android.os.Build.MODEL) || android.os.Build.MODEL.equals("VM670")) {
    	    resolution[0] = 640;
            resolution[1] = 480;
    	}
    	
    	cameraParams.setPreviewSize(resolution[0], resolution[1]);
    	mPreviewWidth = resolution[0];
    	mPreviewHeight = resolution[1];
    	mCamera.setParameters(cameraParams);
    }
    
    /**
     * The mask and the macro flag come from the curated list, so modes the device profile disables
     * are reported as unsupported, and continuous video is always absent.
     */
    private void initFocusControl(Parameters cameraParams) {
        List<String> focusModes = cameraParams.getSupportedFocusModes();
        List<String> curatedFocusModes = SbFocusUtils.curateSupportedFocusModes(focusModes, mDeviceProfile);
        mSupportedFocusBitMask = SbFocusUtils.getFocusingModeBitMask(curatedFocusModes);
        mHasMacroMode = curatedFocusModes.contains(Parameters.FOCUS_MODE_MACRO);
    }

    /**
     * If the profile yields no torch mode, the stored torch state is left unchanged and no flash
     * mode is set. Otherwise ON or SWITCHING_ON is restored as ON and anything else as OFF, so a
     * torch that was on stays on across a restart.
     */
    private void initTorch(Parameters cameraParams) {
        mTorchMode = mDeviceProfile.getFlashModeForTorch(cameraParams);
        if (hasTorch()) {
            if (mTorchState == TorchState.ON || mTorchState == TorchState.SWITCHING_ON) {
                mTorchState = TorchState.ON;
                cameraParams.setFlashMode(mTorchMode);
            } else {
                mTorchState = TorchState.OFF;
                cameraParams.setFlashMode(Parameters.FLASH_MODE_OFF);
            }
            mCamera.setParameters(cameraParams);
        }        
    }
    
    /**
     * Example: relative target 0.5 with getMaxZoom 30 gives 15, and absolute target 40 with max 30
     * is capped to 30. A target of 0 leaves the zoom untouched. Exceptions from setParameters are
     * printed, so a rejected zoom does not abort start.
     */
    private void initZoom(Parameters cameraParams) {
        if (cameraParams.isZoomSupported()) {
            mMaxZoom = cameraParams.getMaxZoom();
            
            // The relative zoom takes precedence over the absolute zoom when it is set.
            int targetZoom = mTargetAbsoluteZoom;
            if (mTargetRelativeZoom > 0) {
                targetZoom = (int) (mTargetRelativeZoom * mMaxZoom);
            }
            targetZoom = Math.min(mMaxZoom, targetZoom);
            
            if (targetZoom > 0) {
                cameraParams.setZoom(targetZoom);
                try {
                    mCamera.setParameters(cameraParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Reads the size back from the parameters instead of using the strategy's values. NV21 uses 12
     * bits per pixel, so a 640x480 preview gets 640*480*12/8 = 460800 bytes per buffer.
     */
    private void initPreviewCallback(Parameters cameraParams) {
        Size previewSize = cameraParams.getPreviewSize();
        mPreviewWidth = previewSize.width;
        mPreviewHeight = previewSize.height;
        
        int bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.NV21);
        int bufSize = (previewSize.width * previewSize.height * bitsPerPixel) / 8;
        
        // Old arrays are dropped, so a new preview size never reuses buffers of the wrong length.
        mVideoBuffers.clear();
        
        for (int i = 0; i < mNumBuffers; i++) {
            byte[] buffer = new byte[bufSize];
            mVideoBuffers.add(buffer);
        }
        
        resetCallbackBuffers();
    }
    
    /**
     * Returns one buffer before API 14 or on the armeabi ABI. Otherwise the app's memory class
     * decides: 48 gives one buffer and 96 gives two.
     */
    private int getNumberOfPreviewBuffers(Context context) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return NUMBER_OF_PREVIEW_BUFFERS_LOW_END;
        }

        String abi = android.os.Build.CPU_ABI;
        if (abi.equals("armeabi")) {
            return NUMBER_OF_PREVIEW_BUFFERS_LOW_END;
        }

        // Devices with a memory class of at least 64 MiB get the larger number of buffers.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = am.getMemoryClass();
        return memoryClass >= 64 ? NUMBER_OF_PREVIEW_BUFFERS_HIGH_END : NUMBER_OF_PREVIEW_BUFFERS_LOW_END;
    }
    
    /**
     * Callbacks run while the listener set's lock is held, so addListener blocks until every
     * callback has returned.
     */
    private void notifyListeners(int event) {
    	synchronized (mListeners) {
	    	switch (event) {
	    		case CAMERA_INITIALIZED:
	    			for (WeakReference<SbCameraListener> listener : mListeners) {
	    				if (listener != null && listener.get() != null) {
	    					listener.get().didInitializeCamera(mActualFacing, mPreviewWidth, mPreviewHeight);
	    				}
	    			}
	    			break;
	    		case CAMERA_CLOSED:
	    			for (WeakReference<SbCameraListener> listener : mListeners) {
	    				if (listener != null && listener.get() != null) {
	    					listener.get().didCloseCamera();
	    				}
	    			}
	    			break;
	    	}
    	}
    }
    
    /**
     * WeakReference does not compare referents, so the set alone cannot prevent duplicates; the
     * loop compares referents by identity and returns if the listener is already present.
     */
    public void addListener(SbCameraListener newListener) {
    	synchronized (mListeners) {
	    	for (WeakReference<SbCameraListener> listener : mListeners) {
				if (listener.get() != null && listener.get() == newListener) {
					return;
				}
			}
	    	
	        mListeners.add(new WeakReference<SbCameraListener>(newListener));
    	}
    }
    
    public int getPreviewWidth() {
        return mPreviewWidth;
    }
    
    public int getPreviewHeight() {
        return mPreviewHeight;
    }
    
    /**
     * Returns the preferred facing set by setCameraFacing, not the one actually opened; listeners
     * receive the actual facing.
     */
    public CameraFacing getCameraFacing() {
        return mPreferredFacing;
    }
    
    /**
     * Takes effect on the next start; an open camera is not switched.
     */
    public void setCameraFacing(CameraFacing facing) {
        mPreferredFacing = facing;
    }
    
    /**
     * Runtime errors from the camera are logged and ignored, so an orientation problem cannot
     * abort start.
     */
    public void setDisplayOrientation(int orientation) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setDisplayOrientation(orientation);
        } catch (RuntimeException e) {
            Log.w("BelritraSDK", "Failed to set display orientation");
        }
    }
    
    /**
     * Does nothing if a strategy of the requested kind is already active. A running camera is
     * restarted with the new strategy. Otherwise the new strategy is used at the next start.
     */
    public void setHighResolutionMode(boolean enable, Context context) {
        if (enable) {
            if (mResolutionStrategy != null && mResolutionStrategy instanceof SbHighDensityResolutionStrategy) {
                return;
            }
            mResolutionStrategy = new SbHighDensityResolutionStrategy();
        } else {
            if (mResolutionStrategy != null && mResolutionStrategy instanceof SbLegacyResolutionStrategy) {
                return;
            }
            mResolutionStrategy = new SbLegacyResolutionStrategy();
        }
        
        if (mCamera != null) {
            restart(context);
        }
    }
    
    /**
     * Bits as built by SbFocusUtils.getFocusingModeBitMask; zero until the first start.
     */
    public int getSupportedFocusBitMask() {
        return mSupportedFocusBitMask;
    }
    
    /**
     * False until a camera has started, because mTorchMode begins as FLASH_MODE_OFF.
     */
    public boolean hasTorch() {
        return !mTorchMode.equals(Parameters.FLASH_MODE_OFF);
    }
    
    public TorchState getTorchState() {
        return mTorchState;
    }
    
    /**
     * Only stores the state; camera parameters are not changed here, and initTorch applies the
     * state on the next start.
     */
    public void setTorchState(TorchState state) {
        mTorchState = state;
    }
    
    public boolean hasMacroMode() {
        return mHasMacroMode;
    }
    
    /**
     * The surface is stored even with no open camera, so the next start uses it. A pending focus
     * event is replayed only when a camera is open; otherwise it stays pending.
     */
    public void setPreviewSurface(SurfaceHolder previewSurface) {
        mPreviewSurface = previewSurface;
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(mPreviewSurface);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (mPendingFocusEvent != null) {
                handleAutoFocusEvent(mPendingFocusEvent);
                mPendingFocusEvent = null;
            }
        }
    }

    /**
     * With setPreviewCallbackWithBuffer, each delivered frame takes its buffer out of the camera's
     * queue. Handing the buffer back here lets the camera fill it again, and frames are dropped
     * while no buffer is queued.
     */
    public void reuseCallbackBuffer(byte[] buffer) {
        if (mCamera == null) {
            return;
        }
        mCamera.addCallbackBuffer(buffer);
    }

    /**
     * Registers mPreviewCallback again and queues every array in mVideoBuffers, so all buffers are
     * available to the camera.
     */
    public void resetCallbackBuffers() {
        if (mCamera == null) {
            return;
        }
        
        mCamera.setPreviewCallbackWithBuffer(null);
        mCamera.setPreviewCallbackWithBuffer(mPreviewCallback);
        
        for (byte[] buffer : mVideoBuffers) {
            mCamera.addCallbackBuffer(buffer);
        }
    }
    
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void autoFocusOnArea(String focusMode, Rect focusArea) {
        if (mCamera == null) {
            return;
        }
        Parameters params = mCamera.getParameters();
        params.setFocusMode(focusMode);
        
        // Focus and metering areas need API 14; on older versions only the focus mode changes.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            List<Area> areaList = new ArrayList<Area>();
            Area area = new Area(focusArea, 1000);
            areaList.add(area);
            
            if (params.getMaxNumFocusAreas() > 0) {
                params.setFocusAreas(null);
            }
            if (params.getMaxNumMeteringAreas() > 0) {
                params.setMeteringAreas(areaList);
            }
        }

        try {
            mCamera.setParameters(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * CONTINUOUS and ON_AREA dispatch to the matching method. Both return without effect when no
     * camera is open, and in that case the event is not kept for later.
     */
    public void handleAutoFocusEvent(SbFocusEvent event) {
        if (mPreviewSurface == null) {
            // Without a preview surface the event is kept and replayed once the surface is set.
            mPendingFocusEvent = event;
            return;
        }

        mPendingFocusEvent = null;
        
        switch (event.trigger) {
            case CONTINUOUS:
                continuousAutoFocus(event.mode);
                break;
            case ON_AREA:
                autoFocusOnArea(event.mode, event.area);
                break;
        }
    }
    
    /**
     * Any autofocus pass started by autoFocusOnArea is cancelled first so the new mode can take
     * over; the areas are then reset for continuous focusing.
     */
    public void continuousAutoFocus(String focusMode) {
        if (mCamera == null) {
            return;
        }

        try {
            mCamera.cancelAutoFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Parameters params = mCamera.getParameters();

        params.setFocusMode(focusMode);
        setupMeteringAndFocusAreasForContinuous(params);
        try {
            mCamera.setParameters(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setupMeteringAndFocusAreasForContinuous(Parameters params) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }

        List<Area> areaList = new ArrayList<Area>();

        // 600 units of the -1000..1000 area space give a centred square from -300 to 300 on both
        // axes, 30 percent of each side of the frame, weighted 1000.
        final int AREA_SIZE = 600;
        Area area = new Area(new Rect(-AREA_SIZE/2, -AREA_SIZE/2, AREA_SIZE/2, AREA_SIZE/2), 1000);
        areaList.add(area);
        params.setFocusAreas(null);
        if (params.getMaxNumMeteringAreas() > 0) {
            params.setMeteringAreas(areaList);
        }

    }

    /**
     * zoomPercentage is a fraction of the maximum: 0.5 with mMaxZoom 30 requests 15. Before the
     * first start mMaxZoom is 0, so the request becomes 0, but initZoom applies the stored
     * fraction at start.
     */
    public void setRelativeZoom(float zoomPercentage) {
        mTargetRelativeZoom = zoomPercentage;
        mTargetAbsoluteZoom = 0;
        changeToZoom((int) (zoomPercentage * mMaxZoom));
    }
    
    public void setAbsoluteZoom(int zoom) {
        mTargetAbsoluteZoom = zoom;
        mTargetRelativeZoom = 0.0f;
        
        changeToZoom(zoom);
    }
    
    /**
     * Clamps into 0..mMaxZoom, so 40 with max 30 gives 30 and -5 gives 0; the zoom is written only
     * when the current parameters report zoom support.
     */
    private void changeToZoom(int zoom) {
        if (mCamera == null) {
            return;
        }
        
        int actualZoom = Math.max(0, Math.min(zoom, mMaxZoom));
        Parameters parameters = mCamera.getParameters();
        
        if (parameters.isZoomSupported()) {
            parameters.setZoom(actualZoom);
        
            try {
                mCamera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
}
