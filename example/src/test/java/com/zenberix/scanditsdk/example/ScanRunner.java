package com.zenberix.scanditsdk.example;

import com.zenberix.scanditsdk.DeviceCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs ScanActivity as a device would: a back and a front camera, then one frame for each code in
 * the property "codes" (FORMAT:data, comma-separated; formats as ZXing names them).
 */
@RunWith(RobolectricTestRunner.class)
public class ScanRunner {

    @Test
    public void run() {
        DeviceCamera.addBackAndFrontCameras();
        Robolectric.buildActivity(ScanActivity.class).setup();
        for (String code : System.getProperty("codes", "EAN_13:5901234123457").split(",")) {
            String[] formatAndData = code.split(":", 2);
            DeviceCamera.showFrame(formatAndData[0], formatAndData[1]);
        }
    }
}
