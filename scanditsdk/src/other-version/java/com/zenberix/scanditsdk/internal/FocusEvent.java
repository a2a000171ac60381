package com.zenberix.scanditsdk.internal;

import android.graphics.Rect;

import com.belritra.recognition.Native;
import com.belritra.recognition.NativeHandle;

/**
 * The focus event object provides feedback on how a focus operation was
 * executed.
 */
class FocusEvent extends NativeHandle {
    /**
     * No focus could be triggered.
     */
    public final static int TRIGGER_NONE;
    /**
     * The focus was triggered at a specific point.
     */
    public final static int TRIGGER_AT_POINT;
    /**
     * The focus was triggered without an explicit target.
     */
    public final static int TRIGGER_CONTINUOUS;
    static {
        // Values come from the native library when the class loads. They are not compile-time
        // constants, so they cannot be used as switch case labels.
        TRIGGER_NONE = Native.SC_FOCUS_TRIGGER_NONE_get();
        TRIGGER_AT_POINT = Native.SC_FOCUS_TRIGGER_AT_POINT_get();
        TRIGGER_CONTINUOUS = Native.SC_FOCUS_TRIGGER_CONTINUOUS_get();
    }

    /**
     * Allocate a new object.
     */
    FocusEvent() {
        super(Native.new_ScFocusEvent());
    }

    /**
     * Create new object from existing handle.
     * @param nativeHandle The Recognition handle.
     */
    FocusEvent(long nativeHandle) {
        super(nativeHandle);
    }

    /**
     * Deallocate this focus event.
     */
    @Override
    protected void release(long nativeHandle) {
        Native.delete_ScFocusEvent(mNative);
    }

    /**
     * @return How the focus was triggered, one of the TRIGGER_* constants.
     */
    int getTrigger() {
        return Native.ScFocusEvent_trigger_get(mNative);
    }

    /**
     * @return Range that was used to focus, one of the RANGE_* constants.
     */
    int getRange() {
        return Native.ScFocusEvent_range_get(mNative);
    }

    /**
     * Returns the rectangle object that defines the target location of
     * the focus operation in camera coordinate space.
     * Note that the coordinates might take values from @c -1000  up to
     * @c 1000.
     */
    static Rect getRect(long event) {
        // Works on a raw event handle, not on this object. Maps normalized coordinates v in 0..1
        // to v*2000-1000, giving -1000..1000. For example, x=0.25 with width 0.5 gives left -500
        // and right 500. The int cast truncates before 1000 is subtracted.
        long rectF = Native.ScFocusEvent_rect_get(event);
        long pointF = Native.ScRectangleF_position_get(rectF);
        float x = Native.ScPointF_x_get(pointF);
        float y = Native.ScPointF_y_get(pointF);
        long sizeF = Native.ScRectangleF_size_get(rectF);
        return new Rect((int)(x*2000)-1000,
                (int)(y*2000)-1000,
                (int)((x + Native.ScSizeF_width_get(sizeF))*2000)-1000,
                (int)((y + Native.ScSizeF_height_get(sizeF))*2000)-1000);
    }


}
