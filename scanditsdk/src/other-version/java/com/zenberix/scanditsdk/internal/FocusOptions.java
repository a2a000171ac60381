package com.zenberix.scanditsdk.internal;

import com.belritra.recognition.Native;
import com.belritra.recognition.NativeHandle;

/**
 * Class containing several specifications how the auto-focus should execute.
 */
class FocusOptions extends NativeHandle {
    /**
     * Near focus range.
     */
    public final static int RANGE_NEAR;
    /**
     * Far focus range.
     */
    public final static int RANGE_FAR;
    /**
     * Full focus range.
     */
    public final static int RANGE_FULL;
    static {
        // Range values are read from the native library when the class loads. They are not
        // compile-time constants.
        RANGE_NEAR = Native.SC_FOCUS_RANGE_NEAR_get();
        RANGE_FAR = Native.SC_FOCUS_RANGE_FAR_get();
        RANGE_FULL = Native.SC_FOCUS_RANGE_FULL_get();
    }

    /**
     * Each setter writes straight into the native options object. Getters read back from it, and
     * nothing is cached on the Java side.
     */
    FocusOptions() {
        super(Native.new_ScFocusOptions());
    }

    /**
     * Sets whether the camera should focus on a given point.
     *
     * @param value Whether to focus at a point.
     */
    void setFocusAtPoint(boolean value) {
        // Booleans cross the native boundary as 1 or 0. The getters treat any nonzero value as
        // true.
        Native.ScFocusOptions_focus_at_point_set(mNative, value ? 1 : 0);
    }

    /**
     * @return The current state of this variable which is used for focusing on the current point.
     */
    boolean getFocusAtPoint() {
        return Native.ScFocusOptions_focus_at_point_get(mNative)!=0;
    }

    /**
     * If set to \c true, an initial manual focus is required before continuous
     * auto focus action is triggered.
     */
    void setRequiresInitialFocus(boolean requiresInitialFocus) {
        // When true, continuous auto focus waits until one manual focus has happened.
        Native.ScFocusOptions_requires_initial_manual_focus_set(mNative, requiresInitialFocus ? 1 : 0);
    }

    /**
     * Identifies the current state of initial manual focus requirement.
     *
     * Returns \c true if the initial manual focus is required to trigger the continuous auto focus.
     */
    boolean getRequiresInitialFocus() {
        return Native.ScFocusOptions_requires_initial_manual_focus_get(mNative)!=0;
    }


    /**
     * Define the supported modes for auto-focus.
     */
    void setSupportedFocusModes(int supportedFocusModes) {
        // The value is passed through unchanged and is not checked against any set of modes here.
        Native.ScFocusOptions_supported_focus_modes_set(mNative, supportedFocusModes);
    }

    /**
     * Which auto-focus modes are supported.
     */
    int getSupportedFocusModes() {
        return Native.ScFocusOptions_supported_focus_modes_get(mNative);
    }

    /**
     * Update the primary focus range.
     * One of the RANGE_* constants.
     */
    void setPrimaryRange(int focusRange) {
        // Expects one of the RANGE_* values. Other values are not rejected here.
        Native.ScFocusOptions_primary_range_set(mNative, focusRange);
    }

    /**
     * One of the RANGE_* constants.
     * Primary range that the camera must try to focus on.
     */
    int getPrimaryRange() {
        return Native.ScFocusOptions_primary_range_get(mNative);
    }

    /**
     * Update the secondary focus range.
     * One of the RANGE_* constants.
     */
    void setSecondaryRange(int focusRange) {
        // Expects one of the RANGE_* values. It is not checked against the primary range.
        Native.ScFocusOptions_secondary_range_set(mNative, focusRange);
    }

    /**
     * One of the RANGE_* constants.
     * Secondary range that the camera must try to focus on.
     */
    int getSecondaryRange() {
        return Native.ScFocusOptions_secondary_range_get(mNative);
    }

    /**
     * Deallocate these focus options.
     */
    @Override
    protected void release(long nativeHandle) {
        // Frees the native object using the handle passed in.
        Native.delete_ScFocusOptions(nativeHandle);
    }

    /**
     * Set the auto-focus trigger interval.
     */
    public void setAutoFocusTriggerInterval(float focusTriggerInterval) {
        Native.ScFocusOptions_auto_focus_trigger_interval_set(mNative, focusTriggerInterval);
    }

    /**
     * Get the auto-focus trigger interval.
     */
    public float getAutoFocusTriggerInterval() {
        return Native.ScFocusOptions_auto_focus_trigger_interval_get(mNative);
    }
}
