package com.belritra.base.system;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class SbSystemUtils {

    /**
     * Converts density-independent pixels to pixels, rounded to the nearest pixel.
     */
    public static int pxFromDp(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static Point getDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return new Point(display.getWidth(), display.getHeight());
    }

    /**
     * The rotation, in degrees (0, 90, 180 or 270), that the camera's landscape image needs to
     * show upright on the default display. A device whose natural orientation is portrait carries
     * its camera turned by 90 degrees, so it needs 90 when held upright.
     */
    public static int getDisplayRotation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int degrees = wm.getDefaultDisplay().getRotation() * 90;
        Point size = getDisplaySize(context);
        boolean naturalPortrait = (degrees % 180 == 0) == (size.y > size.x);
        return ((naturalPortrait ? 90 : 0) - degrees + 360) % 360;
    }
}
