/*
 * Stand-in for the Titanium host's table of proxy bindings: the shared prototype of a proxy class,
 * made on first use.
 */
package org.appcelerator.kroll.runtime.rhino;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class KrollBindings {

    /**
     * The shared prototype of the named proxy: the one the prototype class keeps, or a new one,
     * which takes the class's shared slot when it is made.
     */
    public static Proxy getProxyBinding(Context context, Scriptable scope, String name,
            Class<? extends Proxy> protoClass) {
        try {
            Proxy binding = (Proxy) protoClass.getMethod("getProxyPrototype").invoke(null);
            if (binding == null) {
                binding = protoClass.newInstance();
                binding.setParentScope(scope);
                binding.activatePrototypeMap(binding.getMaxPrototypeId());
            }
            return binding;
        } catch (ReflectiveOperationException e) {
            throw Context.throwAsScriptRuntimeEx(e);
        }
    }
}
