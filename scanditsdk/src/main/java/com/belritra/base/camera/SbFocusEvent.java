package com.belritra.base.camera;

import android.graphics.Rect;

/**
 * A focus request for SbCamera. The mode is a Camera.Parameters focus mode; the area is only used
 * for ON_AREA, in the camera's -1000..1000 coordinates.
 */
public class SbFocusEvent {

    public enum Trigger {NONE, ON_AREA, CONTINUOUS};
    public enum RangeRestriction {NEAR, FAR, NONE};

    public Trigger trigger = Trigger.NONE;
    public String mode;
    public Rect area;
    public RangeRestriction rangeRestriction = RangeRestriction.NONE;
}
