/*
 * Stand-in for the engine binding's quadrilateral type of the maker's native recognition engine,
 * which can't be had. Instead it is a plain value: the four corners of a code in frame pixels.
 */
package com.belritra.recognition;

import android.graphics.Point;

public class Quadrilateral {
    public Point top_left;
    public Point top_right;
    public Point bottom_right;
    public Point bottom_left;

    public Quadrilateral(Point topLeft, Point topRight, Point bottomRight, Point bottomLeft) {
        top_left = topLeft;
        top_right = topRight;
        bottom_right = bottomRight;
        bottom_left = bottomLeft;
    }
}
