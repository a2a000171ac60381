/*
 * Stand-in for the Titanium host's module proxy: a module hears the pause and resume of the host's
 * activity here.
 */
package org.appcelerator.kroll;

import android.app.Activity;

public class KrollModule extends KrollProxy {

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }
}
