package com.zenberix.scanditsdk;

import android.app.Activity;

import org.appcelerator.kroll.KrollModule;

/**
 * The module the Titanium host loads. It tells the engine the framework it runs in, and passes the
 * host activity's pause and resume on to the LifecycleManager's subscribers.
 */
public class ScanditsdkModule extends KrollModule {

	public ScanditsdkModule() {
		super();
		BelritraSDKGlobals.usedFramework = "titanium";
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		LifecycleManager.sendOnPause();
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		LifecycleManager.sendOnResume();
	}
}
