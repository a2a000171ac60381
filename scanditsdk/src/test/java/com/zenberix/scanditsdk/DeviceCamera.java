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

    /**
     * Ends the engine thread, one per process, with its camera and its orientation poll, so that
     * the next test starts a new one: call it after each test that made a picker.
     */
    public static void endEngine() {
        try {
            Field field = EngineThread.class.getDeclaredField("sInstanceReference");
            field.setAccessible(true);
            EngineThread engine = EngineThread.getInstance();
            engine.getCamera().close();
            engine.quit();
            engine.join();
            field.set(null, null);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Gives camera id a torch and a zoom of up to 30 steps, from its next opening on. */
    public static void giveTorchAndZoom(int id) {
        Camera camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF,
                Camera.Parameters.FLASH_MODE_TORCH);
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "30");
        camera.release();
    }

    /** The engine's recognition engine. */
    public static BelritraSDKBarcodeReader reader() {
        try {
            Field field = EngineThread.class.getDeclaredField("mBarcodeReader");
            field.setAccessible(true);
            return (BelritraSDKBarcodeReader) field.get(EngineThread.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
        showFrame(format, data, 0.5f, 0.5f, false);
    }

    /**
     * Likewise, with the code's centre at (x, y) relative to the frame, and light on dark if
     * inverse.
     */
    public static void showFrame(String format, String data, float x, float y, boolean inverse) {
        idleEngine();
        Camera camera = openCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = frame(format, data, size.width, size.height, x, y);
        for (int i = 0; inverse && i < size.width * size.height; i++) {
            frame[i] = (byte) (0xFB - (frame[i] & 0xFF));
        }
        shadowOf(camera).invokePreviewCallback(frame);
        idleEngine();
    }

    /** An NV21 frame with the code drawn, upright, centred at (x, y) relative to the frame. */
    public static byte[] frame(String format, String data, int width, int height, float centreX,
            float centreY) {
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
        int codeWidth = square ? height / 3 : width * 2 / 3;
        int codeHeight = height / 3;
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(data, barcodeFormat, codeWidth, codeHeight);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        int left = (int) (width * centreX) - matrix.getWidth() / 2;
        int top = (int) (height * centreY) - matrix.getHeight() / 2;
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
