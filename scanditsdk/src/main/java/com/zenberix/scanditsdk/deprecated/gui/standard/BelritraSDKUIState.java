/*
 * Holds, as public fields, the values that describe what the scanner overlay shows:
 * transparencies, banner and indicator colors, messages, and detected code positions. The
 * monitored setters write a field only when the new value differs and then set stateChanged, so a
 * reader can redraw only after a real change. resetValues restores the defaults and also sets the
 * flag. The Context is stored before resetValues runs because resetValues reads the initial
 * viewfinder message from BelritraSDKGlobals.
 */
package com.zenberix.scanditsdk.deprecated.gui.standard;

import android.content.Context;

import com.zenberix.scanditsdk.BelritraSDKGlobals;
import com.zenberix.scanditsdk.BelritraSDKRoughCode;

import java.util.ArrayList;

public class BelritraSDKUIState {
    public BelritraSDKUIState(Context context) {
        mContext = context;
        resetValues();
    }

    /**
     * Not every field is reset. roughCodePositionInfoTransparency, codeAlreadyRecognized,
     * roughCodePositionGlowEffect and codeDecodedAndStayAtDefault keep their current values, which
     * are 0 or false only on a new instance.
     */
    public void resetValues() {
        startScreenTransparancy = 0;
        basicViewfinderTransparency = 0;
        flashTransparency = 0;

        infoBannerR = 1.0f;
        infoBannerG = 1.0f;
        infoBannerB = 1.0f;
        infoBannerTransparency = 0.5f;

        viewfinderMessage = BelritraSDKGlobals.getInstance(mContext).getInitialScanScreenState();
        luckyCodeNumber = "";
        luckyCodeType = "";

        codeNumber = "";
        codeType = "";
        rmessage1 = "";
        rmessage2 = "";

        // A new list replaces the old one instead of clearing it, so a reference taken before the
        // reset still holds the old codes.
        roughCodes = new ArrayList<BelritraSDKRoughCode>();
        rcolorR = 1.0f;
        rcolorG = 1.0f;
        rcolorB = 1.0f;
        roughCodePositionTransparency = 0.0f;

        // All three timing fields return to -1 on each reset.
        scanningTime = -1;
        lastUiDrawingTime = -1;
        completeRoundtripTime = -1;

        // The state counts as changed right after a reset, even if every value was already at its
        // default.
        stateChanged = true;
    }

    public void monitoredSetInfoBannerColor(float r, float g, float b) {
        // Floats are compared exactly, so any difference counts as a change, and the flag is set
        // once for the whole color rather than per channel.
        if (infoBannerR != r || infoBannerG != g || infoBannerB != b) {
            infoBannerR = r;
            infoBannerG = g;
            infoBannerB = b;

            stateChanged = true;
        }
    }

    public void monitoredSetInfoBannerTransparency(float v) {
        if (infoBannerTransparency != v) {
            infoBannerTransparency = v;

            stateChanged = true;
        }
    }

    public void monitoredSetViewfinderMessage(String v) {
        // The string setters call equals on the stored value, so that value must not be null. A
        // null argument differs from every string and gets stored, and the next call to the same
        // setter then throws NullPointerException.
        if (!viewfinderMessage.equals(v)) {
            viewfinderMessage = v;

            stateChanged = true;
        }
    }

    public void monitoredSetLuckyCodeNumber(String v) {
        if (!luckyCodeNumber.equals(v)) {
            luckyCodeNumber = v;

            stateChanged = true;
        }
    }

    public void monitoredSetLuckyCodeType(String v) {
        if (!luckyCodeType.equals(v)) {
            luckyCodeType = v;

            stateChanged = true;
        }
    }

    public void monitoredSetCodeNumber(String v) {
        if (!codeNumber.equals(v)) {
            codeNumber = v;

            stateChanged = true;
        }
    }

    public void monitoredSetCodeType(String v) {
        if (!codeType.equals(v)) {
            codeType = v;

            stateChanged = true;
        }
    }

    public void monitoredSetRMessage1(String v) {
        if (!rmessage1.equals(v)) {
            rmessage1 = v;

            stateChanged = true;
        }
    }

    public void monitoredSetRMessage2(String v) {
        if (!rmessage2.equals(v)) {
            rmessage2 = v;

            stateChanged = true;
        }
    }

    public void monitoredSetStartScreenTransparency(float v) {
        if (startScreenTransparancy != v) {
            startScreenTransparancy = v;

            stateChanged = true;
        }
    }

    public void monitoredSetBasicViewfinderTransparency(float v) {
        if (basicViewfinderTransparency != v) {
            basicViewfinderTransparency = v;

            stateChanged = true;
        }
    }

    public void monitoredSetFlashTransparency(float v) {
        if (flashTransparency != v) {
            flashTransparency = v;

            stateChanged = true;
        }
    }

    public void monitoredSetRoughCodePositionTransparency(float v) {
        if (roughCodePositionTransparency != v) {
            roughCodePositionTransparency = v;

            stateChanged = true;
        }
    }

    public void monitoredSetRoughCodePositionInfoTransparency(float v) {
        if (roughCodePositionInfoTransparency != v) {
            roughCodePositionInfoTransparency = v;

            stateChanged = true;
        }
    }

    public void monitoredSetCodeAlreadyRecognized(boolean v) {
        if (codeAlreadyRecognized != v) {
            codeAlreadyRecognized = v;

            stateChanged = true;
        }
    }

    public void monitoredRoughCodePositionGlowEffect(boolean v) {
        if (roughCodePositionGlowEffect != v) {
            roughCodePositionGlowEffect = v;

            stateChanged = true;
        }
    }

    /**
     * Codes are added without a duplicate check, and every call marks the state changed.
     */
    public void monitoredAddRoughCode(BelritraSDKRoughCode code) {
        roughCodes.add(code);

        stateChanged = true;
    }

    public void monitoredClearRoughCodes() {
        // A change is marked even when the list was already empty.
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

    public void monitoredSetCodeDecodedAndStayAtDefault(boolean decoded) {
        if (decoded != codeDecodedAndStayAtDefault) {
            codeDecodedAndStayAtDefault = decoded;

            stateChanged = true;
        }
    }

    public float startScreenTransparancy; // global transparency of viewfinder
    public float basicViewfinderTransparency; // transparency black background square
    public float flashTransparency; // transparency of flash effect after taking an image

    public float infoBannerR; // color info message app top
    public float infoBannerG; // color info message app top
    public float infoBannerB; // color info message app top
    public float infoBannerTransparency;

    public String viewfinderMessage; // main message in initial scan screen
    public String luckyCodeNumber; // lucky codes info at the bottom
    public String luckyCodeType; // lucky codes info at the bottom
    public String codeNumber; // info message app top
    public String codeType; // info message app top

    public String rmessage1; // text label above active code position indicator
    public String rmessage2; // text label below active code position indicator
    public ArrayList<BelritraSDKRoughCode> roughCodes; // coordinates to draw the position of active codes
    public boolean codeAlreadyRecognized;

    public float rcolorR; // basis color for active codes indicator and text labels
    public float rcolorG; // basis color for active codes indicator and text labels
    public float rcolorB; // basis color for active codes indicator and text labels
    public float roughCodePositionTransparency; // transparency of active codes indicator and text labels
    public float roughCodePositionInfoTransparency;
    public boolean roughCodePositionGlowEffect;

    public int scanningTime;
    public int lastUiDrawingTime;
    public int completeRoundtripTime;

    public boolean codeDecodedAndStayAtDefault;

    /**
     * This class only ever sets the flag to true. Because it is public, the code that redraws can
     * read it and clear it.
     */
    public boolean stateChanged;

    private Context mContext;

};
