/*
 * Stand-in for the Titanium host's build settings: only the debug-log switch the module's
 * prototypes read, off as in a release build.
 */
package org.appcelerator.kroll.common;

public class TiConfig {

    public static boolean LOGD = false;
}
