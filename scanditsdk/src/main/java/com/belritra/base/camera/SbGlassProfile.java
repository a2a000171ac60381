/*
 * Device profile that fixes the camera preview at 30 fps, turns off focusing on an area during
 * continuous focus, and uses a high-density resolution strategy by default.
 */
package com.belritra.base.camera;

import android.content.Context;
import android.hardware.Camera;

import com.belritra.base.camera.resolution.SbHighDensityResolutionStrategy;
import com.belritra.base.camera.resolution.SbResolutionStrategy;

public class SbGlassProfile extends SbDeviceProfile {

    public SbGlassProfile(Context context) {
        super(context);
        mSupportsFocusOnAreaDuringContinuous = false;
    }

    @Override
    public void setupCameraParameters(boolean frontCamera, Camera.Parameters camParams) {
        // Android gives these bounds in frames per second times 1000, so the range 30000 to 30000
        // pins the preview at exactly 30 fps.
        camParams.setPreviewFpsRange(30000, 30000);
    }


    @Override
    public SbResolutionStrategy createDefaultResolutionStrategy() {
        return new SbHighDensityResolutionStrategy();
    }
}
