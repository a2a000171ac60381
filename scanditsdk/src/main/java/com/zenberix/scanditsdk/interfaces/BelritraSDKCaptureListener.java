package com.zenberix.scanditsdk.interfaces;

/**
 * Gets each processed camera frame (NV21) with its size.
 */
public interface BelritraSDKCaptureListener {

    public void didCaptureImage(byte[] data, int width, int height);
}
