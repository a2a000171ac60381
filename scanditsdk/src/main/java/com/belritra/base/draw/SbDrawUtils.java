package com.belritra.base.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

public class SbDrawUtils {

    /**
     * Draws the bitmap scaled into the rect at (x, y), rotated by rotation degrees around the
     * rect's centre. A non-zero color replaces the bitmap's colors and keeps its alpha. A null
     * bitmap draws nothing.
     */
    public static void drawBitmap(Context context, Canvas canvas, Bitmap bitmap, int x, int y,
            int width, int height, boolean antiAlias, int rotation, int color) {
        if (bitmap == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(antiAlias);
        paint.setFilterBitmap(antiAlias);
        if (color != 0) {
            paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        }
        canvas.save();
        canvas.rotate(rotation, x + width / 2.0f, y + height / 2.0f);
        canvas.drawBitmap(bitmap, null, new Rect(x, y, x + width, y + height), paint);
        canvas.restore();
    }
}
