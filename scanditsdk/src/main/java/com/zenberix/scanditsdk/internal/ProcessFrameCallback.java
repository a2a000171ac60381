package com.zenberix.scanditsdk.internal;

/**
 * Receives the session after each fully scanned frame.
 */
public interface ProcessFrameCallback {

    /**
     * Callback invoked if a single frame has been scanned completely.
     */
	public void onFrameCompleted(ScanSession currentState);
}
