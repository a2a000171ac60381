/*
 * Stand-in for the Titanium host's Rhino runtime: the global scope scripts run in and the activity
 * they run for.
 */
package org.appcelerator.kroll.runtime.rhino;

import android.app.Activity;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class RhinoRuntime {

    private static Scriptable sGlobalScope;
    private static Activity sActivity;

    /**
     * Starts the runtime for an activity: the prototypes of an earlier runtime are disposed, and the
     * returned global scope is the one scripts run in. Rhino interprets, as it must on Android.
     */
    public static Scriptable init(Context context, Activity activity) {
        KrollGeneratedBindings.disposeUsedPrototypes();
        context.setOptimizationLevel(-1);
        sGlobalScope = context.initStandardObjects();
        sActivity = activity;
        return sGlobalScope;
    }

    public static Scriptable getGlobalScope() {
        return sGlobalScope;
    }

    public static Activity getActivity() {
        return sActivity;
    }
}
