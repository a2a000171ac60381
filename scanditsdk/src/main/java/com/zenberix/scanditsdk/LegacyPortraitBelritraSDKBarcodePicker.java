package com.zenberix.scanditsdk;

import android.content.Context;
import android.graphics.PointF;

import com.belritra.base.camera.SbCamera.TorchState;

/**
 * A portrait-oriented barcode picker which works with all supported Android versions.
 */
public class LegacyPortraitBelritraSDKBarcodePicker extends BelritraSDKBarcodePicker {

    /**
     * Create a barcode picker with one of the back-facing cameras. If no back-facing camera is
     * available, the unidirectional camera on the device (e.g. typically the front-facing camera
     * on a phone) is used instead.
     *
     * @param context activity context where the barcode picker is to be used
     * @param activityClass unused parameter for backwards compatibility, pass anything here
     * @param appKey the app key
     */
    public LegacyPortraitBelritraSDKBarcodePicker(Context context, Class<?> activityClass, String appKey) {
        // The activityClass argument is ignored. This and the next constructor pass the pre-4.3
        // default settings to the settings constructor, which turns legacy mode on.
        this(context, appKey, BelritraSDKScanSettings.getPre43DefaultSettings());
    }

    /**
     * Create a barcode picker with one of the back-facing cameras. If no back-facing camera is
     * available, the unidirectional camera on the device (e.g. typically the front-facing camera
     * on a phone) is used instead.
     *
     * @param context activity context where to use the barcode picker
     * @param appKey the app key
     */
    public LegacyPortraitBelritraSDKBarcodePicker(Context context, String appKey) {
        this(context, appKey, BelritraSDKScanSettings.getPre43DefaultSettings());
    }

    /**
     * Create a barcode picker with the specified facing preference. If the camera with the preferred
     * direction doesn't exist, the other direction is used instead.
     *
     * @param activityClass unused parameter for backwards compatibility, pass anything here
     * @param appKey the app key
     * @param cameraFacingPreference camera facing preference
     */
    public LegacyPortraitBelritraSDKBarcodePicker(Context context, Class<?> activityClass, String appKey,
            int cameraFacingPreference) {
        // Working range is fixed to STANDARD_RANGE, so only the facing preference differs from the
        // defaults. The call goes through the settings constructor, so legacy mode is on.
        this(context, appKey, getPre43DefaultSettings(WorkingRange.STANDARD_RANGE,
                cameraFacingPreference));
    }

    /**
     * Create a barcode picker with the specified facing preference. If the camera with the preferred
     * direction doesn't exist, the other direction is used instead.
     *
     * @param context activity context where to use the barcode picker
     * @param appKey the app key
     * @param cameraFacingPreference camera facing preference
     */
    public LegacyPortraitBelritraSDKBarcodePicker(Context context, String appKey, int cameraFacingPreference) {
        // Same as the overload above without the unused activityClass argument. It still ends in
        // the settings constructor and so in legacy mode.
        this(context, appKey, getPre43DefaultSettings(WorkingRange.STANDARD_RANGE,
                cameraFacingPreference));
    }

    /**
     * Create a barcode picker with the given camera facing preference and working range.
     *
     * @param context activity context where to use the barcode picker
     * @param appKey a valid app key
     * @param cameraFacingPreference camera facing preference
     * @param workingRange Specify the start and end points of the range in which to scan the items.
     */
    public LegacyPortraitBelritraSDKBarcodePicker(Context context, String appKey, int cameraFacingPreference,
            WorkingRange workingRange) {
        this(context, appKey, getPre43DefaultSettings(workingRange, cameraFacingPreference));
    }

    /**
     * Create a barcode picker with specific scan settings.
     *
     * @param context activity context from which the picker is to be used
     * @param appKey a valid app key
     * @param scanSettings Settings for the barcode picker. This may for example set the scanning
     *                     preferences or their working range.
     */
    public LegacyPortraitBelritraSDKBarcodePicker(Context context, String appKey,
            BelritraSDKScanSettings scanSettings) {
        // The final true is the legacyMode flag of the protected base constructor. It reaches the
        // engine setup and the overlay, which is what makes this picker legacy.
        super(context, appKey, scanSettings, true /*legacy*/);
    }

    @Override
    public void setMsiPlesseyChecksumType(int checksumType) {
        super.setMsiPlesseyChecksumType(checksumType);
        // the deprecated overlay strips the checksum digits by the type in the globals
        BelritraSDKGlobals.getInstance(getContext()).setMsiPlesseyChecksumType(checksumType);
    }

    public void setTorch(boolean on) {
        switchTorchOn(on);
    }

    public boolean isTorchBeingSet() {
        TorchState state = mEngine.getTorchState();
        return state == TorchState.SWITCHING_ON || state == TorchState.SWITCHING_OFF;
    }

    public boolean hasTorch() {
        return mEngine.hasTorch();
    }

    /**
     * Focuses at the scanning hot spot.
     */
    public void triggerAutoFocus() {
        BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
        mEngine.autoFocusAtPointAsync(new PointF(globals.getScanningHotSpotX(),
                globals.getScanningHotSpotY()));
    }
}
