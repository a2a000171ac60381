package com.zenberix.scanditsdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Facts about the device the overlays adapt to.
 */
public class BelritraSDKDeviceInfo {

    /**
     * A device with a large or extra-large screen counts as a tablet.
     */
    public static boolean isTabletDevice(Context context) {
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
