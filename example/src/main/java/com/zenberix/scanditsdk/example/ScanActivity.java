/*
 * Puts a barcode picker in as the activity's whole content, listens to it, starts scanning at
 * once, and prints the symbology and data of each code the picker reports as newly decoded.
 */
package com.zenberix.scanditsdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.zenberix.scanditsdk.BelritraSDKBarcodePicker;
import com.zenberix.scanditsdk.interfaces.BelritraSDKCode;
import com.zenberix.scanditsdk.interfaces.BelritraSDKOnScanListener;
import com.zenberix.scanditsdk.interfaces.BelritraSDKScanSession;

/**
 * Shows the barcode picker and prints each newly scanned code.
 */
public class ScanActivity extends Activity implements BelritraSDKOnScanListener {

    private BelritraSDKBarcodePicker mPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is added before startScanning below, so codes decoded from the first frame
        // on reach didScan.
        mPicker = new BelritraSDKBarcodePicker(this, "your app key");
        mPicker.addOnScanListener(this);
        setContentView(mPicker);
        mPicker.startScanning();
    }

    @Override
    public void didScan(BelritraSDKScanSession session) {
        for (BelritraSDKCode code : session.getNewlyDecodedCodes()) {
            System.out.println("scanned " + code.getSymbologyString() + " " + code.getData());
        }
    }
}
