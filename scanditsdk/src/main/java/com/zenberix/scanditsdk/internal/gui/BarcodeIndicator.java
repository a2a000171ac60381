/*
 * Draws a barcode's location as an outlined four-sided shape on a canvas. setLocation stores the
 * corners and rebuilds a closed path from them, and draw then strokes that path. The paint's color
 * and rounded-corner effect are applied at draw time, so setBorderColor and setCornerRadius show
 * on the next draw, while setStrokeWidth changes the paint at once.
 */
package com.zenberix.scanditsdk.internal.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.belritra.base.system.SbSystemUtils;
import com.belritra.recognition.Quadrilateral;

class BarcodeIndicator {

    private boolean mVisible;
    private int mBorderColor;
    private int mCornerRadius;
    private Path mPath = new Path();
    private Paint mBorderPaint;
    
    /**
     * Assigning this field directly does not rebuild mPath; only setLocation does, so the outline
     * keeps its old shape until then.
     */
    Quadrilateral mQuad;

    /**
     * Instantiates a new barcode indicator.
     *
     * @param context the context
     */
    public BarcodeIndicator(Context context) {
        init(context);
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    private void init(Context context) {
        mVisible = true;
        mBorderColor = Color.WHITE;
        mCornerRadius = 10;
        mBorderPaint = new Paint();
        mBorderPaint.setColor(mBorderColor);
        // The default stroke is 2 dp converted to pixels for this context, whereas setStrokeWidth
        // later takes raw pixels.
        mBorderPaint.setStrokeWidth(SbSystemUtils.pxFromDp(context, 2));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setFilterBitmap(true);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setFilterBitmap(true);
        updatePath();
    }

    /**
     * Sets the stroke width.
     *
     * @param width the width
     */
    public void setStrokeWidth(int width) {
        mBorderPaint.setStrokeWidth(width);
    }
    
    public void setLocation(Quadrilateral quad) {
    	mQuad = quad;
        updatePath();
    }

    private void updatePath() {
    	mPath.reset();
        // With no quadrilateral the path stays empty after reset, so draw strokes nothing even
        // while visible.
        if (mQuad == null) {
            return;
        }

        // The corners are joined in the order top_left, top_right, bottom_right, bottom_left, and
        // close() adds the fourth side back to top_left.
        mPath.moveTo(mQuad.top_left.x, mQuad.top_left.y);
        mPath.lineTo(mQuad.top_right.x, mQuad.top_right.y);
        mPath.lineTo(mQuad.bottom_right.x, mQuad.bottom_right.y);
        mPath.lineTo(mQuad.bottom_left.x, mQuad.bottom_left.y);
        mPath.close();
    }

    /**
     * Sets the corner radius.
     *
     * @param cornerRadius the corner radius
     */
    public void setCornerRadius(int cornerRadius) {
        mCornerRadius = cornerRadius;
    }

    /**
     * Draws the indicator outline if visible.
     *
     * @param canvas the canvas
     */
    public final void draw(Canvas canvas) {
        if (!mVisible) {
            return;
        }
        
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setPathEffect(new CornerPathEffect(mCornerRadius));
        canvas.drawPath(mPath, mBorderPaint);
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

}
