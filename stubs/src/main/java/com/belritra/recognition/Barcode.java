/*
 * Stand-in for the engine binding's barcode type of the maker's native recognition engine, which
 * can't be had. Instead it is a plain value: one code that the engine's stand-in
 * (BelritraSDKBarcodeReader, which decodes with ZXing) reported, as Code.createFromJSON reads it.
 */
package com.belritra.recognition;

public class Barcode {
    public static final int SYMBOLOGY_EAN13 = 1;
    public static final int SYMBOLOGY_EAN8 = 2;
    public static final int SYMBOLOGY_UPCA = 3;
    public static final int SYMBOLOGY_UPCE = 4;
    public static final int SYMBOLOGY_CODE128 = 5;
    public static final int SYMBOLOGY_CODE39 = 6;
    public static final int SYMBOLOGY_CODE93 = 7;
    public static final int SYMBOLOGY_INTERLEAVED_2_OF_5 = 8;
    public static final int SYMBOLOGY_QR = 9;
    public static final int SYMBOLOGY_DATA_MATRIX = 10;
    public static final int SYMBOLOGY_MSI_PLESSEY = 11;
    public static final int SYMBOLOGY_PDF417 = 12;
    public static final int SYMBOLOGY_GS1_DATABAR = 13;
    public static final int SYMBOLOGY_GS1_DATABAR_EXPANDED = 14;
    public static final int SYMBOLOGY_CODABAR = 15;
    public static final int SYMBOLOGY_AZTEC = 16;
    public static final int SYMBOLOGY_TWO_DIGIT_ADD_ON = 17;
    public static final int SYMBOLOGY_FIVE_DIGIT_ADD_ON = 18;

    private final int mSymbology;
    private final String mData;
    private final byte[] mRawData;
    private final Quadrilateral mLocation;
    private final boolean mRecognized;
    private final boolean mGs1DataCarrier;

    public Barcode(int symbology, String data, byte[] rawData, Quadrilateral location,
            boolean recognized, boolean gs1DataCarrier) {
        mSymbology = symbology;
        mData = data;
        mRawData = rawData;
        mLocation = location;
        mRecognized = recognized;
        mGs1DataCarrier = gs1DataCarrier;
    }

    public int getSymbology() {
        return mSymbology;
    }

    public boolean isGs1DataCarrier() {
        return mGs1DataCarrier;
    }

    public String getData() {
        return mData;
    }

    public byte[] getRawData() {
        return mRawData;
    }

    public Quadrilateral getLocation() {
        return mLocation;
    }

    public boolean isRecognized() {
        return mRecognized;
    }
}
