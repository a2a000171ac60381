/*
 * Declares what a host can set on the overlay drawn over the camera preview. This includes
 * viewfinder size and colours, the texts for each scan state, the title, tool and search bars,
 * beep and vibration, and the torch and camera-switch buttons with their images and positions.
 * Events reach the app through BelritraSDKListener objects added here, which are dispatched by
 * method name. Several setters are overloaded, such as one size or separate portrait and landscape
 * sizes.
 */
package com.zenberix.scanditsdk.interfaces;

import android.graphics.Bitmap;

/**
 * The overlay drawn over the camera preview: viewfinder, texts, buttons, feedback and the
 * listeners it calls.
 */
public interface BelritraSDKOverlay {

    public void switchTorchOn(boolean on);
    public void resetGUI();
    public void showMostLikelyBarcodeUIElement(boolean show);
    public void setInfoBannerY(float y);
    public void setLogoOffsets(int portrait_x_relative, int portrait_y_relative,
            int landscape_x_relative, int landscape_y_relative);
    public void setSearchBarPlaceholderText(String text);
    public void setSearchBarKeyboardType(int type);
    public void showSearchBar(boolean show);
    public void setSearchBarActionButtonCaption(String caption);
    public void setSearchBarCancelButtonCaption(String caption);
    public void setMinSearchBarBarcodeLength(int length);
    public void setMaxSearchBarBarcodeLength(int length);
    public void setToolBarButtonCaption(String caption);
    public void setTextForInitializingCamera(String text);
    public void setViewfinderDimension(float viewfinder_width, float viewfinder_height);
    public void setViewfinderDimension(float portrait_viewfinder_width,
            float portrait_viewfinder_height, float landscape_viewfinder_width,
            float landscape_viewfinder_height);
    public void drawViewfinder(boolean show);
    public void drawViewfinderTextHook(boolean show);
    public void setTextForMostLikelyBarcodeUIElement(String text);
    public void showTitleBar(boolean show);
    public void showToolBar(boolean show);
    public void setTextForInitialScanScreenState(String text);
    public void setTextForBarcodePresenceDetected(String text);
    public void setTextForBarcodeDecodingInProgress(String text);
    public void setTextIfNoBarcodeWasRecognized(String text);
    public void setTextToSuggestManualEntry(String text);
    public void setTitleMessage(String message);
    public void setLeftButtonCaption(String caption);
    public void setLeftButtonCaptionWhenKeypadVisible(String caption);
    public void setRightButtonCaption(String caption);
    public void setRightButtonCaptionWhenKeypadVisible(String caption);
    /**
     * The components are floats, the form that BelritraSDKView.getColor takes; that helper
     * truncates each value from 0 to 1 into 0 to 255, so 0.5 becomes 127.
     */
    public void setViewfinderColor(float r, float g, float b);
    public void setViewfinderDecodedColor(float r, float g, float b);
    public void setBeepEnabled(boolean beep);
    public void setVibrateEnabled(boolean vibrate);
    public void setTorchEnabled(boolean enabled);
    public void setTorchOffImage(Bitmap image);
    public void setTorchOffImage(Bitmap image, Bitmap pressedImage);
    public void setTorchOnImage(Bitmap image);
    public void setTorchOnImage(Bitmap image, Bitmap pressedImage);
    /**
     * The float position and int size match the fields of BelritraSDKRect, whose x and y run from
     * 0 to 1 relative to the view and whose size is in dp.
     */
    public void setTorchButtonPosition(float relative_x, float relative_y, int relative_width,
            int relative_height);
    public void setCameraSwitchVisibility(int visibility);
    public void setCameraSwitchImage(Bitmap image, Bitmap pressedImage);
    public void setCameraSwitchButtonPosition(float relative_x, float relative_y,
            int relative_width, int relative_height);
    public void addListener(BelritraSDKListener listener);
    public void removeListener(BelritraSDKListener listener);
    public void removeAllListenes();
    /**
     * The BelritraSDKListener methods are didScanBarcode, didManualSearch and didCancel.
     * parameters holds the arguments in order, for example the barcode and symbology strings for
     * didScanBarcode.
     */
    public void callMethodOnRegisteredListeners(String methodName, Object parameters[]);
}
