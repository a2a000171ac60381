/*
 * Declares the barcode picker's public contract. It covers adding listeners, the scan lifecycle,
 * switches for each symbology, camera, torch and zoom control, the hot spot, access to preview
 * images, and a property store keyed by name. The setters take plain booleans, ints or floats, and
 * the two nested enums name the symbologies and the working ranges. EngineThread offers queued
 * Async counterparts for many of these settings.
 */
package com.zenberix.scanditsdk.interfaces;

import java.util.HashMap;

/**
 * The barcode picker: scanning, the symbologies it looks for, the camera and the overlay.
 */
public interface BelritraSDK {

    /** The symbologies the picker can be set to scan. */
    public enum Symbology {
        /**
         * EAN13 and UPC12 are separate constants, yet setEan13AndUpc12Enabled sets both together,
         * and EngineThread.enableSymbology sends either one to the same reader switch.
         */
        EAN13, UPC12, EAN8, UPCE, CODE39, CODE93, CODE128, ITF, QR, DATAMATRIX, PDF417,
        MSI_PLESSEY, GS1_DATABAR, GS1_DATABAR_EXPANDED, CODABAR, AZTEC
    }

    /** The distance at which codes are scanned. */
    public enum WorkingRange {
        /**
         * EngineThread passes these to the reader as 0, 1 and 2, and passes a null range as -1.
         */
        STANDARD_RANGE, LONG_RANGE, HIGH_DENSITY
    }

    public void addOnScanListener(BelritraSDKOnScanListener listener);
    public HashMap<String, String> processImage(byte[] data, int width, int height);
    public BelritraSDKOverlay getOverlayView();
    public void setCaptureListener(BelritraSDKCaptureListener listener);
    public boolean isScanning();
    public void startScanning();
    public void stopScanning();
    public void pauseScanning();
    public void resumeScanning();
    public void reset();
    public void set1DScanningEnabled(boolean enabled);
    public void set2DScanningEnabled(boolean enabled);
    public void setEan13AndUpc12Enabled(boolean enabled);
    public void setEan8Enabled(boolean enabled);
    public void setUpceEnabled(boolean enabled);
    public void setCode39Enabled(boolean enabled);
    public void setCode93Enabled(boolean enabled);
    public void setCode128Enabled(boolean enabled);
    public void setItfEnabled(boolean enabled);
    public void setQrEnabled(boolean enabled);
    public void setDataMatrixEnabled(boolean enabled);
    public void setPdf417Enabled(boolean enabled);
    public void setMsiPlesseyEnabled(boolean enabled);
    /**
     * EngineThread replaces a checksum type outside 0 to 4 with 1.
     */
    public void setMsiPlesseyChecksumType(int checksumType);
    public void setGS1DataBarEnabled(boolean enabled);
    public void setGS1DataBarExpandedEnabled(boolean enabled);
    public void setCodabarEnabled(boolean enabled);
    public void setAztecEnabled(boolean enabled);
    public void setInverseRecognitionEnabled(boolean enabled);
    public void setMicroDataMatrixEnabled(boolean enabled);
    public void force2dRecognition(boolean force);
    public void restrictActiveScanningArea(boolean restrict);
    public void switchTorchOn(boolean on);
    /**
     * EngineThread reads 1 as the front camera and any other value as the back camera.
     */
    public boolean supportsCameraFacing(int cameraFacingPreference);
    public boolean changeCameraFacing(int cameraFacingPreference);
    public boolean switchCameraFacing();
    public int getCameraFacingDirection();
    public void setScanningHotSpot(float x, float y);
    public void setScanningHotSpotHeight(float height);
    public void setWorkingRange(WorkingRange range);
    /**
     * The two overloads are chosen by argument type, so setZoom(1) calls the int version, and a
     * relative level needs a float such as 1f.
     */
    public void setZoom(float zoomPercentage);
    public void setZoom(int zoom);
    public void ignorePreviewAspectRatio();
    public byte[] getMostRecentCameraPreviewImage();
    public byte[] getCameraPreviewImageOfFirstBarcodeRecognition();
    public int getCameraPreviewImageWidth();
    public int getCameraPreviewImageHeight();
    public void setProperty(String name, Object value);
    public Object getProperty(String name);
}
