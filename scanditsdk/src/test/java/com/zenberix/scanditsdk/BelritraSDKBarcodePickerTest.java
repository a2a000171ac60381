/*
 * Drives a BelritraSDKBarcodePicker end to end under Robolectric and checks what its scan listener
 * receives. Each test gets a fresh picker on a new activity with a back and a front camera, and
 * feeds it synthetic camera frames through DeviceCamera.showFrame. The listener records each
 * decoded code as symbology and data, and can pause or stop the session from inside its callback.
 * The engine thread is ended after each test so that the next one starts a new engine.
 */
package com.zenberix.scanditsdk;

import static com.zenberix.scanditsdk.DeviceCamera.showFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenberix.scanditsdk.interfaces.BelritraSDKCode;
import com.zenberix.scanditsdk.interfaces.BelritraSDKOnScanListener;
import com.zenberix.scanditsdk.interfaces.BelritraSDKScanSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BelritraSDKBarcodePickerTest {

    /** What the listener got, as "SYMBOLOGY:data"; it can stop or pause the session. */
    static class Listener implements BelritraSDKOnScanListener {
        /**
         * A copy-on-write list and a volatile request let the test thread read the results and set
         * the request while didScan writes and reads them from the callback side.
         */
        final List<String> scanned = new CopyOnWriteArrayList<String>();
        volatile String request = "";

        @Override
        public void didScan(BelritraSDKScanSession session) {
            for (BelritraSDKCode code : session.getNewlyDecodedCodes()) {
                scanned.add(code.getSymbologyString() + ":" + code.getData());
            }
            if (request.equals("stop")) {
                session.stopScanning();
            } else if (request.equals("pause")) {
                session.pauseScanning();
            }
        }
    }

    private BelritraSDKBarcodePicker mPicker;
    private Listener mListener = new Listener();

    @Before
    public void startPicker() {
        DeviceCamera.addBackAndFrontCameras();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mPicker = new BelritraSDKBarcodePicker(activity, "app key");
        activity.setContentView(mPicker);
        mPicker.addOnScanListener(mListener);
        mPicker.startScanning();
        // Lets the engine finish opening the camera before any frame is shown.
        DeviceCamera.idleEngine();
    }

    @After
    public void endEngine() {
        DeviceCamera.endEngine();
    }

    @Test
    public void scannedCodeReachesListenerWithDataAndSymbology() {
        showFrame("EAN_13", "5901234123457");
        showFrame("QR_CODE", "hello");
        // ZXing format names go in and the SDK's own symbology strings come out: EAN_13 is
        // reported as EAN13 and QR_CODE as QR.
        assertEquals(List.of("EAN13:5901234123457", "QR:hello"), mListener.scanned);
    }

    @Test
    public void disabledSymbologyAndEmptyFrameReportNothing() {
        // Neither an empty frame nor a Code 93 frame, which this picker's default settings do not
        // decode, adds anything to the list.
        showFrame(null, null);
        showFrame("CODE_93", "CODE93");
        assertEquals(List.of(), mListener.scanned);
    }

    @Test
    public void listenerPausesAndStopsScanning() {
        mListener.request = "pause";
        showFrame("EAN_8", "96385074");
        // Pausing from the callback stops scanning, so the second identical frame is not reported
        // and the count stays at one.
        assertFalse(mPicker.isScanning());
        showFrame("EAN_8", "96385074");
        assertEquals(1, mListener.scanned.size());

        mListener.request = "stop";
        mPicker.resumeScanning();
        showFrame("EAN_8", "96385074");
        assertEquals(2, mListener.scanned.size());
        assertFalse(mPicker.isScanning());
        // Stopping from the callback also leaves the engine with no open camera.
        assertEquals(null, DeviceCamera.openCamera());

        mListener.request = "";
        mPicker.startScanning();
        // Calling reset before the frame lets the same EAN-8 data be reported a third time. With
        // the request cleared, the session keeps scanning afterwards.
        mPicker.reset();
        showFrame("EAN_8", "96385074");
        assertTrue(mPicker.isScanning());
        assertEquals(3, mListener.scanned.size());
    }
}
