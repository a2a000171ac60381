/*
 * Serves as the Rhino prototype for a Titanium module: the first constructed instance of exactly
 * this class becomes a shared prototype, and other instances chain to it. JavaScript method names
 * map to numeric ids through findPrototypeId, initPrototypeId registers each id with its name,
 * arity and the class tag, and execIdCall dispatches tagged calls by id. The "View" property
 * follows the same id scheme through the instance-id methods and returns a ViewProxy binding
 * created on first read and cached on the nearest module prototype. dispose clears the shared
 * instance, so the next construction takes that role again.
 */
package com.zenberix.scanditsdk;

import org.appcelerator.kroll.KrollModulePrototype;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.kroll.runtime.rhino.KrollBindings;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.ProxyFactory;
import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;

@SuppressWarnings("serial")
/**
 * This class represents the module - it contains the module-level properties (class-level properties in JavaScript)
 * and methods (static functions in JavaScript).
 */
public class ScanditsdkModulePrototype extends KrollModulePrototype {

	// Logging constants and variables
	private static final boolean DBG = TiConfig.LOGD;
    private static final String TAG = "ScanditsdkModulePrototype";
	private static final String CLASS_TAG = "ScanditsdkModule";
    
	// This static object holds the ScanditsdkModulePrototype instance itself 
	private static ScanditsdkModulePrototype scanditsdkModulePrototype;
    
	/**
     * Returns the static instance of ScanditsdkModulePrototype.
     * @return The module proxy prototype
     */
    public static  ScanditsdkModulePrototype getProxyPrototype() {
		// Null before the first instance of this class is constructed and again after dispose.
		return scanditsdkModulePrototype;
	}

	/**
	 * Disposes the static instance of ScanditsdkModulePrototype.
	 */
	public static void dispose() {
		if (DBG) {
			Log.d(TAG, "dispose()");
		}
		
		// The next instance of exactly this class that is constructed becomes the shared prototype
		// and registers its class again.
		scanditsdkModulePrototype = null;
	}

	/**
	 * Constructor of ScanditsdkModulePrototype.
	 * The first instance of exactly this class is kept as the
	 * shared prototype and registered as a used prototype class.
	 */
	public ScanditsdkModulePrototype() {
		super();
		
		// See if scanditsdkModulePrototype is already assigned - if it is, 
		// we are running for the second time or later, and we don't
		// want to re-init.
		if (scanditsdkModulePrototype == null
				&& this.getClass().equals(ScanditsdkModulePrototype.class)) {
			scanditsdkModulePrototype = this;
			KrollGeneratedBindings
					.registerUsedPrototypeClass(this.getClass());
		}

		// Set on every instance, including ones that do not become the shared prototype.
		this.isModule = true;
	}
	
	public Scriptable getPrototype() {
		// The shared instance chains to the base module prototype, while any other instance chains
		// to the shared one and so inherits its ids.
		if (this == scanditsdkModulePrototype) {
			return KrollModulePrototype.getProxyPrototype();
		} else {
			return scanditsdkModulePrototype;
		}
	}

	protected Class<? extends Proxy> getParent() {
		return KrollModulePrototype.class;
	}
	
	protected KrollProxySupport createProxy(String creationUrl, Object[] creationArgs) {
		// Builds the native ScanditsdkModule proxy from the creation arguments and URL, tied to
		// this object's Rhino object.
		return KrollProxy.createProxy(ScanditsdkModule.class, getRhinoObject(), creationArgs, creationUrl);
	}

	// Common methods

	@SuppressWarnings("unused")
	private static final int
	ISTART                                                                       = 0,
	Id_constructor                                                               = ISTART+1,
    Id_createView                                                                = ISTART+2;
	/**
	 * Must equal the highest prototype id, here Id_createView = 2, so a new method id needs this
	 * raised too.
	 */
	public static final int
	MAX_PROTOTYPE_ID                                                             = ISTART+2;

	protected int getMaxPrototypeId() {
		return MAX_PROTOTYPE_ID;
	}

	protected int findPrototypeId(String s) {
		int id = 0;
		String X = null;
		// The length picks one candidate name, and the check below confirms the full text. For
		// example, "createXiew" also has length 10 but fails equals, so it yields 0.
		int s_length = s.length();
		if (s_length==10) { 
			X="createView";id=Id_createView;
		}  
		else if (s_length==11) { 
			X="constructor";id=Id_constructor;
		}  

		// A result of 0 means the name is not one of this class's methods.
		if (X!=null && X!=s && !X.equals(s)) id = 0;
		return id;
	}

	protected void initPrototypeId(int id) {
		String s;
		int arity;
		switch (id) {
		case Id_constructor:
			arity = 0;
			s = "constructor";
			break;
		case Id_createView: 
				arity=1; 
				s="createView";
				break;
		default:
			// Ids outside this class's range are set up by the parent prototype.
			super.initPrototypeId(id);
			return;
		}

		// The class tag lets execIdCall tell these methods apart from inherited ones.
		initPrototypeMethod(CLASS_TAG, id, s, arity);
	}

	@Override
	public Object execIdCall(IdFunctionObject idFunctionObject, Context cx,
			Scriptable scope, Scriptable thisObj, Object[] args) {
		// Functions without this class's tag belong to the parent and are handed back to it.
		if (!idFunctionObject.hasTag(CLASS_TAG)) {
			return super.execIdCall(idFunctionObject, cx, scope, thisObj, args);
		}
				
		// Walks up the prototype chain, since the receiver may be an object derived from the
		// module.
		while (thisObj != null && !(thisObj instanceof ScanditsdkModulePrototype)) {
			thisObj = thisObj.getPrototype();
		}

		ScanditsdkModulePrototype proto = (ScanditsdkModulePrototype) thisObj;

		int id = idFunctionObject.methodId();
		switch (id) {
			case Id_constructor: 
				return jsConstructor(scope, args);
			case Id_createView: 
				// The JavaScript arguments pass unchanged to the ViewProxy factory.
				return ProxyFactory.createRhinoProxy(cx, scope, "com.zenberix.scanditsdk.ViewProxy", args);
				
		}

		throw new IllegalArgumentException(String.valueOf(id));
	}
	
	@SuppressWarnings("all")
	protected int getMaxInstanceId() {
		return MAX_INSTANCE_ID;
	}
	
	private static final int
		Id_View                                                                      = 1;
	public static final int
		MAX_INSTANCE_ID                                                              = 1;

	protected int findInstanceIdInfo(String s) {
		int id = 0;
		String X = null;
		switch (s.length()) {
			case 4: X="View"; id=Id_View; break;
		};

		if (X!=null && X!=s && !X.equals(s)) id = 0;
		
		// Known names come back packed with the PERMANENT attribute. Unknown ones stay 0.
		return (id == 0) ? id : instanceIdInfo(PERMANENT, id);
	}

	protected String getInstanceIdName(int id) {
		switch (id) {
			case Id_View: return "View";
		}
		
		throw new IllegalArgumentException(
			String.valueOf(id));
	}

	protected Object getInstanceIdValue(int id, Scriptable start) {
		ScanditsdkModulePrototype p = this;
		// Uses the nearest ScanditsdkModulePrototype on the receiver's chain, or this object when
		// there is none.
		while (start != null && !(start instanceof ScanditsdkModulePrototype)) {
			start = start.getPrototype();
		}
		
		if (start instanceof ScanditsdkModulePrototype) {
			p = (ScanditsdkModulePrototype) start;
		}
		
		switch (id) {
			case Id_View: {
				// The binding is built once per prototype object and then reused.
				if (p.API_View == null) {
					Context context = Context.getCurrentContext();
					Scriptable scope = RhinoRuntime.getGlobalScope();
					p.API_View = KrollBindings.getProxyBinding(context,
							scope, "com.zenberix.scanditsdk.ViewProxy",
							com.zenberix.scanditsdk.ViewProxyPrototype.class);
				}
				return p.API_View;
			}
		}
	
		throw new IllegalArgumentException(String.valueOf(id));
	}

	protected void setInstanceIdValue(int id, Scriptable start, Object value) {
		Scriptable target = start;
		ScanditsdkModulePrototype p = this;
		while (start != null && !(start instanceof ScanditsdkModulePrototype)) {
			start = start.getPrototype();
		}
		if (start instanceof ScanditsdkModulePrototype) {
			p = (ScanditsdkModulePrototype) start;
		}
		switch (id) {
			case Id_View: {
				// A Proxy value replaces the cached binding. Any other value becomes a plain
				// "View" property on the original receiver, leaving the cache unchanged.
				if (value instanceof Proxy) {
					p.API_View = value;
				} else {
					defineProperty(target, "View", value, EMPTY);
				}
				
				return;
			}
		}

		throw new IllegalArgumentException(String.valueOf(id));
	}
	/**
	 * Stays null until the first read of View or until a Proxy is assigned to it.
	 */
	private Object API_View = null;

	@Override
	public String getClassName() {
		return CLASS_TAG;
	}
}
