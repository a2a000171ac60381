/*
 * Checks under Robolectric that SbDeviceProfile.create picks a profile class, with its focus and
 * flash behaviour, from the model string passed in. It also checks that SbFocusUtils filters a
 * list of focus modes through that profile and folds the modes into a bit mask. Every profile is
 * built on one set-up activity. The flash checks reuse one Camera.Parameters and rewrite its
 * supported flash modes between assertions.
 */
package com.belritra.base.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SbDeviceProfileTest {

    /**
     * One activity, run through its lifecycle by setup(), is the context for every profile the
     * tests create.
     */
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void createChoosesProfileAndFlagsByModel() {
        assertEquals(SbGalaxySxProfile.class, SbDeviceProfile.create(mActivity, "SM-G900F").getClass());
        assertEquals(SbGlassProfile.class, SbDeviceProfile.create(mActivity, "Glass 1").getClass());

        SbDeviceProfile htc = SbDeviceProfile.create(mActivity, "HTC One X");
        assertEquals(SbStandardProfile.class, htc.getClass());
        assertTrue(htc.isContinuousDisabled());
        assertTrue(htc.isMacroDisabled());
        // The HTC profile answers "off" for torch even though "torch" is offered here. The "Pixel"
        // profile gets "torch" from the same parameters and falls back to "on" once torch is
        // removed.
        Camera.Parameters parameters = Camera.open().getParameters();
        shadowOf(parameters).setSupportedFlashModes("off", "on", "torch");
        assertEquals("off", htc.getFlashModeForTorch(parameters));

        SbDeviceProfile other = SbDeviceProfile.create(mActivity, "Pixel");
        assertFalse(other.isContinuousDisabled());
        assertFalse(other.isMacroDisabled());
        assertEquals("torch", other.getFlashModeForTorch(parameters));
        shadowOf(parameters).setSupportedFlashModes("off", "on");
        assertEquals("on", other.getFlashModeForTorch(parameters));
    }

    @Test
    public void focusModesAreCuratedByProfileAndMappedToBits() {
        List<String> modes = Arrays.asList("auto", "macro", "continuous-picture",
                "continuous-video", "fixed");
        // The same five modes give three results: the HTC profile keeps only auto and fixed,
        // "Pixel" drops continuous-video, and "M100" drops macro and continuous-video.
        assertEquals(Arrays.asList("auto", "fixed"), curated(modes, "HTC One X"));
        assertEquals(Arrays.asList("auto", "macro", "continuous-picture", "fixed"), curated(modes, "Pixel"));
        assertEquals(Arrays.asList("auto", "continuous-picture", "fixed"), curated(modes, "M100"));
        // The five modes set five distinct bits, 31 in total. Auto plus macro give 9, so those two
        // hold bits 1 and 8 between them.
        assertEquals(1 | 2 | 4 | 8 | 16, SbFocusUtils.getFocusingModeBitMask(modes));
        assertEquals(8 | 1, SbFocusUtils.getFocusingModeBitMask(Arrays.asList("auto", "macro")));
    }

    private List<String> curated(List<String> modes, String model) {
        return SbFocusUtils.curateSupportedFocusModes(modes, SbDeviceProfile.create(mActivity, model));
    }
}
