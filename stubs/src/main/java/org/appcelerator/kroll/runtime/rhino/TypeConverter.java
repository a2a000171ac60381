/*
 * Stand-in for the Titanium host's conversion of script values to Java arguments: Rhino's own
 * conversions, and a script function becomes a KrollFunction.
 */
package org.appcelerator.kroll.runtime.rhino;

import org.appcelerator.kroll.KrollFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class TypeConverter {

    public static boolean jsObjectToJavaBoolean(Object value, Scriptable scope) {
        return Context.toBoolean(value);
    }

    public static String jsObjectToJavaString(Object value, Scriptable scope) {
        return Context.toString(value);
    }

    public static float jsObjectToJavaFloat(Object value, Scriptable scope) {
        return (float) Context.toNumber(value);
    }

    public static int jsObjectToJavaInt(Object value, Scriptable scope) {
        return (int) Context.toNumber(value);
    }

    public static Object jsObjectToJavaObject(Object value, Scriptable scope) {
        if (value instanceof Function) {
            return new KrollFunction((Function) value);
        }
        return value;
    }
}
