/*
 * Filters a camera's supported focus mode strings against a device profile and encodes the
 * remaining modes as a bit mask. SbCamera runs curateSupportedFocusModes first and passes its
 * result to getFocusingModeBitMask.
 */
package com.belritra.base.camera;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class SbFocusUtils {

    /**
     * The continuous-picture constant exists only from API 14, hence the runtime check alongside
     * the annotation.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static void removeContinuousPictureFocusingMode(List<String> focusingModes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            focusingModes.remove(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
    }
    
    private static void removeContinuousVideoFocusingMode(List<String> focusingModes) {
        focusingModes.remove(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
    }
    
    private static void removeMacroFocusingMode(List<String> focusingModes) {
        focusingModes.remove(Camera.Parameters.FOCUS_MODE_MACRO);
    }
    
    /**
     * Works on a copy, so the list taken from the camera parameters is left unchanged; List.remove
     * drops only the first match of each mode.
     */
    public static List<String> curateSupportedFocusModes(List<String> focusModes, SbDeviceProfile profile) {
        
        List<String> curated = new ArrayList<String>(focusModes);
        
        // Continuous video focusing is never offered.
        SbFocusUtils.removeContinuousVideoFocusingMode(curated);

        if (profile.isContinuousDisabled()) {
            SbFocusUtils.removeContinuousPictureFocusingMode(curated);
        }

        if (profile.isMacroDisabled()) {
            SbFocusUtils.removeMacroFocusingMode(curated);
        }
        
        return curated;
    }
    
    /**
     * Bits: 1 macro, 2 continuous picture (API 14 and later only), 4 continuous video, 8 auto, 16
     * fixed. A list with auto and macro gives 1 | 8 = 9. Curation removes continuous video, so bit
     * 4 is never set in the mask SbCamera builds.
     */
    public static int getFocusingModeBitMask(List<String> focusModes) {
        int bitMask = 0;
        
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
            bitMask |= (1 << 0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            bitMask |= (1 << 1);
        }
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            bitMask |= (1 << 2);
        }
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            bitMask |= (1 << 3);
        }
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
            bitMask |= (1 << 4);
        }
        
        return bitMask;
    }
    
}
