/*
 * Stand-in for the Titanium host's maker of proxies that scripts create.
 */
package org.appcelerator.kroll.runtime.rhino;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class ProxyFactory {

    /**
     * A new script object of the named proxy class (its prototype class is the name followed by
     * "Prototype"), made from the arguments.
     */
    public static Scriptable createRhinoProxy(Context context, Scriptable scope, String proxyClassName,
            Object[] args) {
        Class<? extends Proxy> protoClass;
        try {
            protoClass = Class.forName(proxyClassName + "Prototype").asSubclass(Proxy.class);
        } catch (ClassNotFoundException e) {
            throw Context.throwAsScriptRuntimeEx(e);
        }
        return KrollBindings.getProxyBinding(context, scope, proxyClassName, protoClass)
                .jsConstructor(scope, args);
    }
}
