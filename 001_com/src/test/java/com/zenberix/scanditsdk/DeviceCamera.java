package com.zenberix.scanditsdk;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.belritra.base.camera.SbCamera;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.zenberix.scanditsdk.internal.EngineThread;

import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * The device's part in tests and example runs: a back and a front camera registered with
 * Robolectric's camera, and frames that show a barcode, handed to the camera the engine opened.
 */
public final class DeviceCamera {

    private DeviceCamera() {
    }

    /** Registers a back camera (id 0) and a front camera (id 1). */
    public static void addBackAndFrontCameras() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** The camera the engine has open, or null. */
    public static Camera openCamera() {
        try {
            SbCamera sbCamera = EngineThread.getInstance().getCamera();
            Field field = SbCamera.class.getDeclaredField("mCamera");
            field.setAccessible(true);
            return (Camera) field.get(sbCamera);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the engine thread has handled everything queued so far. */
    public static void idleEngine() {
        shadowOf(EngineThread.getInstance().getLooper()).idle();
    }

    /**
     * Hands the open camera a frame showing the given code (formats as ZXing names them, e.g.
     * "EAN_13"; null for an empty frame) and waits for the engine to process it.
     */
    public static void showFrame(String format, String data) {
        idleEngine();
        Camera camera = openCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(format, data, size.width, size.height));
        idleEngine();
    }

    /** An NV21 frame with the code drawn, upright, in its middle. */
    public static byte[] frame(String format, String data, int width, int height) {
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 0x80);
        Arrays.fill(nv21, 0, width * height, (byte) 0xEB);
        if (format == null) {
            return nv21;
        }
        BarcodeFormat barcodeFormat = BarcodeFormat.valueOf(format);
        boolean square = barcodeFormat == BarcodeFormat.QR_CODE
                || barcodeFormat == BarcodeFormat.DATA_MATRIX
                || barcodeFormat == BarcodeFormat.AZTEC;
        int codeWidth = width * 2 / 3;
        int codeHeight = square ? codeWidth * 2 / 3 : height / 3;
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(data, barcodeFormat, codeWidth, codeHeight);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        int left = (width - matrix.getWidth()) / 2;
        int top = (height - matrix.getHeight()) / 2;
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    nv21[(top + y) * width + left + x] = 0x10;
                }
            }
        }
        return nv21;
    }
}
