/*
 * Stand-in for the Titanium host's handle on a script function that native code calls back.
 */
package org.appcelerator.kroll;

import android.os.Handler;
import android.os.Looper;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.util.HashMap;
import java.util.Map;

public class KrollFunction {

    private final Function function;

    public KrollFunction(Function function) {
        this.function = function;
    }

    /**
     * Calls the function on the main thread, where scripts run, with one object that holds the
     * given values.
     */
    public void callAsync(final HashMap<String, Object> args) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Context context = Context.enter();
                try {
                    Scriptable scope = ScriptableObject.getTopLevelScope(function);
                    Scriptable object = context.newObject(scope);
                    for (Map.Entry<String, Object> entry : args.entrySet()) {
                        ScriptableObject.putProperty(object, entry.getKey(), entry.getValue());
                    }
                    function.call(context, scope, scope, new Object[] { object });
                } finally {
                    Context.exit();
                }
            }
        });
    }
}
