package com.zenberix.scanditsdk.deprecated.gui;

import android.content.Context;

import com.zenberix.scanditsdk.LegacyPortraitBelritraSDKBarcodePicker;

/**
 * BelritraSDKView of the deprecated overlay: the same view, working on a legacy picker.
 */
public abstract class BelritraSDKView extends com.zenberix.scanditsdk.gui.BelritraSDKView {
	protected LegacyPortraitBelritraSDKBarcodePicker mBarcodePicker;

	public BelritraSDKView(final Context context, final LegacyPortraitBelritraSDKBarcodePicker barcodePicker) {
		super(context);
		mBarcodePicker = barcodePicker;
	}
}
