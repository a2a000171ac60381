/*
 * Holds the camera quirks and capabilities of one device, all worked out once in the constructor:
 * the first front and back camera indices, whether the device counts as a tablet, whether
 * TextureView is used, and flags that turn off the torch, continuous focus or macro focus. The
 * static create method chooses the subclass from the model string. Two special profiles are picked
 * by prefix, and every other model gets a standard profile with its own flags. SbCamera reads the
 * camera indices when it opens a camera, and the flash and focus rules when it sets one up.
 * Subclasses supply setupCameraParameters.
 */
package com.belritra.base.camera;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.belritra.base.camera.resolution.SbLegacyResolutionStrategy;
import com.belritra.base.camera.resolution.SbResolutionStrategy;

import java.util.List;

public abstract class SbDeviceProfile {

    /**
     * These fields are set only by the constructors and never changed in this class, so each
     * profile describes the device as it was when the profile was built.
     */
    private boolean mUseTextureView;
    private int mFrontCamera;
    private int mBackCamera;
    private boolean mIsTablet = false;
    private boolean mDisableTorch = false;
    private boolean mDisableContinuous = false;
    private boolean mDisableMacro = false;
    /**
     * Protected so that subclasses can report that focusing on an area during continuous mode is
     * not supported.
     */
    protected boolean mSupportsFocusOnAreaDuringContinuous = true;
    
    /**
     * Camera indices are -1 when no camera has that facing or the API level is below 9.
     */
    SbDeviceProfile(Context context) {
        // All three disable flags are false here, so torch, continuous focus and macro focus stay
        // available unless a subclass sets them otherwise.
        this(context, false, false, false);
    }
    
    SbDeviceProfile(Context context, boolean disableTorch, boolean disableContinuous, boolean disableMacro) {
        // TextureView needs API 16 and is not used when isCyanogenMod() is true.
        mUseTextureView = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !isCyanogenMod();
        mFrontCamera = getFirstFrontCamera();
        mBackCamera = getFirstBackCamera();
        mIsTablet = isTabletDevice(context);

        mDisableTorch = disableTorch;
        mDisableContinuous = disableContinuous;
        mDisableMacro = disableMacro;
    }
    
    /**
     * Final and package-private, so subclasses cannot change the TextureView decision made in the
     * constructor.
     */
    final boolean shouldUseTextureView() {
        return mUseTextureView;
    }

    /**
     * SbCamera calls this with false right after opening, then writes the parameters back to the
     * camera. Changes made here therefore come before the preview size, focus, torch and zoom are
     * applied.
     */
    public abstract void setupCameraParameters(boolean mediumOptimization, Camera.Parameters parameters);

    /**
     * Subclasses can override this to start with a different strategy. setHighResolutionMode in
     * SbCamera can still replace it later.
     */
    public SbResolutionStrategy createDefaultResolutionStrategy() {
        return new SbLegacyResolutionStrategy();
    }
    
    private boolean isCyanogenMod() {
        // Either the kernel version property or the build host counts. The match is case-sensitive
        // and looks only for the lowercase text.
        return System.getProperty("os.version").contains("cyanogenmod")
                || Build.HOST.contains("cyanogenmod");
    }

    /**
     * Reports the protected field, which is true unless a subclass clears it.
     */
    public boolean supportsFocusOnAreaDuringContinuous() {
        return mSupportsFocusOnAreaDuringContinuous;
    }
    
    
    /* ********************************************* Device profile factory ********************************************* */

    public static SbDeviceProfile create(Context context, String model) {
        // These checks run before the flags below, so the two special profiles never get per-model
        // torch, continuous or macro flags.
        if (isGalaxyS5(model)) {
            return new SbGalaxySxProfile(context);
        }

        if (isGlass(model)) {
            return new SbGlassProfile(context);
        }

        // The model tests are exact and case-sensitive. "HTC One X" gets all three flags,
        // "GT-P1000" gets only the torch flag, and "M100" gets only the macro flag. Any device
        // whose brand is Kyocera, in any letter case, has macro disabled whatever its model.
        boolean disableTorch = model.equals("GT-P1000") || model.equals("HTC One X");
        boolean disableContinuous = model.equals("HTC One X");
        boolean disableMacro = model.equals("M100") || model.equals("HTC One X") || Build.BRAND.equalsIgnoreCase("kyocera");
        return new SbStandardProfile(context, disableTorch, disableContinuous, disableMacro);
    }

    public static boolean isGalaxyS4(String model) {
        // Whole names only, ignoring case: "gt-i9505" matches, but "GT-I9505X" does not.
        return model.equalsIgnoreCase("GT-I9500") || model.equalsIgnoreCase("GT-I9502") || model.equalsIgnoreCase("GT-I9505")
                || model.equalsIgnoreCase("SC-04E") || model.equalsIgnoreCase("SCH-I545") || model.equalsIgnoreCase("SCH-I959")
                || model.equalsIgnoreCase("SCH-R970") || model.equalsIgnoreCase("SGH-I337") || model.equalsIgnoreCase("SGH-M919")
                || model.equalsIgnoreCase("SHV-E300K") || model.equalsIgnoreCase("SHV-E300S") || model.equalsIgnoreCase("SPH-L720");
    }

    /**
     * Prefix match, so any suffix after these model codes also matches. isGalaxyS4 needs exact,
     * case-insensitive names.
     */
    public static boolean isGalaxyS5(String model) {
        return model.startsWith("SM-G900") || model.startsWith("GT-I9600");
    }

    public static boolean isGlass(String model) {
        // Case-sensitive prefix test, so any model name that begins with this text selects the
        // Glass profile.
        return model.startsWith("Glass");
    }
    
    
    /* ********************************************* Camera Device Selection ********************************************* */
    
    public boolean hasFrontCamera() {
        return mFrontCamera >= 0;
    }

    public int getFrontCamera() {
        return mFrontCamera;
    }
    
    public int getBackCamera() {
        return mBackCamera;
    }
    
    public boolean hasBackCamera() {
        return mBackCamera >= 0;
    }
    
    /**
     * Any value other than CAMERA_FACING_BACK is treated as front.
     */
    public boolean hasCamera(int cameraFacingPreference) {
        if (cameraFacingPreference == Camera.CameraInfo.CAMERA_FACING_BACK)
            return hasBackCamera();
        else
            return hasFrontCamera();
    }
    
    private static int getFirstFrontCamera() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return -1;
        }
        
        int cameraCount = Camera.getNumberOfCameras();
        // Returns the lowest index whose facing is front. With camera 0 facing back and cameras 1
        // and 2 facing front, the result is 1.
        for (int i = 0; i < cameraCount; i++) {
            // An index whose info cannot be read is skipped rather than ending the search.
            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return i;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }
    
    private static int getFirstBackCamera() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return -1;
        }
        
        int cameraCount = Camera.getNumberOfCameras();
        // Mirrors the front search: the lowest back-facing index wins, and unreadable indices are
        // skipped.
        for (int i = 0; i < cameraCount; i++) {
            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return i;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }
    
    /**
     * Checks if the current device is a tablet: an extra-large screen with medium, TV, high or
     * extra-high density.
     */
    private static boolean isTabletDevice(Context activityContext) {
        boolean xlargeScreens = false;
        // Only the XLARGE size bucket counts, so a LARGE screen is never treated as a tablet,
        // whatever its density.
        xlargeScreens = (activityContext.getResources().getConfiguration().screenLayout  & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    		
        if (xlargeScreens) {
            DisplayMetrics metrics = new DisplayMetrics();
            // The cast needs an Activity whenever the screen is extra large. Any other kind of
            // Context throws ClassCastException here. Smaller screens return false before reaching
            // the cast.
            Activity activity = (Activity)activityContext;
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
            // Densities outside the four listed, such as low or xxhigh, give false even on an
            // extra-large screen.
            switch(metrics.densityDpi){
            case DisplayMetrics.DENSITY_MEDIUM:
            case DisplayMetrics.DENSITY_HIGH:
            case DisplayMetrics.DENSITY_TV:
            case DisplayMetrics.DENSITY_XHIGH:
				return true;
			default:
				return false;
            }
        }
        return false;
    }
    
    /**
     * Torch mode is preferred over on. When neither is listed, or the list is null, the result is
     * off, and hasTorch() then reports no torch.
     */
    public String getFlashModeForTorch(Parameters cameraParameters) {
        // This flag overrides what the camera reports, so the result is off even when the camera
        // lists torch mode.
        if (mDisableTorch) {
            return Parameters.FLASH_MODE_OFF;
        }
        List<String> modes = cameraParameters.getSupportedFlashModes();
        if (modes != null && (modes.contains(Parameters.FLASH_MODE_TORCH) || modes.contains(Parameters.FLASH_MODE_ON))) {
            if (modes.contains(Parameters.FLASH_MODE_TORCH)) {
                return Parameters.FLASH_MODE_TORCH;
            } else {
                return Parameters.FLASH_MODE_ON;
            }                    
        } else {
            return Parameters.FLASH_MODE_OFF;
        }
    }
    
    public static Point getDisplaySize(Context context) {
		// Static and independent of any profile. It uses only the context's window manager and its
		// default display.
		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point(display.getWidth(), display.getHeight());
		return size;
    }
    
    public boolean isTablet() {
        return mIsTablet;
    }
    
    /**
     * When true, SbFocusUtils removes continuous-picture focusing from the curated list, and the
     * continuous bit of the focus mask stays clear.
     */
    public boolean isContinuousDisabled() {
        return mDisableContinuous;
    }
    
    /**
     * When true, macro is removed from the curated focus modes, so SbCamera reports no macro mode
     * even if the camera supports it.
     */
    public boolean isMacroDisabled() {
        return mDisableMacro;
    }

    /**
     * The endsWith entries also match names that carry any prefix.
     */
    public static boolean isGalaxyNoteOne(String model) {
        // "GT-N7000B" matches through its prefix and "XX-SGH-I717" through its suffix, while
        // "SC-05D" and the other equals entries must match the whole name exactly.
        return model.startsWith("GT-N7000")
                || model.startsWith("GT-N7005")
                || model.startsWith("SHV-E160")
                || model.endsWith("SGH-I717")
                || model.equals("SC-05D")
                || model.endsWith("SGH-T879")
                || model.equals("GT-I9220")
                || model.equals("GT-I9228")
                || model.equals("SCH-I889");
    }
}
