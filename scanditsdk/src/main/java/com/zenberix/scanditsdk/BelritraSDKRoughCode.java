package com.zenberix.scanditsdk;

/**
 * The outline of a code that is located, with the likelihood that it is one. Corners 0 and 3 are
 * opposite each other, as are 1 and 2.
 */
public class BelritraSDKRoughCode {

    private int mX0, mY0, mX1, mY1, mX2, mY2, mX3, mY3;
    private float mAngle = 0.0f;
    private int mLikelihood = 0;
    private boolean mIsMainBarcode = false;

    public int getX0() {
        return mX0;
    }

    public int getY0() {
        return mY0;
    }

    public int getX1() {
        return mX1;
    }

    public int getY1() {
        return mY1;
    }

    public int getX2() {
        return mX2;
    }

    public int getY2() {
        return mY2;
    }

    public int getX3() {
        return mX3;
    }

    public int getY3() {
        return mY3;
    }

    public void setX0(int x) {
        mX0 = x;
    }

    public void setY0(int y) {
        mY0 = y;
    }

    public void setX1(int x) {
        mX1 = x;
    }

    public void setY1(int y) {
        mY1 = y;
    }

    public void setX2(int x) {
        mX2 = x;
    }

    public void setY2(int y) {
        mY2 = y;
    }

    public void setX3(int x) {
        mX3 = x;
    }

    public void setY3(int y) {
        mY3 = y;
    }

    /** Angle of the side from corner 0 to corner 1, in radians. */
    public float getAngle() {
        return mAngle;
    }

    public void setAngle(float angle) {
        mAngle = angle;
    }

    public int getLikelihood() {
        return mLikelihood;
    }

    public void setLikelihood(int likelihood) {
        mLikelihood = likelihood;
    }

    public void setIsMainBarcode(boolean isMainBarcode) {
        mIsMainBarcode = isMainBarcode;
    }

    /** The longer of the two sides that meet at corner 0. */
    public int getLongSide() {
        return Math.max(side(mX1, mY1), side(mX2, mY2));
    }

    /** The shorter of the two sides that meet at corner 0. */
    public int getShortSide() {
        return Math.min(side(mX1, mY1), side(mX2, mY2));
    }

    private int side(int x, int y) {
        return (int) Math.hypot(x - mX0, y - mY0);
    }
}
