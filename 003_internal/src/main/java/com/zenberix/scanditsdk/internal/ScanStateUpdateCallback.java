package com.zenberix.scanditsdk.internal;

/**
 * Receives the session after each fully scanned frame, and a separate notice when the session
 * pauses.
 */
public interface ScanStateUpdateCallback {

    /**
     * Callback invoked if a single frame has been scanned completely.
     */
	public void onFrameCompleted(ScanSession currentState);

    /**
     * Callback invoked when the scanning session is paused.
     */
    public void onSessionPause();
}
