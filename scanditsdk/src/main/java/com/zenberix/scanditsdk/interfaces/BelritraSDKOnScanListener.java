package com.zenberix.scanditsdk.interfaces;

/**
 * Told of every frame with newly decoded codes. A listener may stop or pause scanning through the
 * session it gets.
 */
public interface BelritraSDKOnScanListener {

    public void didScan(BelritraSDKScanSession session);
}
