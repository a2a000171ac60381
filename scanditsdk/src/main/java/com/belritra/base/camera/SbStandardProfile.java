/*
 * Device profile that passes the torch, continuous-focus and macro disable flags to the base
 * profile.
 */
package com.belritra.base.camera;

import android.content.Context;
import android.hardware.Camera;

public class SbStandardProfile extends SbDeviceProfile {

	public SbStandardProfile(Context context, boolean disableTorch, boolean disableContinuous, boolean disableMacro) {
		super(context, disableTorch, disableContinuous, disableMacro);
	}

	/**
	 * Left empty, so this profile makes no camera parameter changes of its own.
	 */
	@Override
    public void setupCameraParameters(boolean frontCamera, Camera.Parameters camParams){
	}

}
