package com.belritra.base.geometry;

/**
 * A rectangle given by its top-left corner and its size.
 */
public class SbRectangle {

    public float x;
    public float y;
    public float width;
    public float height;

    public SbRectangle(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
