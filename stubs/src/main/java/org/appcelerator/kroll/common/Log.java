/*
 * Stand-in for the Titanium host's log, which the module's prototypes write to: here Android's log.
 */
package org.appcelerator.kroll.common;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
