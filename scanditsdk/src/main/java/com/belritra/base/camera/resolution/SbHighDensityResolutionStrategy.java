package com.belritra.base.camera.resolution;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

/**
 * High density: the largest supported preview size up to 1920x1080.
 */
public class SbHighDensityResolutionStrategy implements SbResolutionStrategy {

    private static final int MAX_WIDTH = 1920;
    private static final int MAX_HEIGHT = 1080;

    @Override
    public int[] getResolution(Context context, Camera camera) {
        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
        // Largest means the most pixels among the sizes that fit in 1920x1080. If none fits, the
        // first listed size is used.
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (size.width <= MAX_WIDTH && size.height <= MAX_HEIGHT
                    && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        if (best == null) {
            best = sizes.get(0);
        }
        return new int[] {best.width, best.height};
    }
}
