package com.zenberix.scanditsdk;

import java.util.ArrayList;

/**
 * What the scanner saw up to the latest frame, handed to the overlays' didUpdateStatus.
 */
public class BelritraSDKScanState {

    /** Number of the frame this state belongs to. */
    public int counter = 0;
    /** The counter of the frame in which codeDecoded last changed. */
    public int counterCodeDecodedChanged = 0;
    public boolean codeDecoded = false;
    public String codeNumber = "";
    public String codeType = "";
    /** A code is likely in view but not yet decoded. */
    public boolean closeToCode = false;
    /** The overlay keeps the viewfinder where it is instead of following the code. */
    public boolean stayAtDefaultLocation = false;
    /** Milliseconds the scan has taken. */
    public int scanningTime = 0;
    public ArrayList<BelritraSDKRoughCode> roughCodes = new ArrayList<BelritraSDKRoughCode>();
}
