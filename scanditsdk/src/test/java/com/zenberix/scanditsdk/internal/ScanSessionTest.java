/*
 * Tests ScanSession under Robolectric's clock, which advance moves forward. The tests cover the
 * code duplicate filter, the code caching duration and the symbology names of codes. The frame
 * helper feeds one frame's codes to update and returns the data of the codes the session calls
 * newly decoded, while getAllCodes shows the codes it still keeps.
 */
package com.zenberix.scanditsdk.internal;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import com.belritra.recognition.Barcode;
import com.belritra.recognition.Quadrilateral;
import com.zenberix.scanditsdk.interfaces.BelritraSDKCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanSessionTest {

    static Code code(int symbology, String data, boolean gs1) {
        // All four corners sit at the origin; the data's bytes are the string's bytes in the
        // default charset.
        Point p = new Point(0, 0);
        return new Code(new Barcode(symbology, data, data.getBytes(), new Quadrilateral(p, p, p, p),
                true, gs1));
    }

    static Code ean(String data) {
        return code(Barcode.SYMBOLOGY_EAN13, data, false);
    }

    private static List<String> data(List<BelritraSDKCode> codes) {
        List<String> data = new ArrayList<String>();
        for (BelritraSDKCode code : codes) {
            data.add(code.getData());
        }
        return data;
    }

    private static List<String> frame(ScanSession session, Code... codes) {
        // The codes are copied into a fresh ArrayList before update gets them.
        session.update(new ArrayList<Code>(Arrays.asList(codes)));
        return data(session.getNewlyDecodedCodes());
    }

    private static void advance(long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
    }

    @Test
    public void duplicateFilterDecidesWhenACodeIsNewAgain() {
        ScanSession session = new ScanSession(-1);
        // With filter 0, the same code counts as new in every frame.
        session.setCodeDuplicateFilter(0);
        assertEquals(List.of("1"), frame(session, ean("1")));
        assertEquals(List.of("1"), frame(session, ean("1")));

        // With filter -1, a code is new once per session, even 60 s later, until clear() forgets
        // it.
        session.setCodeDuplicateFilter(-1);
        session.clear();
        assertEquals(List.of("1"), frame(session, ean("1")));
        advance(60000);
        assertEquals(List.of("2"), frame(session, ean("1"), ean("2")));
        session.clear();
        assertEquals(List.of("1"), frame(session, ean("1")));

        // With filter 500, a code is new again only once 500 ms have passed, not at 499; a code
        // with the same data but another symbology is a different code.
        session.setCodeDuplicateFilter(500);
        session.clear();
        assertEquals(List.of("1"), frame(session, ean("1")));
        advance(499);
        assertEquals(List.of(), frame(session, ean("1")));
        advance(1);
        assertEquals(List.of("1"), frame(session, ean("1")));
        assertEquals(List.of("1"), frame(session, code(Barcode.SYMBOLOGY_CODE128, "1", false)));
    }

    @Test
    public void cachingDurationDecidesWhichCodesStay() {
        ScanSession session = new ScanSession(-1);
        frame(session, ean("1"));
        // Under the constructor's setting, code 1 is still kept 60 s later.
        advance(60000);
        frame(session, ean("2"));
        assertEquals(List.of("1", "2"), data(session.getAllCodes()));

        // Duration 0 keeps only the codes of the latest frame.
        session.setCodeCachingDuration(0);
        frame(session, ean("3"));
        assertEquals(List.of("3"), data(session.getAllCodes()));

        // With 1000 ms, code 3 is 1200 ms old at the empty frame and is dropped, while code 4 is
        // only 600 ms old and is kept.
        session.setCodeCachingDuration(1000);
        advance(600);
        frame(session, ean("4"));
        advance(600);
        frame(session);
        assertEquals(List.of("4"), data(session.getAllCodes()));
    }

    @Test
    public void symbologyNamesTellUpcAndGs1Apart() {
        assertEquals("EAN13", ean("1").getSymbologyString());
        // UPC-A is named UPC12, and the GS1 flag turns CODE128 into GS1-128 and Data Matrix into
        // GS1-DATAMATRIX.
        assertEquals("UPC12", code(Barcode.SYMBOLOGY_UPCA, "1", false).getSymbologyString());
        assertEquals("CODE128", code(Barcode.SYMBOLOGY_CODE128, "1", false).getSymbologyString());
        assertEquals("GS1-128", code(Barcode.SYMBOLOGY_CODE128, "1", true).getSymbologyString());
        assertEquals("GS1-DATAMATRIX",
                code(Barcode.SYMBOLOGY_DATA_MATRIX, "1", true).getSymbologyString());
        assertEquals("UNKNOWN", code(-1, "1", false).getSymbologyString());
    }
}
