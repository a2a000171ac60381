/*
 * Receives SbCamera's notices that a camera started, with its facing and preview size, or closed.
 */
package com.belritra.base.camera;

public interface SbCameraListener {

    public void didInitializeCamera(SbCamera.CameraFacing cameraFacing, int previewWidth, int previewHeight);
    public void didCloseCamera();
    
}
