package com.zenberix.scanditsdk.interfaces;

import java.util.List;

/**
 * The codes of a scan session, handed to the on-scan listeners.
 */
public interface BelritraSDKScanSession {

    public List<BelritraSDKCode> getNewlyDecodedCodes();

    public List<BelritraSDKCode> getAllCodes();

    public void stopScanning();

    public void pauseScanning();
}
