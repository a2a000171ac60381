/*
 * Draws a rectangular button with a text label and animates its colors: the background and the
 * text each have a current color that is drawn and a target color it moves toward. Callers change
 * targets, directly or through fadeOut, and then call fadeColors once per frame until it returns
 * false. render draws the current colors through the passed view and draws nothing while both are
 * fully transparent. isWithin tests a point against the same rectangle that render fills.
 */
package com.zenberix.scanditsdk.deprecated.gui.standard;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.zenberix.scanditsdk.deprecated.gui.BelritraSDKView;

import java.util.ArrayList;

public class BelritraSDKButton {

    /**
     * Current colors start at alpha 0 while the targets are opaque white text on black at alpha
     * 150, so a new button is invisible until fadeColors fades it in.
     */
    public BelritraSDKButton(int x, int y, int w, int h, String content, int fontSize, boolean wrap) {
        mX = x;
        mY = y;
        mWidth = w;
        mHeight = h;
        mContent = content;
        mFontSize = fontSize;
        mWrap = wrap;

        mTargetContentColor = Color.argb(255, 255, 255, 255);
        mTargetBackgroundColor = Color.argb(150, 0, 0, 0);

        mCurrentContentColor = Color.argb(0, 255, 255, 255);
        mCurrentBackgroundColor = Color.argb(0, 0, 0, 0);
    }

    /**
     * @return Whether there where any changes to the fading.
     */
    public boolean fadeColors() {
        // Each call moves every channel of a current color half of the remaining gap toward its
        // target, using truncating integer division, and snaps to the target once every channel is
        // within 1. For example, alpha going from 0 to 150 steps through 75, 112, 131, 140, 145,
        // 147, 148, 149 and then snaps to 150. The result is true whenever either color changed in
        // this call, including the snapping call, and false only once both already equal their
        // targets.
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
        // The background follows the same halving rule on its own, so the two colors can finish on
        // different calls.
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
     * Only the targets' alpha drops to 0 and their RGB is kept, so nothing changes on screen until
     * later fadeColors calls carry the current colors down.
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
     * The right and bottom edges are excluded: with mX 10 and mWidth 20, x from 10 to 29 hits and
     * x 30 misses, and the same holds vertically.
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

        v.drawRectangle(mX, mY, mX + mWidth, mY + mHeight, 0,
                mCurrentBackgroundColor, true, canvas);

        if (mContent != null) {
            // Without wrapping, the whole content is drawn once at the button's center point,
            // however wide it is.
            if (!mWrap) {
                v.drawText(mContent, mX + mWidth / 2, mY + mHeight / 2,
                        true, mFontSize, 0, mCurrentContentColor,
                        true, canvas);
            } else {
                Paint paint = new Paint();
                paint.setStyle(android.graphics.Paint.Style.FILL);
                paint.setTextSize(mFontSize);
                paint.setAntiAlias(true);
                Rect bounds = new Rect();
                // The full content is measured at the button's font size to estimate how many
                // characters fit on one line.
                paint.getTextBounds(mContent, 0, mContent.length(), bounds);

                // This assumes evenly wide characters and keeps a 10% margin: 40 characters
                // measuring 400 px in a 200 px button give a ratio of 2, and 40 / 2.2 = 18.18, so
                // 18 characters per line.
                double ratio = bounds.width() / (double) mWidth;
                double charsPerLineD = mContent.length() / (ratio * 1.1);
                int charsPerLine = (int) charsPerLineD;

                ArrayList<String> lineList = new ArrayList<String>();

                int i = 0;
                String line = "";
                // Words split on single spaces only, so consecutive spaces give empty words that
                // still take a separator.
                String[] split = mContent.split("[ ]");
                while (i < split.length) {
                    // a word that does not fit on an empty line is put on its own line
                    if (line.length() > 0 && line.length() + split[i].length() + 1 > charsPerLine) {
                        // When a word doesn't fit, the current line is flushed and i is not
                        // advanced, so the same word is tried again on an empty line.
                        lineList.add(line);

                        Log.e("BelritraSDK", "line: " + line + " " + split[i].length() + " " + charsPerLine);
                        line = "";

                    } else {
                        if (line == "") {
                            line = line + split[i];
                        } else {
                            line = line + " " + split[i];
                        }

                        // The last line is added as soon as the final word is appended, because
                        // the loop has no flush after it ends.
                        i += 1;
                        if (i == split.length) {
                            lineList.add(line);
                        }
                    }
                }

                int space = (int) (bounds.height() * 1.3);

                // startY moves up by whole line spaces, using integer division. With 3 lines, text
                // starts one space above the center and ends one space below it. With 2 lines,
                // text starts one space above the center and ends on it.
                int startY = mY + mHeight / 2 - (lineList.size() / 2) * space;

                for (i = 0; i < lineList.size(); i += 1) {
                    v.drawText(lineList.get(i), mX + mWidth / 2, startY + i * space,
                            true, mFontSize, 0, mCurrentContentColor,
                            true, canvas);
                }
            }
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

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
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

    public int getFontSize() {
        return mFontSize;
    }

    public void setFontSize(int fontSize) {
        mFontSize = fontSize;
    }

    private int mX;
    private int mY;
    private int mWidth;
    private int mHeight;
    private String mContent;
    private int mFontSize;
    private boolean mWrap;

    private int mTargetContentColor;
    private int mTargetBackgroundColor;

    private int mCurrentContentColor;
    private int mCurrentBackgroundColor;

};
