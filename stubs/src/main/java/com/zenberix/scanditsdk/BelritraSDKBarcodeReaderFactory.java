/*
 * Stand-in for the factory of the maker's native recognition engine, which can't be had. Instead
 * it hands out readers of the engine's stand-in, BelritraSDKBarcodeReader (ZXing decoding).
 */
package com.zenberix.scanditsdk;

public class BelritraSDKBarcodeReaderFactory {
    private static final BelritraSDKBarcodeReaderFactory sInstance = new BelritraSDKBarcodeReaderFactory();

    public static BelritraSDKBarcodeReaderFactory getInstance() {
        return sInstance;
    }

    /**
     * Returns a new reader, with every symbology off.
     */
    public BelritraSDKBarcodeReader subscribeForReader() {
        return new BelritraSDKBarcodeReader();
    }
}
