/*
 * Stand-in for the engine binding's scan session of the maker's native recognition engine, which
 * can't be had. Instead it is a plain holder of three code lists, which ScanSession fills through
 * the getters (the lists are live) and reads back.
 */
package com.belritra.recognition;

import java.util.ArrayList;
import java.util.List;

public class BarcodeScannerSession {
    private final List<Barcode> mNewlyRecognizedCodes = new ArrayList<Barcode>();
    private final List<Barcode> mNewlyLocalizedCodes = new ArrayList<Barcode>();
    private final List<Barcode> mAllRecognizedCodes = new ArrayList<Barcode>();

    public List<Barcode> getNewlyRecognizedCodes() {
        return mNewlyRecognizedCodes;
    }

    public List<Barcode> getNewlyLocalizedCodes() {
        return mNewlyLocalizedCodes;
    }

    public List<Barcode> getAllRecognizedCodes() {
        return mAllRecognizedCodes;
    }

    public void clear() {
        mNewlyRecognizedCodes.clear();
        mNewlyLocalizedCodes.clear();
        mAllRecognizedCodes.clear();
    }
}
