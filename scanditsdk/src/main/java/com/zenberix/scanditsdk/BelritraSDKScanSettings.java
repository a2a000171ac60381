/*
 * Keeps picker settings as plain mutable fields with defaults, which the getters and setters read
 * and write directly without any range checks. getPre43DefaultSettings starts from those defaults
 * and swaps the empty symbology set for a fixed set of nine.
 */
package com.zenberix.scanditsdk;

import android.graphics.PointF;

import com.zenberix.scanditsdk.interfaces.BelritraSDK.Symbology;
import com.zenberix.scanditsdk.interfaces.BelritraSDK.WorkingRange;

import java.util.EnumSet;
import java.util.Set;

/**
 * Settings a barcode picker is created with: what it scans, where in the image and how the
 * session reports codes. The engine reads them once when it is initialized.
 */
public class BelritraSDKScanSettings {

    /**
     * Starts empty, so settings made with the constructor have no symbology enabled until
     * setSymbologyEnabled adds one.
     */
    private Set<Symbology> mEnabledSymbologies = EnumSet.noneOf(Symbology.class);
    private WorkingRange mWorkingRange = WorkingRange.STANDARD_RANGE;
    private int mCameraFacingPreference = 0;
    /**
     * setScanningHotSpot replaces this PointF instead of changing it, so a PointF obtained earlier
     * from getScanningHotSpot keeps the old values.
     */
    private PointF mScanningHotSpot = new PointF(0.5f, 0.5f);
    private float mScanningHotSpotHeight = 0.25f;
    private boolean mRestrictedAreaScanningEnabled = false;
    private float mRelativeZoom = 0.0f;
    private boolean mColorInverted2dRecognitionEnabled = false;
    private int mMsiPlesseyChecksumType = 1;
    private boolean mMicroDataMatrixEnabled = false;
    private boolean m2dRecognitionForced = false;
    private boolean mHighDensityModeEnabled = false;
    /** Milliseconds a code stays among the session's codes; -1 keeps it for the whole session. */
    private int mCodeCachingDuration = -1;
    /** Milliseconds before the same code is reported again; 0 reports it in every frame. */
    private int mCodeDuplicateFilter = 0;

    /**
     * Returns the settings a picker had before version 4.3: the retail 1D codes, Code 39,
     * Code 128, ITF, QR and Data Matrix on the standard range, with the hot spot in the middle.
     */
    public static BelritraSDKScanSettings getPre43DefaultSettings() {
        BelritraSDKScanSettings settings = new BelritraSDKScanSettings();
        // EnumSet.of returns a mutable set, so setSymbologyEnabled still works on these settings.
        // Every other field keeps its constructor default.
        settings.mEnabledSymbologies = EnumSet.of(Symbology.EAN13, Symbology.UPC12,
                Symbology.EAN8, Symbology.UPCE, Symbology.CODE39, Symbology.CODE128,
                Symbology.ITF, Symbology.QR, Symbology.DATAMATRIX);
        return settings;
    }

    public Set<Symbology> getEnabledSymbologies() {
        // Returns the field itself, not a copy, so adding or removing through the returned set
        // changes these settings.
        return mEnabledSymbologies;
    }

    /**
     * Enabling a symbology that is already present, or disabling one that is absent, leaves the
     * set as it is. Enabling null throws NullPointerException, because EnumSet rejects null
     * elements.
     */
    public void setSymbologyEnabled(Symbology symbology, boolean enabled) {
        if (enabled) {
            mEnabledSymbologies.add(symbology);
        } else {
            mEnabledSymbologies.remove(symbology);
        }
    }

    public WorkingRange getWorkingRange() {
        return mWorkingRange;
    }

    public void setWorkingRange(WorkingRange workingRange) {
        mWorkingRange = workingRange;
    }

    public int getCameraFacingPreference() {
        return mCameraFacingPreference;
    }

    public void setCameraFacingPreference(int cameraFacingPreference) {
        mCameraFacingPreference = cameraFacingPreference;
    }

    public PointF getScanningHotSpot() {
        return mScanningHotSpot;
    }

    public void setScanningHotSpot(float x, float y) {
        // A new PointF is built on every call; both coordinates are stored without bounds checks.
        mScanningHotSpot = new PointF(x, y);
    }

    public float getScanningHotSpotHeight() {
        return mScanningHotSpotHeight;
    }

    public void setScanningHotSpotHeight(float height) {
        mScanningHotSpotHeight = height;
    }

    public boolean isRestrictedAreaScanningEnabled() {
        return mRestrictedAreaScanningEnabled;
    }

    public void setRestrictedAreaScanningEnabled(boolean enabled) {
        mRestrictedAreaScanningEnabled = enabled;
    }

    public float getRelativeZoom() {
        return mRelativeZoom;
    }

    public void setRelativeZoom(float relativeZoom) {
        mRelativeZoom = relativeZoom;
    }

    public boolean isColorInverted2dRecognitionEnabled() {
        return mColorInverted2dRecognitionEnabled;
    }

    public void setColorInverted2dRecognitionEnabled(boolean enabled) {
        mColorInverted2dRecognitionEnabled = enabled;
    }

    public int getMsiPlesseyChecksumType() {
        return mMsiPlesseyChecksumType;
    }

    public void setMsiPlesseyChecksumType(int checksumType) {
        mMsiPlesseyChecksumType = checksumType;
    }

    public boolean isMicroDataMatrixEnabled() {
        return mMicroDataMatrixEnabled;
    }

    public void setMicroDataMatrixEnabled(boolean enabled) {
        mMicroDataMatrixEnabled = enabled;
    }

    public boolean is2dRecognitionForced() {
        return m2dRecognitionForced;
    }

    /**
     * Despite the verb-like name, this only stores the flag that is2dRecognitionForced returns.
     */
    public void force2dRecognition(boolean force) {
        m2dRecognitionForced = force;
    }

    public boolean isHighDensityModeEnabled() {
        return mHighDensityModeEnabled;
    }

    public void setHighDensityModeEnabled(boolean enabled) {
        mHighDensityModeEnabled = enabled;
    }

    public int getCodeCachingDuration() {
        return mCodeCachingDuration;
    }

    /**
     * Any int is stored unchecked, including values below -1.
     */
    public void setCodeCachingDuration(int milliseconds) {
        mCodeCachingDuration = milliseconds;
    }

    public int getCodeDuplicateFilter() {
        return mCodeDuplicateFilter;
    }

    /**
     * Negative values are stored as given; nothing here limits them.
     */
    public void setCodeDuplicateFilter(int milliseconds) {
        mCodeDuplicateFilter = milliseconds;
    }
}
