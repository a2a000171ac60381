package com.zenberix.scanditsdk.internal;

import android.graphics.Point;

import com.zenberix.scanditsdk.interfaces.BelritraSDKCode;
import com.belritra.recognition.Barcode;
import com.belritra.recognition.Quadrilateral;

import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a recognition Barcode behind the BelritraSDKCode interface. Every getter reads the wrapped
 * barcode on each call, so a null barcode makes them throw NullPointerException.
 */
public class Code implements BelritraSDKCode {

    public enum Hint {
        RECOGNIZED_WITH_LOCATION,
        RECOGNIZED_WITHOUT_LOCATION,
        NEARLY_RECOGNIZED_WITH_LOCATION,
        LOCATED_WITH_LOW_CONFIDENCE,
        LOCATED_WITH_HIGH_CONFIDENCE,
        NO_BARCODE,
        UNKNOWN
    }

    Barcode mCode = null;

    public Code(Barcode code) {
        mCode = code;
    }

    /**
     * Reads one result of the engine: {"symbology": a Barcode.SYMBOLOGY_ int, "data": text,
     * "raw_data": the raw bytes as a string of chars 0 to 255, "recognized": bool, "gs1": bool,
     * "location": {"top_left": [x, y], "top_right", "bottom_right", "bottom_left"}} in frame pixels.
     */
    public static Code createFromJSON(String json) throws JSONException {
        JSONObject code = new JSONObject(json);
        JSONObject location = code.getJSONObject("location");
        Quadrilateral quad = new Quadrilateral(point(location, "top_left"), point(location, "top_right"),
                point(location, "bottom_right"), point(location, "bottom_left"));
        return new Code(new Barcode(code.getInt("symbology"), code.getString("data"),
                code.getString("raw_data").getBytes(Charset.forName("ISO-8859-1")), quad,
                code.getBoolean("recognized"), code.getBoolean("gs1")));
    }

    private static Point point(JSONObject location, String corner) throws JSONException {
        JSONArray xy = location.getJSONArray(corner);
        return new Point(xy.getInt(0), xy.getInt(1));
    }

    /**
     * Returns the symbology that has been decoded for this code.
     */
    public String getSymbologyString() {
        // Maps the symbology constant to its name. Code128, QR and Data Matrix get a "GS1-" prefix
        // when the barcode is a GS1 data carrier. Any symbology not listed here yields "UNKNOWN".
        int sym = mCode.getSymbology();
        if (sym == Barcode.SYMBOLOGY_EAN13) {
            return "EAN13";
        }
        else if (sym == Barcode.SYMBOLOGY_EAN8) {
            return "EAN8";
        }
        else if (sym == Barcode.SYMBOLOGY_UPCA) {
            // UPC-A is reported as "UPC12", not "UPCA", so callers comparing names must use this
            // string.
            return "UPC12";
        }
        else if (sym == Barcode.SYMBOLOGY_UPCE) {
            return "UPCE";
        }
        else if (sym == Barcode.SYMBOLOGY_CODE128) {
            if (mCode.isGs1DataCarrier()) {
                return "GS1-128";
            }
            else {
                return "CODE128";
            }
        }
        else if (sym == Barcode.SYMBOLOGY_CODE39) {
            return "CODE39";
        }
        else if (sym == Barcode.SYMBOLOGY_CODE93) {
            return "CODE93";
        }
        else if (sym == Barcode.SYMBOLOGY_INTERLEAVED_2_OF_5) {
            return "ITF";
        }
        else if (sym == Barcode.SYMBOLOGY_QR) {
            if (mCode.isGs1DataCarrier()) {
                return "GS1-QR";
            }
            else {
                return "QR";
            }
        }
        else if (sym == Barcode.SYMBOLOGY_DATA_MATRIX) {
            if (mCode.isGs1DataCarrier()) {
                return "GS1-DATAMATRIX";
            }
            else {
                return "DATAMATRIX";
            }
        }
        else if (sym == Barcode.SYMBOLOGY_MSI_PLESSEY) {
            return "MSI";
        }
        else if (sym == Barcode.SYMBOLOGY_PDF417) {
            return "PDF417";
        }
        else if (sym == Barcode.SYMBOLOGY_GS1_DATABAR) {
            return "GS1-DATABAR";
        }
        else if (sym == Barcode.SYMBOLOGY_GS1_DATABAR_EXPANDED) {
            return "GS1-DATABAR-EXPANDED";
        }
        else if (sym == Barcode.SYMBOLOGY_CODABAR) {
            return "CODABAR";
        }
        else if (sym == Barcode.SYMBOLOGY_AZTEC) {
            return "AZTEC";
        }
        else if (sym == Barcode.SYMBOLOGY_TWO_DIGIT_ADD_ON) {
            return "TWO-DIGIT-ADD-ON";
        }
        else if (sym == Barcode.SYMBOLOGY_FIVE_DIGIT_ADD_ON) {
            return "FIVE-DIGIT-ADD-ON";
        }
        else {
            return "UNKNOWN";
        }
    }

    /**
     * Returns the data contained in the code.
     */
    public String getData() {
        return mCode.getData();
    }

    /**
     * Returns the raw bytes contained in the code.
     */
    public byte[] getRawByteData() {
        return mCode.getRawData();
    }

    /**
     * Returns the location of the recognized code in the image frame.
     */
    public Quadrilateral getLocation() {
        return mCode.getLocation();
    }

    /**
     * Returns true if this code has been decoded, i.e. if the data contained
     * in the symbol has been retrieved.
     */
    public boolean isDecoded() {
        // A code that was only located, not recognized, reports false here.
        return mCode.isRecognized();
    }
}
