package com.belritra.base.camera;

import android.content.Context;
import android.hardware.Camera;

/**
 * Galaxy S5 models. Like Glass, they get no per-model flags and do not focus on an area while in
 * continuous mode.
 */
public class SbGalaxySxProfile extends SbDeviceProfile {

    public SbGalaxySxProfile(Context context) {
        super(context);
        mSupportsFocusOnAreaDuringContinuous = false;
    }

    @Override
    public void setupCameraParameters(boolean frontCamera, Camera.Parameters camParams) {
    }
}
