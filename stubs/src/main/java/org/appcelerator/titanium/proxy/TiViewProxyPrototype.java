/*
 * Stand-in for the Titanium host's prototype of views, the parent of a view proxy's prototype.
 */
package org.appcelerator.titanium.proxy;

import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public abstract class TiViewProxyPrototype extends Proxy {

    /**
     * The prototype a view's shared prototype chains to. The host's view members are not stood in
     * for (the module calls none), so the chain goes on to the script's Object.prototype.
     */
    public static Scriptable getProxyPrototype() {
        return ScriptableObject.getObjectPrototype(RhinoRuntime.getGlobalScope());
    }
}
