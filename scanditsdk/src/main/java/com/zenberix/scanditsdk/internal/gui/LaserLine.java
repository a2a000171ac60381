/*
 * Draws a horizontal laser-line bitmap across the middle of the view finder area supplied by
 * ViewFinderBase. getAbsoluteRect narrows that area to a thin band. drawIndicatorInRect picks the
 * white or the blue bitmap depending on isActive, tints it with a color from the base class, and
 * turns it 270 degrees in legacy mode.
 */
package com.zenberix.scanditsdk.internal.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.belritra.base.draw.SbDrawUtils;
import com.belritra.base.system.SbResourceUtils;
import com.belritra.base.view.SbImageButtonState;

public class LaserLine extends ViewFinderBase {

    private final SbImageButtonState mLineBlue;
    private final SbImageButtonState mLineWhite;

    public LaserLine(Context context, boolean isLegacy) {
        this(context, isLegacy, null);
    }

    public LaserLine(Context context, boolean isLegacy, ViewFinderBase viewFinder) {
        super(context, isLegacy, viewFinder);
        mLineBlue = new SbImageButtonState(SbResourceUtils.getResIdentifier(context, "scan_line_blue", "raw"));
        mLineWhite = new SbImageButtonState(SbResourceUtils.getResIdentifier(context, "scan_line_white", "raw"));
    }

    @Override
    protected Rect getAbsoluteRect() {
        Rect rect = super.getAbsoluteRect();
        // The band is 30 dp tall around the parent rect's vertical center. For example, a parent
        // spanning y 100 to 500 at density 1 gives y 285 to 315, with left and right unchanged.
        int halfHeight = pxFromDp(15);
        return new Rect(rect.left, rect.centerY() - halfHeight, rect.right, rect.centerY() + halfHeight);
    }

    @Override
    void drawIndicatorInRect(Context context, Canvas canvas, Rect rect) {
        Bitmap laserLine;
        int color = 0;
        if (isActive()) {
            laserLine = mLineWhite.getBitmap(context);
            // The recognized color is applied only if it differs from rgb(57, 192, 204). Otherwise
            // color stays 0, as it also does when the base color is white.
            if (getRecognizedColor() != Color.rgb(57, 192, 204)) {
                color = getRecognizedColor();
            }
        }
        else {
            // When inactive, the blue bitmap takes getColor unless that color is white, in which
            // case color stays 0.
            laserLine = mLineBlue.getBitmap(context);
            if (getColor() != Color.WHITE) {
                color = getColor();
            }
        }
        // The bitmap spans the rect's full width and is 14 dp tall, centered on the rect's
        // vertical center.
        SbDrawUtils.drawBitmap(
                context, canvas, laserLine,
                rect.left, rect.centerY() - pxFromDp(7),
                rect.right - rect.left, pxFromDp(14),
                false,
                isLegacy()? 270 : 0,
                color);
    }
}
