/*
 * Stand-in for the Titanium host's record of the prototype classes in use, which it disposes when
 * a new runtime starts.
 */
package org.appcelerator.kroll.runtime.rhino;

import org.mozilla.javascript.Context;

import java.util.ArrayList;

public class KrollGeneratedBindings {

    private static ArrayList<Class<?>> usedPrototypeClasses = new ArrayList<Class<?>>();

    public static void registerUsedPrototypeClass(Class<?> protoClass) {
        usedPrototypeClasses.add(protoClass);
    }

    /** Calls the static dispose() of each prototype class registered, and forgets them. */
    static void disposeUsedPrototypes() {
        try {
            for (Class<?> protoClass : usedPrototypeClasses) {
                protoClass.getMethod("dispose").invoke(null);
            }
        } catch (ReflectiveOperationException e) {
            throw Context.throwAsScriptRuntimeEx(e);
        }
        usedPrototypeClasses.clear();
    }
}
