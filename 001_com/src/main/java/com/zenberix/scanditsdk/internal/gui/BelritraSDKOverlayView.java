package com.zenberix.scanditsdk.internal.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.widget.RelativeLayout;

import com.zenberix.scanditsdk.BelritraSDKGlobals;
import com.zenberix.scanditsdk.gui.standard.BelritraSDKRect;
import com.zenberix.scanditsdk.interfaces.BelritraSDKListener;
import com.zenberix.scanditsdk.interfaces.BelritraSDKOverlay;
import com.zenberix.scanditsdk.internal.EngineThread;
import com.zenberix.scanditsdk.internal.ScanSession;
import com.belritra.base.camera.SbDeviceProfile;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * The overlay the barcode picker draws over the camera preview.
 */
public class BelritraSDKOverlayView extends RelativeLayout implements BelritraSDKOverlay {

    private EngineThread mEngine;
    private SbDeviceProfile mDeviceProfile;
    private boolean mIsLegacy;
    private Vector<BelritraSDKListener> mListeners = new Vector<BelritraSDKListener>();

    public BelritraSDKOverlayView(Context context, EngineThread engine,
            SbDeviceProfile deviceProfile, boolean isLegacy) {
        super(context);
        mEngine = engine;
        mDeviceProfile = deviceProfile;
        mIsLegacy = isLegacy;
    }

    private BelritraSDKGlobals globals() {
        return BelritraSDKGlobals.getInstance(getContext());
    }

    /**
     * Called on the engine thread after each processed frame.
     */
    public void frameCompleted(ScanSession session) {
    }

    public void resetGUI() {
    }

    public void setViewfinderCenter(PointF center) {
        globals().setScanningHotSpot(center.x, center.y);
    }

    public void setViewfinderCornerRadius(int radius) {
    }

    public void setViewfinderLineWidth(int width) {
    }

    @Override
    public void switchTorchOn(boolean on) {
        mEngine.switchTorchOnAsync(on);
    }

    @Override
    public void showMostLikelyBarcodeUIElement(boolean show) {
    }

    @Override
    public void setInfoBannerY(float y) {
    }

    @Override
    public void setLogoOffsets(int portrait_x_relative, int portrait_y_relative,
            int landscape_x_relative, int landscape_y_relative) {
    }

    @Override
    public void setSearchBarPlaceholderText(String text) {
    }

    @Override
    public void setSearchBarKeyboardType(int type) {
    }

    @Override
    public void showSearchBar(boolean show) {
    }

    @Override
    public void setSearchBarActionButtonCaption(String caption) {
    }

    @Override
    public void setSearchBarCancelButtonCaption(String caption) {
    }

    @Override
    public void setMinSearchBarBarcodeLength(int length) {
    }

    @Override
    public void setMaxSearchBarBarcodeLength(int length) {
    }

    @Override
    public void setToolBarButtonCaption(String caption) {
    }

    @Override
    public void setTextForInitializingCamera(String text) {
    }

    @Override
    public void setViewfinderDimension(float viewfinder_width, float viewfinder_height) {
        globals().setViewfinderDimension(viewfinder_width, viewfinder_height);
    }

    @Override
    public void setViewfinderDimension(float portrait_viewfinder_width,
            float portrait_viewfinder_height, float landscape_viewfinder_width,
            float landscape_viewfinder_height) {
        globals().setViewfinderDimension(portrait_viewfinder_width, portrait_viewfinder_height,
                landscape_viewfinder_width, landscape_viewfinder_height);
    }

    @Override
    public void drawViewfinder(boolean show) {
        globals().setDrawViewfinder(show);
    }

    @Override
    public void drawViewfinderTextHook(boolean show) {
    }

    @Override
    public void setTextForMostLikelyBarcodeUIElement(String text) {
    }

    @Override
    public void showTitleBar(boolean show) {
        globals().setShowTitleBar(show);
    }

    @Override
    public void showToolBar(boolean show) {
        globals().setShowToolBar(show);
    }

    @Override
    public void setTextForInitialScanScreenState(String text) {
        globals().setInitialScanScreenState(text);
    }

    @Override
    public void setTextForBarcodePresenceDetected(String text) {
        globals().setBarcodePresenceDetected(text);
    }

    @Override
    public void setTextForBarcodeDecodingInProgress(String text) {
        globals().setBarcodeDecodingInProgress(text);
    }

    @Override
    public void setTextIfNoBarcodeWasRecognized(String text) {
    }

    @Override
    public void setTextToSuggestManualEntry(String text) {
    }

    @Override
    public void setTitleMessage(String message) {
        globals().setTitleMessage(message);
    }

    @Override
    public void setLeftButtonCaption(String caption) {
        globals().setLeftButtonCaption(caption);
    }

    @Override
    public void setLeftButtonCaptionWhenKeypadVisible(String caption) {
        globals().setLeftButtonCaptionWhenKeypadVisible(caption);
    }

    @Override
    public void setRightButtonCaption(String caption) {
        globals().setRightButtonCaption(caption);
    }

    @Override
    public void setRightButtonCaptionWhenKeypadVisible(String caption) {
        globals().setRightButtonCaptionWhenKeypadVisible(caption);
    }

    @Override
    public void setViewfinderColor(float r, float g, float b) {
        globals().setViewfinderColor(r, g, b);
    }

    @Override
    public void setViewfinderDecodedColor(float r, float g, float b) {
        globals().setViewfinderRecognizedColor(r, g, b);
    }

    @Override
    public void setBeepEnabled(boolean beep) {
        globals().setBeepEnabled(beep);
    }

    @Override
    public void setVibrateEnabled(boolean vibrate) {
        globals().setVibrateEnabled(vibrate);
    }

    @Override
    public void setTorchEnabled(boolean enabled) {
        globals().setTorchEnabled(enabled);
    }

    @Override
    public void setTorchOffImage(Bitmap image) {
        setTorchOffImage(image, image);
    }

    @Override
    public void setTorchOffImage(Bitmap image, Bitmap pressedImage) {
        globals().setTorchOffImage(image);
        globals().setTorchOffImagePressed(pressedImage);
    }

    @Override
    public void setTorchOnImage(Bitmap image) {
        setTorchOnImage(image, image);
    }

    @Override
    public void setTorchOnImage(Bitmap image, Bitmap pressedImage) {
        globals().setTorchOnImage(image);
        globals().setTorchOnImagePressed(pressedImage);
    }

    @Override
    public void setTorchButtonPosition(float relative_x, float relative_y, int relative_width,
            int relative_height) {
        globals().setTorchButtonRect(new BelritraSDKRect(relative_x, relative_y, relative_width,
                relative_height));
    }

    @Override
    public void setCameraSwitchVisibility(int visibility) {
        globals().setCameraSwitchVisibility(visibility);
    }

    @Override
    public void setCameraSwitchImage(Bitmap image, Bitmap pressedImage) {
        globals().setCameraSwitchImage(image);
        globals().setCameraSwitchImagePressed(pressedImage);
    }

    @Override
    public void setCameraSwitchButtonPosition(float relative_x, float relative_y,
            int relative_width, int relative_height) {
        globals().setCameraSwitchButtonRect(new BelritraSDKRect(relative_x, relative_y,
                relative_width, relative_height));
    }

    @Override
    public void addListener(BelritraSDKListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removeListener(BelritraSDKListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void removeAllListenes() {
        mListeners.clear();
    }

    /**
     * Calls the named method on every listener, with parameter types taken from the arguments.
     */
    @Override
    @SuppressWarnings("rawtypes")
    public void callMethodOnRegisteredListeners(String methodName, Object[] parameters) {
        Class[] types = new Class[parameters == null ? 0 : parameters.length];
        for (int i = 0; i < types.length; i++) {
            types[i] = parameters[i].getClass();
        }
        for (BelritraSDKListener listener : mListeners) {
            try {
                Method method = listener.getClass().getMethod(methodName, types);
                method.invoke(listener, parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
