/*
 * Stand-in for the Titanium host's script object of a native proxy, on the real Rhino. A
 * prototype's shared instance holds the script methods (Rhino's IdScriptableObject); each object
 * made from it holds the native proxy (KrollProxySupport) that the methods hand on to.
 */
package org.appcelerator.kroll.runtime.rhino;

import org.appcelerator.kroll.KrollProxySupport;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdScriptableObject;
import org.mozilla.javascript.Scriptable;

public abstract class Proxy extends IdScriptableObject {

    private KrollProxySupport proxy;

    /** The native proxy behind this script object. */
    public KrollProxySupport getProxy() {
        return proxy;
    }

    public Scriptable getRhinoObject() {
        return this;
    }

    protected abstract int getMaxPrototypeId();

    protected abstract KrollProxySupport createProxy(String creationUrl, Object[] args);

    /**
     * A new script object of this prototype's class, with a native proxy made from the arguments.
     * The host also passes the creating script's URL; the stand-in keeps none.
     */
    protected Scriptable jsConstructor(Scriptable scope, Object[] args) {
        Proxy object;
        try {
            object = getClass().newInstance();
        } catch (ReflectiveOperationException e) {
            throw Context.throwAsScriptRuntimeEx(e);
        }
        object.setParentScope(scope);
        object.proxy = object.createProxy(null, args);
        return object;
    }

    // Rhino reads and writes instance values by id alone; the prototypes also take the object the
    // lookup is on.

    @Override
    protected Object getInstanceIdValue(int id) {
        return getInstanceIdValue(id, this);
    }

    protected Object getInstanceIdValue(int id, Scriptable start) {
        return super.getInstanceIdValue(id);
    }

    @Override
    protected void setInstanceIdValue(int id, Object value) {
        setInstanceIdValue(id, this, value);
    }

    protected void setInstanceIdValue(int id, Scriptable start, Object value) {
        super.setInstanceIdValue(id, value);
    }
}
