package com.zenberix.scanditsdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Automatically adjusting barcode picker - if possible it runs in portrait mode,
 * otherwise it switches the activity to landscape and runs in legacy mode.
 */
public class BelritraSDKAutoAdjustingBarcodePicker extends BelritraSDKBarcodePicker {

    /**
     * Create a barcode picker with a specific camera.
     *
     * @param activity the current activity
     * @param appKey the app key
     * @param cameraDirection One of CAMERA_FACING_FRONT and CAMERA_FACING_BACK. If the camera
     *                        with the preferred direction doesn't exist, the other direction
     *                        is used instead.
     */
    public BelritraSDKAutoAdjustingBarcodePicker(Activity activity, String appKey, int cameraDirection) {
        // Delegates to the working-range constructor so that chooseMode runs exactly once per
        // picker.
        this(activity, appKey, getPre43DefaultSettings(WorkingRange.STANDARD_RANGE, cameraDirection));
    }

    /**
     * Create an auto-adjusting barcode picker that will adjust to different working ranges.
     *
     * @param activity the current activity
     * @param appKey a valid app key 
     * @param cameraDirection One of CAMERA_FACING_FRONT and CAMERA_FACING_BACK. If the camera
     *                        with the preferred direction doesn't exist, the other direction
     *                        is used instead.
     * @param workingRange Specify the start and end points of the range in which to scan the items.
     */
    public BelritraSDKAutoAdjustingBarcodePicker(Activity activity, String appKey, int cameraDirection,
            WorkingRange workingRange) {
        // chooseMode is evaluated as a constructor argument, so it runs before the base
        // constructor builds the engine and views. It must be static because no instance methods
        // may run before super.
        super(activity, appKey, getPre43DefaultSettings(workingRange, cameraDirection), chooseMode(activity));
    }

    /**
     * Create an auto-adjusting barcode picker with specific scan settings.
     *
     * @param activity the current activity
     * @param appKey a valid app key
     * @param scanSettings Settings for the barcode picker. Contains information about the supported
     *                     barcodes.
     */
    public BelritraSDKAutoAdjustingBarcodePicker(Activity activity, String appKey,
            BelritraSDKScanSettings scanSettings) {
        super(activity, appKey, scanSettings, chooseMode(activity));
    }

    /**
     * First determines whether the device can run the portrait picker. If it can not, it switches
     * the activity to landscape mode.
     *
     * @param activity the activity
     * @return true if and only if we need to switch to the legacy picker
     */
    private static boolean chooseMode(Activity activity) {
        // Legacy mode is simply the negation of the device check, so the two can never disagree.
        boolean isLegacy = !canRunPortraitPicker();

        if (isLegacy) {
            // Only the legacy case changes the activity orientation. When the portrait picker can
            // run, the activity's own orientation is left untouched.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        return isLegacy;
    }
}
