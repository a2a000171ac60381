/*
 * Stand-in for the maker's native recognition engine, which can't be had. Instead it decodes each
 * NV21 camera frame for real with ZXing, as its settings say (enabled symbologies, 2D on or forced,
 * inverse detection, restricted area, codes per frame, detector angle), and reports the codes as
 * JSON in the form Code.createFromJSON reads. The settings ZXing has no use for, and the licence
 * and analytics values, are only kept: no app key is checked or made, no licence is reported.
 */
package com.zenberix.scanditsdk;

import android.location.Location;

import com.belritra.recognition.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.InvertedLuminanceSource;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BelritraSDKBarcodeReader {
    private static final Set<BarcodeFormat> FORMATS_2D = EnumSet.of(BarcodeFormat.QR_CODE,
            BarcodeFormat.DATA_MATRIX, BarcodeFormat.PDF_417, BarcodeFormat.AZTEC);
    // ZXing's symbology identifiers (ISO/IEC 15424) of GS1 data carriers
    private static final List<String> GS1_IDENTIFIERS = Arrays.asList("]C1", "]e0", "]Q3", "]Q4",
            "]d2", "]d5");
    private static final Charset LATIN_1 = Charset.forName("ISO-8859-1");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    // the ZXing formats of the enabled symbologies: none until enabled
    private final Set<BarcodeFormat> mFormats = EnumSet.noneOf(BarcodeFormat.class);
    private boolean m2dRecognition = true;
    private boolean m2dForced = false;
    private boolean mInverseDetection = false;
    private int mMaxNumberOfCodesPerFrame = 1;
    private float mHotSpotX = 0.5f;
    private float mHotSpotY = 0.5f;
    // x, y, width, height relative to the frame
    private float[] mRestrictedArea = {0f, 0f, 1f, 1f};
    private int mDetectionStrategy = 0;
    private int mWorkingRange = 0;
    private int mDefaultDetectorAngle = 0;
    private int mCameraCapabilities = 0;

    // the last processed frame: its codes as JSON, and the first code's centre relative to the
    // frame (null when the frame had none)
    private final List<byte[]> mResults = new ArrayList<byte[]>();
    private float[] mLastCodeCentre = null;

    // kept only: ZXing has no use for these
    private boolean mImprovedMicroDataMatrix = false;
    private int mOrientation = 0;
    private int mCameraUsed = 0;
    private float[] mFocusPoint = null;
    private File mWorkingDirectory = null;
    private boolean mSharpRecognition = false;
    private boolean mBlurryRecognition = false;
    private boolean mHighDensityMode = false;
    private boolean mFedexMode = false;
    private int mMsiPlesseyChecksumType = 0;
    private boolean mCheckDefaultLocation = false;
    private boolean mRecordAllScans = false;
    private Location mScanLocation = null;
    // kept only: licence and analytics
    private String mDeviceId = null;
    private String mLegacyDeviceId = null;
    private String mDeviceModel = null;
    private String mPlatform = null;
    private String mPlatformVersion = null;
    private String mUsedFramework = null;
    private String mAppKey = null;
    private String mAppId = null;

    private void enable(boolean enable, BarcodeFormat... formats) {
        if (enable) {
            mFormats.addAll(Arrays.asList(formats));
        } else {
            mFormats.removeAll(Arrays.asList(formats));
        }
    }

    public void enableEan13Upc12(boolean enable) {
        enable(enable, BarcodeFormat.EAN_13, BarcodeFormat.UPC_A);
    }

    public void enableEan8(boolean enable) {
        enable(enable, BarcodeFormat.EAN_8);
    }

    public void enableUpce(boolean enable) {
        enable(enable, BarcodeFormat.UPC_E);
    }

    public void enableCode39(boolean enable) {
        enable(enable, BarcodeFormat.CODE_39);
    }

    public void enableCode93(boolean enable) {
        enable(enable, BarcodeFormat.CODE_93);
    }

    public void enableEan128(boolean enable) {
        enable(enable, BarcodeFormat.CODE_128);
    }

    public void enableItf(boolean enable) {
        enable(enable, BarcodeFormat.ITF);
    }

    public void enableCodabar(boolean enable) {
        enable(enable, BarcodeFormat.CODABAR);
    }

    public void enableGS1DataBar(boolean enable) {
        enable(enable, BarcodeFormat.RSS_14);
    }

    public void enableGS1DataBarExpanded(boolean enable) {
        enable(enable, BarcodeFormat.RSS_EXPANDED);
    }

    /**
     * ZXing has no MSI Plessey reader, so MSI Plessey codes are never found.
     */
    public void enableMsiPlessey(boolean enable) {
    }

    public void enableQR(boolean enable) {
        enable(enable, BarcodeFormat.QR_CODE);
    }

    public void enableDataMatrix(boolean enable) {
        enable(enable, BarcodeFormat.DATA_MATRIX);
    }

    public void enablePdf417(boolean enable) {
        enable(enable, BarcodeFormat.PDF_417);
    }

    public void enableAztec(boolean enable) {
        enable(enable, BarcodeFormat.AZTEC);
    }

    /**
     * While off (and not forced), the enabled 2D symbologies are not searched. On by default.
     */
    public void setEnable2dRecognition(boolean enable) {
        m2dRecognition = enable;
    }

    /**
     * While on, the enabled 2D symbologies are searched even with 2D recognition off.
     */
    public void force2dRecognition(boolean force) {
        m2dForced = force;
    }

    /**
     * While on, a frame in which nothing is found is searched again with light and dark swapped.
     */
    public void setInverseDetectionActive(boolean active) {
        mInverseDetection = active;
    }

    public void setImprovedMicroDataMatrixRecognitionActive(boolean active) {
        mImprovedMicroDataMatrix = active;
    }

    public void setMaxNumberOfCodesPerFrame(int max) {
        mMaxNumberOfCodesPerFrame = max;
    }

    /**
     * @param x relative x coordinate in the camera frame
     * @param y relative y coordinate in the camera frame
     */
    public void setHotSpot(float x, float y) {
        mHotSpotX = x;
        mHotSpotY = y;
    }

    public float getHotSpotX() {
        return mHotSpotX;
    }

    public float getHotSpotY() {
        return mHotSpotY;
    }

    /**
     * The area searched with detection strategy 1 or 2, relative to the camera frame. The whole
     * frame by default.
     */
    public void setRelativeRestrictedArea(float x, float y, float width, float height) {
        mRestrictedArea = new float[] {x, y, width, height};
    }

    /**
     * The thickness of the band, which is its height when it spans the frame's width and its width
     * when it spans the frame's height.
     */
    public float getRelativeRestrictedAreaHeight() {
        return Math.min(mRestrictedArea[2], mRestrictedArea[3]);
    }

    /**
     * 0 searches the whole frame, 1 and 2 only the restricted area.
     */
    public void setDetectionStrategy(int strategy) {
        mDetectionStrategy = strategy;
    }

    public int getDetectionStrategy() {
        return mDetectionStrategy;
    }

    /**
     * 0 standard, 1 long range, 2 high density. Only the focus range restriction follows it.
     */
    public void setWorkingRange(int workingRange) {
        mWorkingRange = workingRange;
    }

    /**
     * 0 reads the frame's rows first, 90 its columns first; the other direction is tried after.
     */
    public void setDefaultDetectorAngle(int angle) {
        mDefaultDetectorAngle = angle;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public void setCameraUsed(int camera) {
        mCameraUsed = camera;
    }

    /**
     * @param focusBitMask macro 1, continuous picture 2, continuous video 4, auto 8, fixed 16
     */
    public void setCameraCapabilities(int focusBitMask) {
        mCameraCapabilities = focusBitMask;
    }

    /**
     * Kept only: the focus getters answer from the hot spot and the last frame's code.
     */
    public void focusAtPoint(float x, float y) {
        mFocusPoint = new float[] {x, y};
    }

    /**
     * A square of 200 by 200 in the camera's -1000..1000 space, around the centre of the last
     * frame's first code, or around the hot spot when that frame had none.
     *
     * @return x, y, width, height
     */
    public int[] getFocusRect() {
        float[] centre = mLastCodeCentre != null ? mLastCodeCentre : new float[] {mHotSpotX, mHotSpotY};
        return new int[] {focusRectStart(centre[0]), focusRectStart(centre[1]), 200, 200};
    }

    private static int focusRectStart(float relative) {
        return Math.min(Math.max(Math.round(relative * 2000 - 1000) - 100, -1000), 800);
    }

    /**
     * @return 0 near (high density), 1 far (long range), 2 none (standard)
     */
    public int getFocusRangeRestriction() {
        switch (mWorkingRange) {
            case 1:
                return 1;
            case 2:
                return 0;
            default:
                return 2;
        }
    }

    /**
     * @return 2 continuous when the camera has continuous picture focus, else 1 on the area while
     *         the last frame had no code, else 0 none
     */
    public int getFocusTrigger() {
        if ((mCameraCapabilities & 2) != 0) {
            return 2;
        }
        return mLastCodeCentre == null ? 1 : 0;
    }

    public void initialize(File workingDirectory) {
        mWorkingDirectory = workingDirectory;
    }

    /**
     * Forgets the last frame.
     */
    public void resetEngine() {
        mResults.clear();
        mLastCodeCentre = null;
    }

    /**
     * Searches the frame's Y plane for the enabled symbologies; fetchResults then returns what was
     * found.
     */
    public void processImage(byte[] nv21, int length, int width, int height) {
        resetEngine();
        Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        formats.addAll(mFormats);
        if (!m2dRecognition && !m2dForced) {
            formats.removeAll(FORMATS_2D);
        }
        // ZXing's reader would look for every symbology when given none
        if (formats.isEmpty()) {
            return;
        }
        int left = 0;
        int top = 0;
        int areaWidth = width;
        int areaHeight = height;
        if (mDetectionStrategy == 1 || mDetectionStrategy == 2) {
            left = Math.round(mRestrictedArea[0] * width);
            top = Math.round(mRestrictedArea[1] * height);
            areaWidth = Math.min(Math.round(mRestrictedArea[2] * width), width - left);
            areaHeight = Math.min(Math.round(mRestrictedArea[3] * height), height - top);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

        LuminanceSource source = new PlanarYUVLuminanceSource(nv21, width, height, left, top,
                areaWidth, areaHeight, false);
        boolean columnsFirst = mDefaultDetectorAngle == 90;
        for (boolean rotated : new boolean[] {columnsFirst, !columnsFirst}) {
            LuminanceSource oriented = rotated ? rotateClockwise(source) : source;
            Result[] results = decode(oriented, hints);
            if (results.length == 0 && mInverseDetection) {
                results = decode(new InvertedLuminanceSource(oriented), hints);
            }
            if (results.length > 0) {
                for (Result result : results) {
                    report(result, rotated, left, top, areaHeight, width, height);
                }
                return;
            }
        }
    }

    private Result[] decode(LuminanceSource source, Map<DecodeHintType, Object> hints) {
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        MultiFormatReader reader = new MultiFormatReader();
        try {
            if (mMaxNumberOfCodesPerFrame > 1) {
                Result[] results = new GenericMultipleBarcodeReader(reader).decodeMultiple(bitmap, hints);
                return Arrays.copyOf(results, Math.min(results.length, mMaxNumberOfCodesPerFrame));
            }
            return new Result[] {reader.decode(bitmap, hints)};
        } catch (NotFoundException e) {
            return new Result[0];
        }
    }

    /**
     * Turns the luminance 90 degrees clockwise: the pixel at (x, y) goes to (height - 1 - y, x).
     */
    private static LuminanceSource rotateClockwise(LuminanceSource source) {
        int width = source.getWidth();
        int height = source.getHeight();
        byte[] pixels = source.getMatrix();
        byte[] rotated = new byte[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - 1 - y] = pixels[y * width + x];
            }
        }
        return new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
    }

    /**
     * Adds the result's JSON to the frame's results; the first result's centre becomes the
     * focus centre.
     */
    private void report(Result result, boolean rotated, int left, int top, int areaHeight,
            int frameWidth, int frameHeight) {
        // the result points in frame pixels
        ResultPoint[] points = result.getResultPoints();
        float[] xs = new float[points.length];
        float[] ys = new float[points.length];
        for (int i = 0; i < points.length; i++) {
            xs[i] = left + (rotated ? points[i].getY() : points[i].getX());
            ys[i] = top + (rotated ? areaHeight - 1 - points[i].getX() : points[i].getY());
        }
        // corners: top left, top right, bottom right, bottom left
        float[][] corners;
        if (FORMATS_2D.contains(result.getBarcodeFormat())) {
            // the box around the points
            float minX = xs[0], maxX = xs[0], minY = ys[0], maxY = ys[0];
            for (int i = 1; i < points.length; i++) {
                minX = Math.min(minX, xs[i]);
                maxX = Math.max(maxX, xs[i]);
                minY = Math.min(minY, ys[i]);
                maxY = Math.max(maxY, ys[i]);
            }
            corners = new float[][] {{minX, minY}, {maxX, minY}, {maxX, maxY}, {minX, maxY}};
        } else {
            // a 1D code's points lie on the line it was read along: a band around that line, as
            // thick as a fifth of its length
            int last = points.length - 1;
            float nx = -(ys[last] - ys[0]) / 10;
            float ny = (xs[last] - xs[0]) / 10;
            corners = new float[][] {{xs[0] - nx, ys[0] - ny}, {xs[last] - nx, ys[last] - ny},
                    {xs[last] + nx, ys[last] + ny}, {xs[0] + nx, ys[0] + ny}};
        }
        if (mLastCodeCentre == null) {
            mLastCodeCentre = new float[] {
                    (corners[0][0] + corners[1][0] + corners[2][0] + corners[3][0]) / 4 / frameWidth,
                    (corners[0][1] + corners[1][1] + corners[2][1] + corners[3][1]) / 4 / frameHeight};
        }

        Map<ResultMetadataType, Object> metadata = result.getResultMetadata();
        boolean gs1 = metadata != null
                && GS1_IDENTIFIERS.contains(metadata.get(ResultMetadataType.SYMBOLOGY_IDENTIFIER));
        String json = "{\"symbology\":" + symbology(result.getBarcodeFormat())
                + ",\"data\":" + JSONObject.quote(result.getText())
                + ",\"raw_data\":" + JSONObject.quote(new String(rawData(result), LATIN_1))
                + ",\"recognized\":true,\"gs1\":" + gs1
                + ",\"location\":{\"top_left\":" + point(corners[0])
                + ",\"top_right\":" + point(corners[1])
                + ",\"bottom_right\":" + point(corners[2])
                + ",\"bottom_left\":" + point(corners[3]) + "}}";
        // only ASCII, so that the bytes read the same in any charset (EngineThread decodes them
        // with the platform's default)
        StringBuilder ascii = new StringBuilder();
        for (char c : json.toCharArray()) {
            if (c < 0x80) {
                ascii.append(c);
            } else {
                ascii.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
            }
        }
        mResults.add(ascii.toString().getBytes(UTF_8));
    }

    private static String point(float[] point) {
        return "[" + Math.round(point[0]) + "," + Math.round(point[1]) + "]";
    }

    /**
     * The bytes of the code's byte segments when it has them, else its text in UTF-8.
     */
    @SuppressWarnings("unchecked")
    private static byte[] rawData(Result result) {
        Map<ResultMetadataType, Object> metadata = result.getResultMetadata();
        if (metadata == null || !metadata.containsKey(ResultMetadataType.BYTE_SEGMENTS)) {
            return result.getText().getBytes(UTF_8);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (byte[] segment : (List<byte[]>) metadata.get(ResultMetadataType.BYTE_SEGMENTS)) {
            bytes.write(segment, 0, segment.length);
        }
        return bytes.toByteArray();
    }

    private static int symbology(BarcodeFormat format) {
        switch (format) {
            case EAN_13:
                return Barcode.SYMBOLOGY_EAN13;
            case UPC_A:
                return Barcode.SYMBOLOGY_UPCA;
            case EAN_8:
                return Barcode.SYMBOLOGY_EAN8;
            case UPC_E:
                return Barcode.SYMBOLOGY_UPCE;
            case CODE_39:
                return Barcode.SYMBOLOGY_CODE39;
            case CODE_93:
                return Barcode.SYMBOLOGY_CODE93;
            case CODE_128:
                return Barcode.SYMBOLOGY_CODE128;
            case ITF:
                return Barcode.SYMBOLOGY_INTERLEAVED_2_OF_5;
            case CODABAR:
                return Barcode.SYMBOLOGY_CODABAR;
            case RSS_14:
                return Barcode.SYMBOLOGY_GS1_DATABAR;
            case RSS_EXPANDED:
                return Barcode.SYMBOLOGY_GS1_DATABAR_EXPANDED;
            case QR_CODE:
                return Barcode.SYMBOLOGY_QR;
            case DATA_MATRIX:
                return Barcode.SYMBOLOGY_DATA_MATRIX;
            case PDF_417:
                return Barcode.SYMBOLOGY_PDF417;
            default:
                return Barcode.SYMBOLOGY_AZTEC;
        }
    }

    /**
     * The codes of the last processed frame, one JSON object each (UTF-8; in fact only ASCII).
     */
    public List<byte[]> fetchResults() {
        return mResults;
    }

    public void setEnableSharpRecognition(boolean enable) {
        mSharpRecognition = enable;
    }

    public void setEnableBlurryRecognition(boolean enable) {
        mBlurryRecognition = enable;
    }

    public void setHighDensityModeEnabled(boolean enable) {
        mHighDensityMode = enable;
    }

    public void setFedexModeEnabled(boolean enable) {
        mFedexMode = enable;
    }

    public void setMsiPlesseyChecksumType(int checksumType) {
        mMsiPlesseyChecksumType = checksumType;
    }

    public void setEnableCheckDefaultLocation(boolean enable) {
        mCheckDefaultLocation = enable;
    }

    public void setRecordAllScans(boolean record) {
        mRecordAllScans = record;
    }

    public void setScanLocation(Location location) {
        mScanLocation = location;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setLegacyDeviceId(String deviceId) {
        mLegacyDeviceId = deviceId;
    }

    public void setDeviceModel(String model) {
        mDeviceModel = model;
    }

    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    public void setPlatformVersion(String version) {
        mPlatformVersion = version;
    }

    public void setUsedFramework(String framework) {
        mUsedFramework = framework;
    }

    /**
     * Keeps the key and the app's id; neither is checked.
     */
    public void setupLicenseInformation(String appKey, String appId) {
        mAppKey = appKey;
        mAppId = appId;
    }
}
