package com.zenberix.scanditsdk.interfaces;

/**
 * Listener of the overlays, which call its methods by name.
 */
public interface BelritraSDKListener {

    public void didScanBarcode(String barcode, String symbology);

    public void didManualSearch(String entry);

    public void didCancel();
}
