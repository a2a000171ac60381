package com.belritra.base.camera.resolution;

import android.content.Context;
import android.hardware.Camera;

/**
 * Chooses the preview resolution of an open camera.
 */
public interface SbResolutionStrategy {

    /**
     * Returns {width, height}, one of the camera's supported preview sizes.
     */
    public int[] getResolution(Context context, Camera camera);
}
