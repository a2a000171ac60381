package com.zenberix.scanditsdk.internal.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.zenberix.scanditsdk.BelritraSDKGlobals;
import com.belritra.base.system.SbSystemUtils;

/**
 * Base of the viewfinders the overlay draws. Centre, size and colours come from the globals: the
 * centre is the scanning hot spot, the size the viewfinder dimension for the view's size. A
 * viewfinder is active while it shows a recognized code.
 */
public abstract class ViewFinderBase {

    private final Context mContext;
    private final boolean mIsLegacy;
    private boolean mActive = false;
    private int mViewWidth = 0;
    private int mViewHeight = 0;

    /**
     * @param viewFinder the viewfinder this one replaces, whose state it takes over; may be null
     */
    public ViewFinderBase(Context context, boolean isLegacy, ViewFinderBase viewFinder) {
        mContext = context;
        mIsLegacy = isLegacy;
        if (viewFinder != null) {
            mActive = viewFinder.mActive;
        }
    }

    public boolean isLegacy() {
        return mIsLegacy;
    }

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    public int getColor() {
        BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(mContext);
        return toColor(globals.getViewfinderRed(), globals.getViewfinderGreen(),
                globals.getViewfinderBlue());
    }

    public int getRecognizedColor() {
        BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(mContext);
        return toColor(globals.getViewfinderRecognizedRed(),
                globals.getViewfinderRecognizedGreen(), globals.getViewfinderRecognizedBlue());
    }

    private static int toColor(float r, float g, float b) {
        return Color.rgb(Math.round(r * 255), Math.round(g * 255), Math.round(b * 255));
    }

    protected int pxFromDp(int dp) {
        return SbSystemUtils.pxFromDp(mContext, dp);
    }

    /**
     * The viewfinder's rectangle in the view it was last drawn in.
     */
    protected Rect getAbsoluteRect() {
        BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(mContext);
        int width = globals.getViewfinderWidthForView(mViewWidth, mViewHeight);
        int height = globals.getViewfinderHeightForView(mViewWidth, mViewHeight);
        int centerX = (int) (globals.getScanningHotSpotX() * mViewWidth);
        int centerY = (int) (globals.getScanningHotSpotY() * mViewHeight);
        return new Rect(centerX - width / 2, centerY - height / 2, centerX + width / 2,
                centerY + height / 2);
    }

    /**
     * Draws the viewfinder in a view of the given size.
     */
    public void draw(Canvas canvas, int viewWidth, int viewHeight) {
        mViewWidth = viewWidth;
        mViewHeight = viewHeight;
        drawIndicatorInRect(mContext, canvas, getAbsoluteRect());
    }

    abstract void drawIndicatorInRect(Context context, Canvas canvas, Rect rect);
}
