/*
 * Exposes the scanner view's Java methods to Rhino JavaScript through one shared prototype object.
 * A script call reaches execIdCall, which checks the function's tag, walks the receiver's
 * prototype chain to a ViewProxyPrototype and switches on the numeric id to a wrapper method. Each
 * wrapper unwraps the ViewProxy behind the receiver, checks the argument count, converts arguments
 * with TypeConverter and forwards them, rethrowing any Throwable as a script error.
 * findPrototypeId maps names to ids and initPrototypeId maps ids back to named functions with a
 * declared length, so these tables, execIdCall and the Id_ constants must stay in step. A static
 * field holds the single shared instance, set by the first exact-class construction and cleared by
 * dispose.
 */
package com.zenberix.scanditsdk;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.appcelerator.titanium.proxy.TiViewProxyPrototype;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/**
 * Rhino prototype for the view proxy. Instances chain to the shared instance, which chains to the
 * TiViewProxyPrototype prototype, so methods not found here resolve through the parent.
 */
public class ViewProxyPrototype extends TiViewProxyPrototype
{
	/**
	 * Read once when the class is initialised; every debug log line in this class is guarded by
	 * it, so later changes to TiConfig.LOGD have no effect here.
	 */
	private static final boolean DBG = TiConfig.LOGD;
	/**
	 * Log tag only. CLASS_TAG below is a separate value that identifies this class's functions to
	 * Rhino and is returned as the script-visible class name.
	 */
	private static final String TAG = "ViewProxyPrototype";
	/**
	 * Tag attached to every function registered through initPrototypeMethod. execIdCall compares
	 * it to tell this class's ids apart from the parent's ids, which share the same small integer
	 * range.
	 */
	private static final String CLASS_TAG = "ViewProxy";
	/**
	 * The one instance that acts as the shared prototype. It is written by the constructor when
	 * null, read by getPrototype and getProxyPrototype, and cleared by dispose; null means no
	 * instance is registered yet or the registration was discarded.
	 */
	private static ViewProxyPrototype viewProxyPrototype = null;

	/**
	 * Returns the registered shared instance, or null before the first exact-class construction or
	 * after dispose.
	 */
	public static ViewProxyPrototype getProxyPrototype() {
		return viewProxyPrototype;
	}

	/**
	 * Clears the shared instance so that the next ViewProxyPrototype constructed registers itself
	 * again. Between this call and that construction, getPrototype on other instances returns the
	 * now-null field.
	 */
	public static void dispose() {
		if (DBG) {
			Log.d(TAG, "dispose()");
		}
		viewProxyPrototype = null;
	}

	/**
	 * Only the first instance whose runtime class is exactly ViewProxyPrototype is registered;
	 * later instances and subclass instances leave the static field untouched.
	 */
	public ViewProxyPrototype() {
		super();

		// The exact-class check stops a subclass instance from taking the shared slot, which would
		// make later ViewProxyPrototype instances chain to a subclass.
		if (viewProxyPrototype == null
				&& this.getClass().equals(ViewProxyPrototype.class)) {
			viewProxyPrototype = this;
			// Registers the class with the binding registry only once per registration, alongside
			// setting the field, so a second construction does not register it again.
			KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
		}
	}
	
	/**
	 * Builds the two-level chain: the shared instance points at the parent's shared prototype, and
	 * every other instance points at the shared instance. With no registered instance, a
	 * non-shared instance gets null.
	 */
	@Override
	public Scriptable getPrototype() {
		if (this == viewProxyPrototype) {
			return TiViewProxyPrototype.getProxyPrototype();
		} else {
			return viewProxyPrototype;
		}
	}

	/**
	 * Names the parent prototype class, the same class whose shared prototype getPrototype returns
	 * for the registered instance.
	 */
	protected Class<? extends Proxy> getParent() {
		return TiViewProxyPrototype.class;
	}

	/**
	 * Creates the Java ViewProxy behind a new script object, passing this prototype's Rhino object
	 * along with the constructor arguments and creation URL unchanged.
	 */
	protected KrollProxySupport createProxy(String creationUrl, Object[] args) {
		return KrollProxy.createProxy(ViewProxy.class,
			getRhinoObject(),
			args,
			creationUrl
		);
	}

	/**
	 * Pattern shared by the wrappers below: cast the receiver to Proxy, take its Java proxy as a
	 * ViewProxy, validate, convert and forward. A receiver that is not a Proxy, or whose proxy is
	 * not a ViewProxy, throws ClassCastException, and the catch rethrows it to the script.
	 */
	public void showSearchBar(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "showSearchBar()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			// Only a lower bound is enforced; extra arguments are ignored. For example
			// showSearchBar(true, 5) forwards true and drops 5, while showSearchBar() throws with
			// "Expected 1 but got 0".
			if (args.length < 1) {
				throw new IllegalArgumentException("showSearchBar: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			// The type test happens before conversion, so only a real Boolean passes. A script
			// passing 1 or "true" gets the message logged at error level and then an
			// IllegalArgumentException, even though the converter might have accepted it.
			if ((args[0] instanceof Boolean) == false) {
				String errorMessage = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, errorMessage);
				throw new IllegalArgumentException(errorMessage);
			}
			boolean arg0 = (Boolean) TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);

			proxy.showSearchBar(arg0);

		} 
		catch (Throwable t) {
			// Context.throwAsScriptRuntimeEx always throws, wrapping the Throwable so the script
			// sees an exception instead of the Java error escaping into the host.
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Takes the first argument as a function object. No type check runs beforehand, so the cast to
	 * KrollFunction is the only guard.
	 */
	public void setSuccessCallback(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setSuccessCallback()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("setSuccessCallback: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			// A converted value that is not a KrollFunction makes this cast throw
			// ClassCastException, reported to the script through the catch below; a null result
			// passes the cast and is forwarded as null.
			KrollFunction arg0 = (KrollFunction) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			proxy.setSuccessCallback(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Boolean-only setter with the same count check, strict Boolean test and forward as
	 * showSearchBar.
	 */
	public void force2dRecognition(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "force2dRecognition()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("force2dRecognition: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			if ((args[0] instanceof Boolean) == false) {
				String errorMessage = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, errorMessage);
				throw new IllegalArgumentException(errorMessage);
			}
			boolean arg0 = (Boolean) TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);

			proxy.force2dRecognition(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * String setter: the argument is converted with jsObjectToJavaString without a type test, so a
	 * number or object reaches the proxy as whatever string the converter produces.
	 */
	public void setToolBarButtonCaption(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setToolBarButtonCaption()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("setToolBarButtonCaption: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			// The null initial value is overwritten at once by the conversion; what the proxy
			// receives for a script null or undefined is decided by TypeConverter.
			String arg0 = null;
			arg0 = (String) TypeConverter.jsObjectToJavaString(args[0], thisObj);

			proxy.setToolBarButtonCaption(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Same string pattern as setToolBarButtonCaption: one required argument, converted and
	 * forwarded as is.
	 */
	public void setSearchBarActionButtonCaption(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setSearchBarActionButtonCaption()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("setSearchBarActionButtonCaption: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			String arg0 = null;
			arg0 = (String) TypeConverter.jsObjectToJavaString(args[0], thisObj);

			proxy.setSearchBarActionButtonCaption(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Boolean-only setter: at least one argument, which must be a Boolean, forwarded as a
	 * primitive boolean.
	 */
	public void setUpceEnabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setUpceEnabled()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("setUpceEnabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			if ((args[0] instanceof Boolean) == false) {
				String errorMessage = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, errorMessage);
				throw new IllegalArgumentException(errorMessage);
			}
			boolean arg0 = (Boolean) TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);

			proxy.setUpceEnabled(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Boolean-only setter following the same rules as setUpceEnabled; a non-Boolean first argument
	 * is logged and rejected before the proxy is touched.
	 */
	public void drawStaticViewfinder(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "drawStaticViewfinder()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("drawStaticViewfinder: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			if ((args[0] instanceof Boolean) == false) {
				String errorMessage = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, errorMessage);
				throw new IllegalArgumentException(errorMessage);
			}
			boolean arg0 = (Boolean) TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);

			proxy.drawStaticViewfinder(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Boolean-only setter; as with the others, the proxy call is skipped entirely when validation
	 * fails, so the view state stays unchanged.
	 */
	public void setInverseRecognitionEnabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setInverseRecognitionEnabled()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("setInverseRecognitionEnabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			if ((args[0] instanceof Boolean) == false) {
				String errorMessage = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, errorMessage);
				throw new IllegalArgumentException(errorMessage);
			}
			boolean arg0 = (Boolean) TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);

			proxy.setInverseRecognitionEnabled(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Two-number setter. At least two arguments are needed, each converted to float with no type
	 * test; for example setViewfinderSize(0.5, 0.25) forwards 0.5f and 0.25f in that order.
	 */
	public void setViewfinderSize(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setViewfinderSize()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 2) {
				throw new IllegalArgumentException("setViewfinderSize: Invalid number of arguments. Expected 2 but got " + args.length);
			}

			// Conversion to float may lose precision for script numbers, which are doubles; 0.1
			// arrives as the nearest float value.
			float arg0 = 0;
			arg0 = (float) TypeConverter.jsObjectToJavaFloat(args[0], thisObj);
			float arg1 = 0;
			arg1 = (float) TypeConverter.jsObjectToJavaFloat(args[1], thisObj);

			proxy.setViewfinderSize(arg0, arg1);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * String setter with one required argument; no checks on content or length happen here.
	 */
	public void setSearchBarCancelButtonCaption(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setSearchBarCancelButtonCaption()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("setSearchBarCancelButtonCaption: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			String arg0 = null;
			arg0 = (String) TypeConverter.jsObjectToJavaString(args[0], thisObj);

			proxy.setSearchBarCancelButtonCaption(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Takes no arguments and performs no count check, so anything passed by the script is ignored.
	 */
	public void ignorePreviewAspectRatio(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "ignorePreviewAspectRatio()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			

			proxy.ignorePreviewAspectRatio();

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Boolean-only setter; a missing argument and a wrong type produce two different messages, and
	 * only the type error is logged before being thrown.
	 */
	public void drawViewfinderTextHook(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "drawViewfinderTextHook()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("drawViewfinderTextHook: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			if ((args[0] instanceof Boolean) == false) {
				String errorMessage = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, errorMessage);
				throw new IllegalArgumentException(errorMessage);
			}
			boolean arg0 = (Boolean) TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);

			proxy.drawViewfinderTextHook(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Two-float setter using the same count check and conversion order as setViewfinderSize; the
	 * first argument maps to the proxy's first parameter.
	 */
	public void setScanningHotSpot(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setScanningHotSpot()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 2) {
				throw new IllegalArgumentException("setScanningHotSpot: Invalid number of arguments. Expected 2 but got " + args.length);
			}

			float arg0 = 0;
			arg0 = (float) TypeConverter.jsObjectToJavaFloat(args[0], thisObj);
			float arg1 = 0;
			arg1 = (float) TypeConverter.jsObjectToJavaFloat(args[1], thisObj);

			proxy.setScanningHotSpot(arg0, arg1);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Single-number setter: one argument converted to float without a type test and forwarded.
	 */
	public void setInfoBannerOffset(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setInfoBannerOffset()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("setInfoBannerOffset: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			float arg0 = 0;
			arg0 = (float) TypeConverter.jsObjectToJavaFloat(args[0], thisObj);

			proxy.setInfoBannerOffset(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Boolean-only setter, validated and forwarded the same way as setQrEnabled and the other
	 * Enabled methods.
	 */
	public void setDataMatrixEnabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setDataMatrixEnabled()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("setDataMatrixEnabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			if ((args[0] instanceof Boolean) == false) {
				String errorMessage = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, errorMessage);
				throw new IllegalArgumentException(errorMessage);
			}
			boolean arg0 = (Boolean) TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);

			proxy.setDataMatrixEnabled(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * No-argument call forwarded directly; any arguments from the script are ignored.
	 */
	public void reset(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "reset()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			

			proxy.reset();

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Four-argument call, the only one in this class: two floats followed by two ints, converted
	 * in argument order. For example (0.1, 0.2, 40, 40) forwards 0.1f, 0.2f, 40 and 40; fewer than
	 * four arguments throws before any conversion.
	 */
	public void setTorchButtonRelativePositionAndSize(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setTorchButtonRelativePositionAndSize()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 4) {
				throw new IllegalArgumentException("setTorchButtonRelativePositionAndSize: Invalid number of arguments. Expected 4 but got " + args.length);
			}

			float arg0 = 0;
			arg0 = (float) TypeConverter.jsObjectToJavaFloat(args[0], thisObj);
			float arg1 = 0;
			arg1 = (float) TypeConverter.jsObjectToJavaFloat(args[1], thisObj);
			// The last two arguments go through the int converter, so a fractional script number
			// is narrowed by TypeConverter rather than passed as a float.
			int arg2 = 0;
			arg2 = (int) TypeConverter.jsObjectToJavaInt(args[2], thisObj);
			int arg3 = 0;
			arg3 = (int) TypeConverter.jsObjectToJavaInt(args[3], thisObj);

			proxy.setTorchButtonRelativePositionAndSize(arg0, arg1, arg2, arg3);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Single int setter; the value is converted and forwarded without range checks, so zero or
	 * negative lengths are left for the proxy to handle.
	 */
	public void setMinSearchBarBarcodeLength(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setMinSearchBarBarcodeLength()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("setMinSearchBarBarcodeLength: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			int arg0 = 0;
			arg0 = (int) TypeConverter.jsObjectToJavaInt(args[0], thisObj);

			proxy.setMinSearchBarBarcodeLength(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Same function-argument handling as setSuccessCallback: converted, cast to KrollFunction and
	 * forwarded.
	 */
	public void setCancelCallback(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setCancelCallback()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("setCancelCallback: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			KrollFunction arg0 = (KrollFunction) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			proxy.setCancelCallback(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * No-argument call under the name as registered in the id tables; a script must use this exact
	 * spelling, because findPrototypeId matches it letter for letter.
	 */
	public void stopScannning(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "stopScannning()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			

			proxy.stopScannning();

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Boolean-only setter with the standard count and strict type checks.
	 */
	public void setTorchEnabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setTorchEnabled()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("setTorchEnabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			if ((args[0] instanceof Boolean) == false) {
				String errorMessage = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, errorMessage);
				throw new IllegalArgumentException(errorMessage);
			}
			boolean arg0 = (Boolean) TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);

			proxy.setTorchEnabled(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * No-argument call forwarded directly to the proxy.
	 */
	public void resetGUI(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "resetGUI()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			

			proxy.resetGUI();

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Boolean-only setter; the instanceof test rejects null and undefined as well, since neither
	 * is a Boolean.
	 */
	public void setItfEnabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setItfEnabled()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("setItfEnabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			if ((args[0] instanceof Boolean) == false) {
				String errorMessage = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, errorMessage);
				throw new IllegalArgumentException(errorMessage);
			}
			boolean arg0 = (Boolean) TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);

			proxy.setItfEnabled(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Boolean-only setter following the common pattern.
	 */
	public void setMicroDataMatrixEnabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setMicroDataMatrixEnabled()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("setMicroDataMatrixEnabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			if ((args[0] instanceof Boolean) == false) {
				String errorMessage = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, errorMessage);
				throw new IllegalArgumentException(errorMessage);
			}
			boolean arg0 = (Boolean) TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);

			proxy.setMicroDataMatrixEnabled(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Boolean-only setter following the common pattern.
	 */
	public void setQrEnabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setQrEnabled()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("setQrEnabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			if ((args[0] instanceof Boolean) == false) {
				String errorMessage = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, errorMessage);
				throw new IllegalArgumentException(errorMessage);
			}
			boolean arg0 = (Boolean) TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);

			proxy.setQrEnabled(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Single int setter mirroring setMinSearchBarBarcodeLength; nothing here checks that the
	 * maximum is at least the minimum.
	 */
	public void setMaxSearchBarBarcodeLength(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setMaxSearchBarBarcodeLength()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("setMaxSearchBarBarcodeLength: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			int arg0 = 0;
			arg0 = (int) TypeConverter.jsObjectToJavaInt(args[0], thisObj);

			proxy.setMaxSearchBarBarcodeLength(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * String setter with one required argument, converted and forwarded.
	 */
	public void setTextForInitializingCamera(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setTextForInitializingCamera()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("setTextForInitializingCamera: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			String arg0 = null;
			arg0 = (String) TypeConverter.jsObjectToJavaString(args[0], thisObj);

			proxy.setTextForInitializingCamera(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Boolean-only setter following the common pattern.
	 */
	public void setVibrateEnabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setVibrateEnabled()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("setVibrateEnabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			if ((args[0] instanceof Boolean) == false) {
				String errorMessage = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, errorMessage);
				throw new IllegalArgumentException(errorMessage);
			}
			boolean arg0 = (Boolean) TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);

			proxy.setVibrateEnabled(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Boolean-only setter following the common pattern.
	 */
	public void setCode128Enabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setCode128Enabled()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("setCode128Enabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			if ((args[0] instanceof Boolean) == false) {
				String errorMessage = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, errorMessage);
				throw new IllegalArgumentException(errorMessage);
			}
			boolean arg0 = (Boolean) TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);

			proxy.setCode128Enabled(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Two-argument setup call: the first argument is converted to String and the second to int,
	 * and both are forwarded in that order. Fewer than two arguments throws with "Expected 2".
	 */
	public void init(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "init()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 2) {
				throw new IllegalArgumentException("init: Invalid number of arguments. Expected 2 but got " + args.length);
			}

			// Neither conversion is preceded by a type test, so a number as the first argument or
			// a string as the second is handed to TypeConverter as is.
			String arg0 = null;
			arg0 = (String) TypeConverter.jsObjectToJavaString(args[0], thisObj);
			int arg1 = 0;
			arg1 = (int) TypeConverter.jsObjectToJavaInt(args[1], thisObj);

			proxy.init(arg0, arg1);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * String setter with one required argument.
	 */
	public void setTextForInitialScanScreenState(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setTextForInitialScanScreenState()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("setTextForInitialScanScreenState: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			String arg0 = null;
			arg0 = (String) TypeConverter.jsObjectToJavaString(args[0], thisObj);

			proxy.setTextForInitialScanScreenState(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Boolean-only setter following the common pattern.
	 */
	public void setCode39Enabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setCode39Enabled()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("setCode39Enabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			if ((args[0] instanceof Boolean) == false) {
				String errorMessage = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, errorMessage);
				throw new IllegalArgumentException(errorMessage);
			}
			boolean arg0 = (Boolean) TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);

			proxy.setCode39Enabled(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * String setter with one required argument.
	 */
	public void setTextForBarcodePresenceDetected(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setTextForBarcodePresenceDetected()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("setTextForBarcodePresenceDetected: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			String arg0 = null;
			arg0 = (String) TypeConverter.jsObjectToJavaString(args[0], thisObj);

			proxy.setTextForBarcodePresenceDetected(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * No-argument call forwarded directly; arguments from the script are ignored.
	 */
	public void startScanning(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "startScanning()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			

			proxy.startScanning();

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * String setter with one required argument.
	 */
	public void setSearchBarPlaceholderText(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setSearchBarPlaceholderText()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("setSearchBarPlaceholderText: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			String arg0 = null;
			arg0 = (String) TypeConverter.jsObjectToJavaString(args[0], thisObj);

			proxy.setSearchBarPlaceholderText(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Boolean-only setter following the common pattern.
	 */
	public void setBeepEnabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setBeepEnabled()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("setBeepEnabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			if ((args[0] instanceof Boolean) == false) {
				String errorMessage = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, errorMessage);
				throw new IllegalArgumentException(errorMessage);
			}
			boolean arg0 = (Boolean) TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);

			proxy.setBeepEnabled(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Boolean-only setter; despite taking a flag, it is checked exactly like the Enabled setters.
	 */
	public void switchTorchOn(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "switchTorchOn()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("switchTorchOn: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			if ((args[0] instanceof Boolean) == false) {
				String errorMessage = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, errorMessage);
				throw new IllegalArgumentException(errorMessage);
			}
			boolean arg0 = (Boolean) TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);

			proxy.switchTorchOn(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * String setter with one required argument.
	 */
	public void setTextForBarcodeDecodingInProgress(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setTextForBarcodeDecodingInProgress()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("setTextForBarcodeDecodingInProgress: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			String arg0 = null;
			arg0 = (String) TypeConverter.jsObjectToJavaString(args[0], thisObj);

			proxy.setTextForBarcodeDecodingInProgress(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Boolean-only setter following the common pattern.
	 */
	public void showToolBar(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "showToolBar()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("showToolBar: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			if ((args[0] instanceof Boolean) == false) {
				String errorMessage = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, errorMessage);
				throw new IllegalArgumentException(errorMessage);
			}
			boolean arg0 = (Boolean) TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);

			proxy.showToolBar(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Boolean-only setter following the common pattern.
	 */
	public void setEan13AndUpc12Enabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setEan13AndUpc12Enabled()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("setEan13AndUpc12Enabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			if ((args[0] instanceof Boolean) == false) {
				String errorMessage = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, errorMessage);
				throw new IllegalArgumentException(errorMessage);
			}
			boolean arg0 = (Boolean) TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);

			proxy.setEan13AndUpc12Enabled(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Boolean-only setter following the common pattern.
	 */
	public void set2DScanningEnabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "set2DScanningEnabled()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("set2DScanningEnabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			if ((args[0] instanceof Boolean) == false) {
				String errorMessage = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, errorMessage);
				throw new IllegalArgumentException(errorMessage);
			}
			boolean arg0 = (Boolean) TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);

			proxy.set2DScanningEnabled(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Boolean-only setter following the common pattern.
	 */
	public void setEan8Enabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setEan8Enabled()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("setEan8Enabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			if ((args[0] instanceof Boolean) == false) {
				String errorMessage = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, errorMessage);
				throw new IllegalArgumentException(errorMessage);
			}
			boolean arg0 = (Boolean) TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);

			proxy.setEan8Enabled(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Boolean-only setter following the common pattern.
	 */
	public void set1DScanningEnabled(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "set1DScanningEnabled()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("set1DScanningEnabled: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			if ((args[0] instanceof Boolean) == false) {
				String errorMessage = "Invalid value, expected type Boolean, got: " + args[0];
				Log.e(TAG, errorMessage);
				throw new IllegalArgumentException(errorMessage);
			}
			boolean arg0 = (Boolean) TypeConverter.jsObjectToJavaBoolean(args[0], thisObj);

			proxy.set1DScanningEnabled(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Single float setter, converted without a type test like setInfoBannerOffset.
	 */
	public void setScanningHotSpotHeight(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "setScanningHotSpotHeight()");
		}
		try {
			ViewProxy proxy = (ViewProxy) ((Proxy) thisObj).getProxy();
			
			if (args.length < 1) {
				throw new IllegalArgumentException("setScanningHotSpotHeight: Invalid number of arguments. Expected 1 but got " + args.length);
			}

			float arg0 = 0;
			arg0 = (float) TypeConverter.jsObjectToJavaFloat(args[0], thisObj);

			proxy.setScanningHotSpotHeight(arg0);

		} 
		catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * Method ids, numbered 1 to 45 with no gaps. Each value appears in findPrototypeId,
	 * initPrototypeId and execIdCall, so adding a method needs a new id in all three places and an
	 * updated MAX_PROTOTYPE_ID.
	 */
	private static final int
		Id_constructor = 1,
		Id_showSearchBar = 2,
		Id_setSuccessCallback = 3,
		Id_force2dRecognition = 4,
		Id_setToolBarButtonCaption = 5,
		Id_setSearchBarActionButtonCaption = 6,
		Id_setUpceEnabled = 7,
		Id_drawStaticViewfinder = 8,
		Id_setInverseRecognitionEnabled = 9,
		Id_setViewfinderSize = 10,
		Id_setSearchBarCancelButtonCaption = 11,
		Id_ignorePreviewAspectRatio = 12,
		Id_drawViewfinderTextHook = 13,
		Id_setScanningHotSpot = 14,
		Id_setInfoBannerOffset = 15,
		Id_setDataMatrixEnabled = 16,
		Id_reset = 17,
		Id_setTorchButtonRelativePositionAndSize = 18,
		Id_setMinSearchBarBarcodeLength = 19,
		Id_setCancelCallback = 20,
		Id_stopScannning = 21,
		Id_setTorchEnabled = 22,
		Id_resetGUI = 23,
		Id_setItfEnabled = 24,
		Id_setMicroDataMatrixEnabled = 25,
		Id_setQrEnabled = 26,
		Id_setMaxSearchBarBarcodeLength = 27,
		Id_setTextForInitializingCamera = 28,
		Id_setVibrateEnabled = 29,
		Id_setCode128Enabled = 30,
		Id_init = 31,
		Id_setTextForInitialScanScreenState = 32,
		Id_setCode39Enabled = 33,
		Id_setTextForBarcodePresenceDetected = 34,
		Id_startScanning = 35,
		Id_setSearchBarPlaceholderText = 36,
		Id_setBeepEnabled = 37,
		Id_switchTorchOn = 38,
		Id_setTextForBarcodeDecodingInProgress = 39,
		Id_showToolBar = 40,
		Id_setEan13AndUpc12Enabled = 41,
		Id_set2DScanningEnabled = 42,
		Id_setEan8Enabled = 43,
		Id_set1DScanningEnabled = 44,
		Id_setScanningHotSpotHeight = 45;
	/**
	 * Must equal the highest id above; Rhino uses it as the size of the id range it initialises,
	 * so an id above it would never be set up.
	 */
	public static final int MAX_PROTOTYPE_ID = Id_setScanningHotSpotHeight;
	/**
	 * No instance-level ids are declared; every function lives on the prototype.
	 */
	public static final int MAX_INSTANCE_ID = -1;

	@Override
	protected int getMaxPrototypeId() {
		return MAX_PROTOTYPE_ID;
	}

	/**
	 * Maps a property name to its id, or 0 for names this class does not define. It narrows
	 * candidates by length and at most one character position, then confirms with a full string
	 * comparison.
	 */
	@Override
	protected int findPrototypeId(String s) {
		int id = 0;
		// X holds the single candidate name for the chosen branch; it stays null when no branch
		// matches, and the result then stays 0.
		String X = null;
		int c;
		switch (s.length()) {
		case 4:
			X="init";id=Id_init; break;
		case 5:
			X="reset";id=Id_reset; break;
		case 8:
			X="resetGUI";id=Id_resetGUI; break;
		case 11:
			// Both 11-letter names differ at position 0, so one character is enough to choose:
			// "constructor" gives 1 and "showToolBar" gives 40.
			c=s.charAt(0);
			if (c=='c') { X="constructor";id=Id_constructor; }
			else if (c=='s') { X="showToolBar";id=Id_showToolBar; }
			break;
		case 12:
			X="setQrEnabled";id=Id_setQrEnabled; break;
		case 13:
			// Position 3 separates the five 13-letter names: "stopScannning" has 'p' there and
			// "startScanning" has 'r', so "stopScannning" resolves to 21 and "startScanning" to
			// 35.
			switch (s.charAt(3)) {
			case 'I': X="setItfEnabled";id=Id_setItfEnabled; break;
			case 'p': X="stopScannning";id=Id_stopScannning; break;
			case 'r': X="startScanning";id=Id_startScanning; break;
			case 't': X="switchTorchOn";id=Id_switchTorchOn; break;
			case 'w': X="showSearchBar";id=Id_showSearchBar; break;
			}
			break;
		case 14:
			c=s.charAt(3);
			if (c=='B') { X="setBeepEnabled";id=Id_setBeepEnabled; }
			else if (c=='E') { X="setEan8Enabled";id=Id_setEan8Enabled; }
			else if (c=='U') { X="setUpceEnabled";id=Id_setUpceEnabled; }
			break;
		case 15:
			X="setTorchEnabled";id=Id_setTorchEnabled; break;
		case 16:
			X="setCode39Enabled";id=Id_setCode39Enabled; break;
		case 17:
			// Position 5 is the first place the four 17-letter names differ: 'b' in
			// setVibrateEnabled, 'd' in setCode128Enabled, 'e' in setViewfinderSize and 'n' in
			// setCancelCallback.
			switch (s.charAt(5)) {
			case 'b': X="setVibrateEnabled";id=Id_setVibrateEnabled; break;
			case 'd': X="setCode128Enabled";id=Id_setCode128Enabled; break;
			case 'e': X="setViewfinderSize";id=Id_setViewfinderSize; break;
			case 'n': X="setCancelCallback";id=Id_setCancelCallback; break;
			}
			break;
		case 18:
			// Position 4 separates the 18-letter names: 'c' for setScanningHotSpot, 'e' for
			// force2dRecognition and 'u' for setSuccessCallback.
			c=s.charAt(4);
			if (c=='c') { X="setScanningHotSpot";id=Id_setScanningHotSpot; }
			else if (c=='e') { X="force2dRecognition";id=Id_force2dRecognition; }
			else if (c=='u') { X="setSuccessCallback";id=Id_setSuccessCallback; }
			break;
		case 19:
			X="setInfoBannerOffset";id=Id_setInfoBannerOffset; break;
		case 20:
			// Position 3 holds the digit or capital that separates the 20-letter names, for
			// example '1' selects set1DScanningEnabled (44) and '2' selects set2DScanningEnabled
			// (42).
			switch (s.charAt(3)) {
			case '1': X="set1DScanningEnabled";id=Id_set1DScanningEnabled; break;
			case '2': X="set2DScanningEnabled";id=Id_set2DScanningEnabled; break;
			case 'D': X="setDataMatrixEnabled";id=Id_setDataMatrixEnabled; break;
			case 'w': X="drawStaticViewfinder";id=Id_drawStaticViewfinder; break;
			}
			break;
		case 22:
			X="drawViewfinderTextHook";id=Id_drawViewfinderTextHook; break;
		case 23:
			c=s.charAt(3);
			if (c=='E') { X="setEan13AndUpc12Enabled";id=Id_setEan13AndUpc12Enabled; }
			else if (c=='T') { X="setToolBarButtonCaption";id=Id_setToolBarButtonCaption; }
			break;
		case 24:
			c=s.charAt(0);
			if (c=='i') { X="ignorePreviewAspectRatio";id=Id_ignorePreviewAspectRatio; }
			else if (c=='s') { X="setScanningHotSpotHeight";id=Id_setScanningHotSpotHeight; }
			break;
		case 25:
			X="setMicroDataMatrixEnabled";id=Id_setMicroDataMatrixEnabled; break;
		case 27:
			X="setSearchBarPlaceholderText";id=Id_setSearchBarPlaceholderText; break;
		case 28:
			// All four 28-letter names start with "set" and a capital, so the choice falls on
			// position 4: 'a' in setMax, 'e' in setText, 'i' in setMin and 'n' in setInverse.
			switch (s.charAt(4)) {
			case 'a': X="setMaxSearchBarBarcodeLength";id=Id_setMaxSearchBarBarcodeLength; break;
			case 'e': X="setTextForInitializingCamera";id=Id_setTextForInitializingCamera; break;
			case 'i': X="setMinSearchBarBarcodeLength";id=Id_setMinSearchBarBarcodeLength; break;
			case 'n': X="setInverseRecognitionEnabled";id=Id_setInverseRecognitionEnabled; break;
			}
			break;
		case 31:
			// The two 31-letter names share "setSearchBar" and first differ at position 12, 'A'
			// for Action and 'C' for Cancel.
			c=s.charAt(12);
			if (c=='A') { X="setSearchBarActionButtonCaption";id=Id_setSearchBarActionButtonCaption; }
			else if (c=='C') { X="setSearchBarCancelButtonCaption";id=Id_setSearchBarCancelButtonCaption; }
			break;
		case 32:
			X="setTextForInitialScanScreenState";id=Id_setTextForInitialScanScreenState; break;
		case 33:
			X="setTextForBarcodePresenceDetected";id=Id_setTextForBarcodePresenceDetected; break;
		case 35:
			X="setTextForBarcodeDecodingInProgress";id=Id_setTextForBarcodeDecodingInProgress; break;
		case 37:
			X="setTorchButtonRelativePositionAndSize";id=Id_setTorchButtonRelativePositionAndSize; break;
		}
		// The length and character tests only select a candidate, so the full comparison is
		// required. For example "reser" has length 5 and selects "reset", but equals fails and the
		// id drops to 0. The reference check lets an interned literal skip equals.
		if (X!=null && X!=s && !X.equals(s)) id = 0;
		return id;
	}

	/**
	 * Declares each id's function with its script-visible name and arity. The arity is only the
	 * function's declared length; the wrappers do their own minimum-count checks, which match
	 * these values.
	 */
	@Override
	protected void initPrototypeId(int id) {
		String s;
		int arity;
		switch (id) {
		case Id_constructor:
			arity=0; s="constructor"; break;
		case Id_showSearchBar:
			arity=1; s="showSearchBar"; break;
		case Id_setSuccessCallback:
			arity=1; s="setSuccessCallback"; break;
		case Id_force2dRecognition:
			arity=1; s="force2dRecognition"; break;
		case Id_setToolBarButtonCaption:
			arity=1; s="setToolBarButtonCaption"; break;
		case Id_setSearchBarActionButtonCaption:
			arity=1; s="setSearchBarActionButtonCaption"; break;
		case Id_setUpceEnabled:
			arity=1; s="setUpceEnabled"; break;
		case Id_drawStaticViewfinder:
			arity=1; s="drawStaticViewfinder"; break;
		case Id_setInverseRecognitionEnabled:
			arity=1; s="setInverseRecognitionEnabled"; break;
		case Id_setViewfinderSize:
			arity=2; s="setViewfinderSize"; break;
		case Id_setSearchBarCancelButtonCaption:
			arity=1; s="setSearchBarCancelButtonCaption"; break;
		case Id_ignorePreviewAspectRatio:
			arity=0; s="ignorePreviewAspectRatio"; break;
		case Id_drawViewfinderTextHook:
			arity=1; s="drawViewfinderTextHook"; break;
		case Id_setScanningHotSpot:
			arity=2; s="setScanningHotSpot"; break;
		case Id_setInfoBannerOffset:
			arity=1; s="setInfoBannerOffset"; break;
		case Id_setDataMatrixEnabled:
			arity=1; s="setDataMatrixEnabled"; break;
		case Id_reset:
			arity=0; s="reset"; break;
		case Id_setTorchButtonRelativePositionAndSize:
			arity=4; s="setTorchButtonRelativePositionAndSize"; break;
		case Id_setMinSearchBarBarcodeLength:
			arity=1; s="setMinSearchBarBarcodeLength"; break;
		case Id_setCancelCallback:
			arity=1; s="setCancelCallback"; break;
		case Id_stopScannning:
			arity=0; s="stopScannning"; break;
		case Id_setTorchEnabled:
			arity=1; s="setTorchEnabled"; break;
		case Id_resetGUI:
			arity=0; s="resetGUI"; break;
		case Id_setItfEnabled:
			arity=1; s="setItfEnabled"; break;
		case Id_setMicroDataMatrixEnabled:
			arity=1; s="setMicroDataMatrixEnabled"; break;
		case Id_setQrEnabled:
			arity=1; s="setQrEnabled"; break;
		case Id_setMaxSearchBarBarcodeLength:
			arity=1; s="setMaxSearchBarBarcodeLength"; break;
		case Id_setTextForInitializingCamera:
			arity=1; s="setTextForInitializingCamera"; break;
		case Id_setVibrateEnabled:
			arity=1; s="setVibrateEnabled"; break;
		case Id_setCode128Enabled:
			arity=1; s="setCode128Enabled"; break;
		case Id_init:
			arity=2; s="init"; break;
		case Id_setTextForInitialScanScreenState:
			arity=1; s="setTextForInitialScanScreenState"; break;
		case Id_setCode39Enabled:
			arity=1; s="setCode39Enabled"; break;
		case Id_setTextForBarcodePresenceDetected:
			arity=1; s="setTextForBarcodePresenceDetected"; break;
		case Id_startScanning:
			arity=0; s="startScanning"; break;
		case Id_setSearchBarPlaceholderText:
			arity=1; s="setSearchBarPlaceholderText"; break;
		case Id_setBeepEnabled:
			arity=1; s="setBeepEnabled"; break;
		case Id_switchTorchOn:
			arity=1; s="switchTorchOn"; break;
		case Id_setTextForBarcodeDecodingInProgress:
			arity=1; s="setTextForBarcodeDecodingInProgress"; break;
		case Id_showToolBar:
			arity=1; s="showToolBar"; break;
		case Id_setEan13AndUpc12Enabled:
			arity=1; s="setEan13AndUpc12Enabled"; break;
		case Id_set2DScanningEnabled:
			arity=1; s="set2DScanningEnabled"; break;
		case Id_setEan8Enabled:
			arity=1; s="setEan8Enabled"; break;
		case Id_set1DScanningEnabled:
			arity=1; s="set1DScanningEnabled"; break;
		case Id_setScanningHotSpotHeight:
			arity=1; s="setScanningHotSpotHeight"; break;
		// Ids outside this table belong to the parent prototype, so they are handed up and the
		// method returns before initPrototypeMethod, which would otherwise run with no name set
		// here.
		default:
			super.initPrototypeId(id);
			return;
		}
		// Registers the function under CLASS_TAG, which is what execIdCall later tests with
		// hasTag.
		initPrototypeMethod(CLASS_TAG, id, s, arity);
	}

	/**
	 * Dispatches a call to one of the wrappers by id. Every wrapper returns Undefined to the
	 * script; only the constructor id returns a value.
	 */
	@Override
	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		// Functions carrying another tag belong to the parent class and are routed to its
		// execIdCall, because their numeric ids overlap with this class's ids.
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		// Walks up the prototype chain until it reaches a ViewProxyPrototype, and that object
		// becomes the receiver the wrappers unwrap. If none is found the receiver becomes null,
		// and the wrapper's getProxy call throws inside its try, reaching the script as an error.
		while (thisObj != null && !(thisObj instanceof ViewProxyPrototype)) {
			thisObj = thisObj.getPrototype();
		}
		ViewProxyPrototype proxy = (ViewProxyPrototype) thisObj;
		int id = f.methodId();
		switch (id) {
		case Id_constructor:
			// The constructor id builds the script object through jsConstructor instead of a
			// wrapper.
			return jsConstructor(scope, args);
		case Id_showSearchBar:
			showSearchBar(cx, thisObj, args);
			return Undefined.instance;
		case Id_setSuccessCallback:
			setSuccessCallback(cx, thisObj, args);
			return Undefined.instance;
		case Id_force2dRecognition:
			force2dRecognition(cx, thisObj, args);
			return Undefined.instance;
		case Id_setToolBarButtonCaption:
			setToolBarButtonCaption(cx, thisObj, args);
			return Undefined.instance;
		case Id_setSearchBarActionButtonCaption:
			setSearchBarActionButtonCaption(cx, thisObj, args);
			return Undefined.instance;
		case Id_setUpceEnabled:
			setUpceEnabled(cx, thisObj, args);
			return Undefined.instance;
		case Id_drawStaticViewfinder:
			drawStaticViewfinder(cx, thisObj, args);
			return Undefined.instance;
		case Id_setInverseRecognitionEnabled:
			setInverseRecognitionEnabled(cx, thisObj, args);
			return Undefined.instance;
		case Id_setViewfinderSize:
			setViewfinderSize(cx, thisObj, args);
			return Undefined.instance;
		case Id_setSearchBarCancelButtonCaption:
			setSearchBarCancelButtonCaption(cx, thisObj, args);
			return Undefined.instance;
		case Id_ignorePreviewAspectRatio:
			ignorePreviewAspectRatio(cx, thisObj, args);
			return Undefined.instance;
		case Id_drawViewfinderTextHook:
			drawViewfinderTextHook(cx, thisObj, args);
			return Undefined.instance;
		case Id_setScanningHotSpot:
			setScanningHotSpot(cx, thisObj, args);
			return Undefined.instance;
		case Id_setInfoBannerOffset:
			setInfoBannerOffset(cx, thisObj, args);
			return Undefined.instance;
		case Id_setDataMatrixEnabled:
			setDataMatrixEnabled(cx, thisObj, args);
			return Undefined.instance;
		case Id_reset:
			reset(cx, thisObj, args);
			return Undefined.instance;
		case Id_setTorchButtonRelativePositionAndSize:
			setTorchButtonRelativePositionAndSize(cx, thisObj, args);
			return Undefined.instance;
		case Id_setMinSearchBarBarcodeLength:
			setMinSearchBarBarcodeLength(cx, thisObj, args);
			return Undefined.instance;
		case Id_setCancelCallback:
			setCancelCallback(cx, thisObj, args);
			return Undefined.instance;
		case Id_stopScannning:
			stopScannning(cx, thisObj, args);
			return Undefined.instance;
		case Id_setTorchEnabled:
			setTorchEnabled(cx, thisObj, args);
			return Undefined.instance;
		case Id_resetGUI:
			resetGUI(cx, thisObj, args);
			return Undefined.instance;
		case Id_setItfEnabled:
			setItfEnabled(cx, thisObj, args);
			return Undefined.instance;
		case Id_setMicroDataMatrixEnabled:
			setMicroDataMatrixEnabled(cx, thisObj, args);
			return Undefined.instance;
		case Id_setQrEnabled:
			setQrEnabled(cx, thisObj, args);
			return Undefined.instance;
		case Id_setMaxSearchBarBarcodeLength:
			setMaxSearchBarBarcodeLength(cx, thisObj, args);
			return Undefined.instance;
		case Id_setTextForInitializingCamera:
			setTextForInitializingCamera(cx, thisObj, args);
			return Undefined.instance;
		case Id_setVibrateEnabled:
			setVibrateEnabled(cx, thisObj, args);
			return Undefined.instance;
		case Id_setCode128Enabled:
			setCode128Enabled(cx, thisObj, args);
			return Undefined.instance;
		case Id_init:
			init(cx, thisObj, args);
			return Undefined.instance;
		case Id_setTextForInitialScanScreenState:
			setTextForInitialScanScreenState(cx, thisObj, args);
			return Undefined.instance;
		case Id_setCode39Enabled:
			setCode39Enabled(cx, thisObj, args);
			return Undefined.instance;
		case Id_setTextForBarcodePresenceDetected:
			setTextForBarcodePresenceDetected(cx, thisObj, args);
			return Undefined.instance;
		case Id_startScanning:
			startScanning(cx, thisObj, args);
			return Undefined.instance;
		case Id_setSearchBarPlaceholderText:
			setSearchBarPlaceholderText(cx, thisObj, args);
			return Undefined.instance;
		case Id_setBeepEnabled:
			setBeepEnabled(cx, thisObj, args);
			return Undefined.instance;
		case Id_switchTorchOn:
			switchTorchOn(cx, thisObj, args);
			return Undefined.instance;
		case Id_setTextForBarcodeDecodingInProgress:
			setTextForBarcodeDecodingInProgress(cx, thisObj, args);
			return Undefined.instance;
		case Id_showToolBar:
			showToolBar(cx, thisObj, args);
			return Undefined.instance;
		case Id_setEan13AndUpc12Enabled:
			setEan13AndUpc12Enabled(cx, thisObj, args);
			return Undefined.instance;
		case Id_set2DScanningEnabled:
			set2DScanningEnabled(cx, thisObj, args);
			return Undefined.instance;
		case Id_setEan8Enabled:
			setEan8Enabled(cx, thisObj, args);
			return Undefined.instance;
		case Id_set1DScanningEnabled:
			set1DScanningEnabled(cx, thisObj, args);
			return Undefined.instance;
		case Id_setScanningHotSpotHeight:
			setScanningHotSpotHeight(cx, thisObj, args);
			return Undefined.instance;
		}
		// Reached only for a function tagged with CLASS_TAG whose id has no case above; the
		// message is just the id number.
		throw new IllegalArgumentException(String.valueOf(id));
	}

	/**
	 * Reports CLASS_TAG as the script-visible class name, the same string used to tag this class's
	 * functions.
	 */
	@Override
	public String getClassName() {
		return CLASS_TAG;
	}
	
}
