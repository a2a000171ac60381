/*
 * Holds the values a scan overlay is drawn from: transparencies, banner and outline colors,
 * messages, decoded code text, detected rough-code outlines and timing figures. Each monitoredSet
 * method writes its field only when the new value differs, and then raises stateChanged, so a
 * consumer can redraw only after a real change and clear the flag itself. resetValues restores
 * defaults and also raises the flag. Fields are public, so writing them directly skips that
 * tracking.
 */
package com.zenberix.scanditsdk.gui.standard;

import android.content.Context;

import com.zenberix.scanditsdk.BelritraSDKGlobals;
import com.zenberix.scanditsdk.BelritraSDKRoughCode;

import java.util.ArrayList;

public class BelritraSDKUIState {

	/**
	 * Kept so that every call to resetValues can fetch the globals again, not only the call made
	 * at construction.
	 */
	private Context mContext;
	
	public float startScreenTransparancy;
	public float basicViewfinderTransparency;
	public float flashTransparency;

	public float infoBannerR;
	public float infoBannerG;
	public float infoBannerB;
	public float infoBannerTransparency;
	
	/**
	 * Its setter calls equals on the current value, so this must stay non-null; resetValues fills
	 * it from the globals' initial scan screen state.
	 */
	public String viewfinderMessage;
	
	public String luckyCodeNumber;
	public String luckyCodeType;
	public String codeNumber;
	public String codeType;
	
	public ArrayList<BelritraSDKRoughCode> roughCodes;
	
	public float rcolorR;
	public float rcolorG;
	public float rcolorB;
	
	public float roughCodePositionTransparency;
	/**
	 * resetValues does not touch this field, codeAlreadyRecognized or roughCodePositionGlowEffect:
	 * they start at Java defaults (0, false) and keep their last values across resets.
	 */
	public float roughCodePositionInfoTransparency;
	
	public boolean roughCodePositionGlowEffect;
	
	public String rmessage1;
	public String rmessage2;
	
	public boolean codeAlreadyRecognized;

	public int scanningTime;
	public int lastUiDrawingTime;
	public int completeRoundtripTime;

	/**
	 * Raised by every effective monitored change and by resetValues; nothing in this class clears
	 * it.
	 */
	public boolean stateChanged;
	
	/**
	 * False after every reset; this class has no setter for it.
	 */
	public boolean sendCallback;
    
	public BelritraSDKUIState(Context context) {
		mContext = context;
		resetValues();
	}
	
	/**
	 * Sets transparencies to 0, the banner to white at 0.5, the outline color to white, strings to
	 * empty so the equals checks in setters never meet null, rough codes to a new empty list and
	 * timings to -1.
	 */
	public void resetValues() {
		startScreenTransparancy = 0.0f;
		basicViewfinderTransparency = 0.0f;
		flashTransparency = 0.0f;

		infoBannerR = 1.0f;
		infoBannerG = 1.0f;
		infoBannerB = 1.0f;
		infoBannerTransparency = 0.5f;
		
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(mContext);
		viewfinderMessage = globals.getInitialScanScreenState();
		
		luckyCodeNumber = "";
		luckyCodeType = "";
		codeNumber = "";
		codeType = "";
		rmessage1 = "";
		rmessage2 = "";
		roughCodes = new ArrayList<BelritraSDKRoughCode>();
		rcolorR = 1.0f;
		rcolorG = 1.0f;
		rcolorB = 1.0f;
		roughCodePositionTransparency = 0.0f;

		scanningTime = -1;
		lastUiDrawingTime = -1;
		completeRoundtripTime = -1;
		
		stateChanged = true;
		sendCallback = false;
	}
	
	/**
	 * Comparison is exact: setting (1.0f, 1.0f, 1.0f) right after a reset changes nothing and
	 * leaves the flag as it was, while any one differing channel replaces all three and marks a
	 * change.
	 */
	public void monitoredSetInfoBannerColor(float r, float g, float b) {
		if (infoBannerR != r || infoBannerG != g || infoBannerB != b) {
			infoBannerR = r;
			infoBannerG = g;
			infoBannerB = b;
			stateChanged = true;
		}
	}

	public void monitoredSetInfoBannerTransparency(float t) {
		if (infoBannerTransparency != t) {
			infoBannerTransparency = t;
			stateChanged = true;
		}
	}
	
	/**
	 * The argument must be non-null, because the stored value becomes the receiver of equals on
	 * the next call.
	 */
	public void monitoredSetViewfinderMessage(String vfm) {
		if (!viewfinderMessage.equals(vfm)) {
			viewfinderMessage = vfm;
			stateChanged = true;
		}
	}

	public void monitoredSetLuckyCodeNumber(String l) {
		if (!luckyCodeNumber.equals(l)) {
			luckyCodeNumber = l;
			stateChanged = true;
		}
	}
	
	public void monitoredSetLuckyCodeType(String l) {
		if (!luckyCodeType.equals(l)) {
			luckyCodeType = l;
			stateChanged = true;
		}
	}
	
	public void monitoredSetCodeNumber(String c) {
		if (!codeNumber.equals(c)) {
			codeNumber = c;
			stateChanged = true;
		}
	}

	public void monitoredSetCodeType(String c) {
		if (!codeType.equals(c)) {
			codeType = c;
			stateChanged = true;
		}
	}

	public void monitoredSetRMessage1(String s) {
		if (!rmessage1.equals(s)) {
			rmessage1 = s;
			stateChanged = true;
		}
	}
	
	public void monitoredSetRMessage2(String s) {
		if (!rmessage2.equals(s)) {
			rmessage2 = s;
			stateChanged = true;
		}
	}
	
	public void monitoredSetStartScreenTransparency(float t) {
		if (startScreenTransparancy != t) {
			startScreenTransparancy = t;
			stateChanged = true;
		}
	}

	public void monitoredSetBasicViewfinderTransparency(float t) {
		if (basicViewfinderTransparency != t) {
			basicViewfinderTransparency = t;
			stateChanged = true;
		}
	}

	public void monitoredSetFlashTransparency(float t) {
		if (flashTransparency != t) {
			flashTransparency = t;
			stateChanged = true;
		}
	}

	public void monitoredSetRoughCodePositionTransparency(float t) {
		if (roughCodePositionTransparency != t) {
			roughCodePositionTransparency = t;
			stateChanged = true;
		}
	}

	public void monitoredSetRoughCodePositionInfoTransparency(float t) {
		if (roughCodePositionInfoTransparency != t) {
			roughCodePositionInfoTransparency = t;
			stateChanged = true;
		}
	}
	
	public void monitoredSetCodeAlreadyRecognized(boolean c) {
		if (codeAlreadyRecognized != c) {
			codeAlreadyRecognized = c;
			stateChanged = true;
		}
	}
	
	public void monitoredRoughCodePositionGlowEffect(boolean r) {
		if (roughCodePositionGlowEffect != r) {
			roughCodePositionGlowEffect = r;
			stateChanged = true;
		}
	}
	
	/**
	 * Always marks a change, even for a code already in the list; duplicates are kept in insertion
	 * order.
	 */
	public void monitoredAddRoughCode(BelritraSDKRoughCode code) {
		roughCodes.add(code);
		stateChanged = true;
	}
	
	/**
	 * Marks a change even when the list was already empty.
	 */
	public void monitoredClearRoughCodes() {
		roughCodes.clear();
		stateChanged = true;
	}

	public void monitoredSetRColor(float r, float g, float b) {
		if (rcolorR != r || rcolorG != g || rcolorB != b) {
			rcolorR = r;
			rcolorG = g;
			rcolorB = b;
			stateChanged = true;
		}
	}
	
}
