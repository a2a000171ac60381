package com.zenberix.scanditsdk.internal.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the device's last known location. There is one instance per process.
 */
public class LocationHub {

    private static final LocationHub sInstance = new LocationHub();

    private LocationHub() {
    }

    public static LocationHub getInstance() {
        return sInstance;
    }

    /**
     * Returns the most recent of the providers' last known locations, or null if there is none.
     * Providers the app has no permission for are skipped.
     */
    public Location getLastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location latest = null;
        for (String provider : manager.getAllProviders()) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                continue;
            }
            if (location != null && (latest == null || location.getTime() > latest.getTime())) {
                latest = location;
            }
        }
        return latest;
    }
}
