/*
 * Stand-in for the Titanium host's prototype of modules, the parent of a module's prototype.
 */
package org.appcelerator.kroll;

import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public abstract class KrollModulePrototype extends Proxy {

    /** Set by a module's prototype for its objects. */
    protected boolean isModule = false;

    /**
     * The prototype a module's shared prototype chains to. The host's module members are not stood
     * in for (the module calls none), so the chain goes on to the script's Object.prototype.
     */
    public static Scriptable getProxyPrototype() {
        return ScriptableObject.getObjectPrototype(RhinoRuntime.getGlobalScope());
    }
}
