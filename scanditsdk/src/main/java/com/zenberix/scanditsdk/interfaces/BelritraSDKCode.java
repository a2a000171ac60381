package com.zenberix.scanditsdk.interfaces;

/**
 * A code found in a frame.
 */
public interface BelritraSDKCode {

    public String getSymbologyString();

    public String getData();

    public byte[] getRawByteData();

    public boolean isDecoded();
}
