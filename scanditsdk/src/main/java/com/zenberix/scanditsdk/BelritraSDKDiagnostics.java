package com.zenberix.scanditsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Records what happened during scanning (one instance per process), for a support report.
 */
public class BelritraSDKDiagnostics {

    private static BelritraSDKDiagnostics sInstance = null;

    private List<String> mEvents = new ArrayList<String>();

    public static synchronized BelritraSDKDiagnostics getInstance() {
        if (sInstance == null) {
            sInstance = new BelritraSDKDiagnostics();
        }
        return sInstance;
    }

    public synchronized void addEvent(String event, String detail) {
        mEvents.add(event + ": " + detail);
    }
}
