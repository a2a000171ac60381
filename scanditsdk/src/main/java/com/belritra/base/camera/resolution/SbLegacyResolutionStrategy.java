package com.belritra.base.camera.resolution;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

/**
 * Standard definition: the supported preview size closest to 640x480.
 */
public class SbLegacyResolutionStrategy implements SbResolutionStrategy {

    private static final int TARGET_WIDTH = 640;
    private static final int TARGET_HEIGHT = 480;

    @Override
    public int[] getResolution(Context context, Camera camera) {
        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
        // Closest means the smallest sum of the width and height differences; on a tie the size
        // listed first wins.
        Camera.Size best = sizes.get(0);
        int bestDistance = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int distance = Math.abs(size.width - TARGET_WIDTH) + Math.abs(size.height - TARGET_HEIGHT);
            if (distance < bestDistance) {
                best = size;
                bestDistance = distance;
            }
        }
        return new int[] {best.width, best.height};
    }
}
