/*
 * Draws a bitmap inside a rectangle and keeps the same current/target color fading as the text
 * button, but here the colors only decide whether the image is drawn at all. setImage scales the
 * bitmap once to fit the rectangle. render draws that copy through the passed view while either
 * current color has a nonzero alpha. Callers set targets or call fadeOut, then call fadeColors
 * each frame until it returns false.
 */
package com.zenberix.scanditsdk.deprecated.gui.standard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.zenberix.scanditsdk.deprecated.gui.BelritraSDKView;

public class BelritraSDKImageButton {

    /**
     * mWidth and mHeight are assigned before setImage because setImage scales to them. The current
     * colors start visible. The targets are not set here, so they start at 0, which is fully
     * transparent black, and fadeColors fades toward that until targets are set.
     */
    public BelritraSDKImageButton(int x, int y, int w, int h, Bitmap image) {
        mX = x;
        mY = y;
        mWidth = w;
        mHeight = h;
        setImage(image);

        mCurrentContentColor = Color.argb(255, 255, 255, 255);
        mCurrentBackgroundColor = Color.argb(150, 0, 0, 0);
    }

    /**
     * @return Whether there where any changes to the fading.
     */
    public boolean fadeColors() {
        // Each call halves the remaining per-channel gap between current and target with
        // truncating integer division, and snaps to the target once every channel is within 1. It
        // returns true if either color changed in this call.
        boolean changesOccured = false;
        if (mTargetContentColor != mCurrentContentColor) {
            int dr = Color.red(mTargetContentColor) - Color.red(mCurrentContentColor);
            int dg = Color.green(mTargetContentColor) - Color.green(mCurrentContentColor);
            int db = Color.blue(mTargetContentColor) - Color.blue(mCurrentContentColor);
            int da = Color.alpha(mTargetContentColor) - Color.alpha(mCurrentContentColor);
            if (Math.abs(dr) <= 1 && Math.abs(dg) <= 1 && Math.abs(db) <= 1 && Math.abs(da) <= 1) {
                mCurrentContentColor = mTargetContentColor;
            } else {
                int r = Color.red(mCurrentContentColor) + (dr / 2);
                int g = Color.green(mCurrentContentColor) + (dg / 2);
                int b = Color.blue(mCurrentContentColor) + (db / 2);
                int a = Color.alpha(mCurrentContentColor) + (da / 2);
                mCurrentContentColor = Color.argb(a, r, g, b);
            }

            changesOccured = true;
        }
        if (mTargetBackgroundColor != mCurrentBackgroundColor) {
            int dr = Color.red(mTargetBackgroundColor) - Color.red(mCurrentBackgroundColor);
            int dg = Color.green(mTargetBackgroundColor) - Color.green(mCurrentBackgroundColor);
            int db = Color.blue(mTargetBackgroundColor) - Color.blue(mCurrentBackgroundColor);
            int da = Color.alpha(mTargetBackgroundColor) - Color.alpha(mCurrentBackgroundColor);
            if (Math.abs(dr) <= 1 && Math.abs(dg) <= 1 && Math.abs(db) <= 1 && Math.abs(da) <= 1) {
                mCurrentBackgroundColor = mTargetBackgroundColor;
            } else {
                int r = Color.red(mCurrentBackgroundColor) + (dr / 2);
                int g = Color.green(mCurrentBackgroundColor) + (dg / 2);
                int b = Color.blue(mCurrentBackgroundColor) + (db / 2);
                int a = Color.alpha(mCurrentBackgroundColor) + (da / 2);
                mCurrentBackgroundColor = Color.argb(a, r, g, b);
            }

            changesOccured = true;
        }

        return changesOccured;
    }

    /**
     * The targets lose their alpha and keep their RGB. render stops drawing only after later
     * fadeColors calls bring both current alphas to 0.
     */
    public void fadeOut() {
        int r, g, b;

        r = Color.red(mTargetContentColor);
        g = Color.green(mTargetContentColor);
        b = Color.blue(mTargetContentColor);
        mTargetContentColor = Color.argb(0, r, g, b);

        r = Color.red(mTargetBackgroundColor);
        g = Color.green(mTargetBackgroundColor);
        b = Color.blue(mTargetBackgroundColor);
        mTargetBackgroundColor = Color.argb(0, r, g, b);
    }

    /**
     * A point at exactly mX + mWidth or mY + mHeight misses.
     */
    public boolean isWithin(int x, int y) {
        if (x >= mX && x < mX + mWidth && y >= mY && y < mY + mHeight) {
            return true;
        }

        return false;
    }

    public void render(Canvas canvas, BelritraSDKView v) {
        if (Color.alpha(mCurrentBackgroundColor) == 0 && Color.alpha(mCurrentContentColor) == 0) {
            // cull rendering if no part of the button is visible
            return;
        }

        // The bitmap is drawn without the current colors, so fading decides only when it
        // disappears, not how it looks.
        if (mImage != null) {
            v.drawBitmap(mImage, mX, mY, mWidth, mHeight, true, canvas);
        }

    }

    public int getX() {
        return mX;
    }

    public void setX(int x) {
        mX = x;
    }

    public int getY() {
        return mY;
    }

    public void setY(int y) {
        mY = y;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getTargetContentColor() {
        return mTargetContentColor;
    }

    public void setTargetContentColor(int targetContentColor) {
        mTargetContentColor = targetContentColor;
    }

    public int getTargetBackgroundColor() {
        return mTargetBackgroundColor;
    }

    public void setTargetBackgroundColor(int targetBackgroundColor) {
        mTargetBackgroundColor = targetBackgroundColor;
    }

    public int getCurrentContentColor() {
        return mCurrentContentColor;
    }

    public void setCurrentContentColor(int currentContentColor) {
        mCurrentContentColor = currentContentColor;
    }

    public int getCurrentBackgroundColor() {
        return mCurrentBackgroundColor;
    }

    public void setCurrentBackgroundColor(int currentBackgroundColor) {
        mCurrentBackgroundColor = currentBackgroundColor;
    }

    /**
     * One factor fits the bitmap inside mWidth by mHeight and keeps its aspect ratio. For example,
     * a 200 by 100 image in a 100 by 100 button gives factors 0.5 and 1.0, takes 0.5, and yields
     * 100 by 50. A null image leaves the previous image in place, and later size setters do not
     * rescale it.
     */
    public void setImage(Bitmap image) {
        if (image != null) {
            int width = image.getWidth();
            int height = image.getHeight();
            float scaleWidth = ((float) mWidth) / width;
            float scaleHeight = ((float) mHeight) / height;
            float finalScale = Math.min(scaleWidth, scaleHeight);

            // The scaled size is truncated to whole pixels, and filtering is enabled for the
            // scaling.
            Bitmap resizedImage = Bitmap.createScaledBitmap(image, (int) (finalScale * width), (int) (finalScale * height), true);

            mImage = resizedImage;
        }
    }

    private int mX;
    private int mY;
    private int mWidth;
    private int mHeight;
    private Bitmap mImage;

    private int mTargetContentColor;
    private int mTargetBackgroundColor;

    private int mCurrentContentColor;
    private int mCurrentBackgroundColor;

};
