/*
 * Gives a script a barcode picker as a Titanium view, built in two steps. createView hands the
 * host an empty TiUIView; init, which must run before any other method because each one
 * dereferences the picker it creates, builds the picker, wires a scan listener, an overlay
 * listener and a lifecycle subscriber, and then makes the picker the view's native view. Setting
 * calls pass straight to the picker or to its overlay. Values sent to the overlay land in the
 * shared overlay settings, where the module test reads them back. Pause and resume from the host
 * arrive through the static LifecycleManager, not through the view.
 */
package com.zenberix.scanditsdk;

import android.app.Activity;

import com.zenberix.scanditsdk.interfaces.BelritraSDKCode;
import com.zenberix.scanditsdk.interfaces.BelritraSDKListener;
import com.zenberix.scanditsdk.interfaces.BelritraSDKOnScanListener;
import com.zenberix.scanditsdk.interfaces.BelritraSDKScanSession;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

import java.util.HashMap;

/**
 * The view a script creates with createView. init makes its barcode picker, which it shows as its
 * native view; every other method hands on to the picker or the picker's overlay. The success
 * callback gets each scanned code and each code typed into the search bar, as an object with
 * "barcode" and "symbology"; the cancel callback gets the toolbar's cancel.
 */
public class ViewProxy extends TiViewProxy {

	/**
	 * Null until init runs, and every forwarding method below uses it without a check.
	 */
	private BelritraSDKAutoAdjustingBarcodePicker mPicker;
	/**
	 * Both callbacks stay null until the script sets them; a null callback means events are
	 * dropped, and a later set replaces the earlier function.
	 */
	private KrollFunction mSuccessCallback;
	private KrollFunction mCancelCallback;

	@Override
	public TiUIView createView(Activity activity) {
		// An empty view for now; init swaps in the picker as the native view, so the host shows
		// nothing until init has run.
		return new TiUIView();
	}

	public void init(String appKey, int cameraFacing) {
		// cameraFacing is passed through unchanged; the module test passes 1 and reads 1 back from
		// getCameraFacingDirection.
		mPicker = new BelritraSDKAutoAdjustingBarcodePicker(getActivity(), appKey, cameraFacing);
		mPicker.addOnScanListener(new OnScanListener());
		mPicker.getOverlayView().addListener(new OverlayListener());
		// Each init call registers one more subscriber with the static LifecycleManager, and host
		// pause and resume reach the picker only through it.
		LifecycleManager.subscribe(new Subscriber());
		// getOrCreateView returns the TiUIView from createView, and its native view is where
		// scripts, the runners and the tests fetch the picker from.
		getOrCreateView().setNativeView(mPicker);
	}

	public void setSuccessCallback(KrollFunction callback) {
		mSuccessCallback = callback;
	}

	public void setCancelCallback(KrollFunction callback) {
		mCancelCallback = callback;
	}

	public void startScanning() {
		mPicker.startScanning();
	}

	/**
	 * Stops the picker directly; since the Subscriber reads isScanning on pause, a picker stopped
	 * here stays stopped after the next resume.
	 */
	public void stopScannning() {
		mPicker.stopScanning();
	}

	public void reset() {
		mPicker.reset();
	}

	public void resetGUI() {
		mPicker.getOverlayView().resetGUI();
	}

	public void setEan13AndUpc12Enabled(boolean enabled) {
		mPicker.setEan13AndUpc12Enabled(enabled);
	}

	public void setEan8Enabled(boolean enabled) {
		mPicker.setEan8Enabled(enabled);
	}

	public void setUpceEnabled(boolean enabled) {
		mPicker.setUpceEnabled(enabled);
	}

	public void setCode39Enabled(boolean enabled) {
		mPicker.setCode39Enabled(enabled);
	}

	public void setCode128Enabled(boolean enabled) {
		mPicker.setCode128Enabled(enabled);
	}

	public void setItfEnabled(boolean enabled) {
		mPicker.setItfEnabled(enabled);
	}

	public void setQrEnabled(boolean enabled) {
		mPicker.setQrEnabled(enabled);
	}

	public void setDataMatrixEnabled(boolean enabled) {
		mPicker.setDataMatrixEnabled(enabled);
	}

	public void setMicroDataMatrixEnabled(boolean enabled) {
		mPicker.setMicroDataMatrixEnabled(enabled);
	}

	public void set1DScanningEnabled(boolean enabled) {
		mPicker.set1DScanningEnabled(enabled);
	}

	public void set2DScanningEnabled(boolean enabled) {
		mPicker.set2DScanningEnabled(enabled);
	}

	public void force2dRecognition(boolean force) {
		mPicker.force2dRecognition(force);
	}

	public void setInverseRecognitionEnabled(boolean enabled) {
		mPicker.setInverseRecognitionEnabled(enabled);
	}

	public void showSearchBar(boolean show) {
		mPicker.getOverlayView().showSearchBar(show);
	}

	public void setSearchBarPlaceholderText(String text) {
		mPicker.getOverlayView().setSearchBarPlaceholderText(text);
	}

	public void setMinSearchBarBarcodeLength(int length) {
		mPicker.getOverlayView().setMinSearchBarBarcodeLength(length);
	}

	public void setMaxSearchBarBarcodeLength(int length) {
		mPicker.getOverlayView().setMaxSearchBarBarcodeLength(length);
	}

	public void setSearchBarActionButtonCaption(String caption) {
		mPicker.getOverlayView().setSearchBarActionButtonCaption(caption);
	}

	public void setSearchBarCancelButtonCaption(String caption) {
		mPicker.getOverlayView().setSearchBarCancelButtonCaption(caption);
	}

	public void showToolBar(boolean show) {
		mPicker.getOverlayView().showToolBar(show);
	}

	public void setToolBarButtonCaption(String caption) {
		mPicker.getOverlayView().setToolBarButtonCaption(caption);
	}

	public void setTextForInitializingCamera(String text) {
		mPicker.getOverlayView().setTextForInitializingCamera(text);
	}

	public void setTextForInitialScanScreenState(String text) {
		mPicker.getOverlayView().setTextForInitialScanScreenState(text);
	}

	public void setTextForBarcodePresenceDetected(String text) {
		mPicker.getOverlayView().setTextForBarcodePresenceDetected(text);
	}

	public void setTextForBarcodeDecodingInProgress(String text) {
		mPicker.getOverlayView().setTextForBarcodeDecodingInProgress(text);
	}

	/**
	 * The same relative width and height are used for portrait and landscape; 0.5 and 0.25 in a
	 * 100 by 200 view give 50 by 50 pixels.
	 */
	public void setViewfinderSize(float width, float height) {
		mPicker.getOverlayView().setViewfinderDimension(width, height);
	}

	public void drawStaticViewfinder(boolean draw) {
		mPicker.getOverlayView().drawViewfinder(draw);
	}

	public void drawViewfinderTextHook(boolean draw) {
		mPicker.getOverlayView().drawViewfinderTextHook(draw);
	}

	/**
	 * The script's offset is stored as the info banner's y.
	 */
	public void setInfoBannerOffset(float offset) {
		mPicker.getOverlayView().setInfoBannerY(offset);
	}

	public void setScanningHotSpot(float x, float y) {
		mPicker.setScanningHotSpot(x, y);
	}

	public void setScanningHotSpotHeight(float height) {
		mPicker.setScanningHotSpotHeight(height);
		// scripts have no call of their own to restrict scanning to the band
		mPicker.restrictActiveScanningArea(true);
	}

	public void ignorePreviewAspectRatio() {
		mPicker.ignorePreviewAspectRatio();
	}

	public void setBeepEnabled(boolean enabled) {
		mPicker.getOverlayView().setBeepEnabled(enabled);
	}

	public void setVibrateEnabled(boolean enabled) {
		mPicker.getOverlayView().setVibrateEnabled(enabled);
	}

	public void setTorchEnabled(boolean enabled) {
		mPicker.getOverlayView().setTorchEnabled(enabled);
	}

	/**
	 * x and y are relative and width and height whole numbers, all stored in the overlay's torch
	 * rect; the module test reads y 0.2 and width 40 back.
	 */
	public void setTorchButtonRelativePositionAndSize(float x, float y, int width, int height) {
		mPicker.getOverlayView().setTorchButtonPosition(x, y, width, height);
	}

	public void switchTorchOn(boolean on) {
		mPicker.switchTorchOn(on);
	}

	/**
	 * Builds one event map and hands it to callAsync, so the script sees it only once the main
	 * looper runs, which is why the test idles the looper before reading results.
	 */
	private void callSuccessCallback(String barcode, String symbology) {
		if (mSuccessCallback != null) {
			HashMap<String, Object> event = new HashMap<String, Object>();
			event.put("barcode", barcode);
			event.put("symbology", symbology);
			mSuccessCallback.callAsync(event);
		}
	}

	/** Hands each newly scanned code to the success callback. */
	private class OnScanListener implements BelritraSDKOnScanListener {
		@Override
		public void didScan(BelritraSDKScanSession session) {
			// One success event per code, in the order getNewlyDecodedCodes returns them.
			for (BelritraSDKCode code : session.getNewlyDecodedCodes()) {
				callSuccessCallback(code.getData(), code.getSymbologyString());
			}
		}
	}

	/**
	 * Hears the overlay's search bar and toolbar. Public, as the overlay calls it by reflection.
	 */
	public class OverlayListener implements BelritraSDKListener {
		@Override
		public void didScanBarcode(String barcode, String symbology) {
			// Scanned codes come through the picker's on-scan listener.
		}

		@Override
		public void didManualSearch(String entry) {
			// A typed entry has no decoded symbology, so scripts get the literal UNKNOWN; no
			// length check happens here, yet the module test sees entries outside the min and max
			// dropped before this point.
			callSuccessCallback(entry, "UNKNOWN");
		}

		@Override
		public void didCancel() {
			if (mCancelCallback != null) {
				// An empty map, since a cancel carries no data.
				mCancelCallback.callAsync(new HashMap<String, Object>());
			}
		}
	}

	/** Releases the camera on pause, and scans again on resume if it was scanning. */
	private class Subscriber implements LifecycleManager.LifecycleSubscriber {
		/**
		 * False until the first pause, so a resume with no pause before it starts nothing.
		 */
		private boolean mWasScanning = false;

		@Override
		public void onPause() {
			// Read before stopScanning, which would otherwise make isScanning false and lose
			// whether the picker was running.
			mWasScanning = mPicker.isScanning();
			mPicker.stopScanning();
		}

		@Override
		public void onResume() {
			if (mWasScanning) {
				mPicker.startScanning();
			}
		}
	}
}
