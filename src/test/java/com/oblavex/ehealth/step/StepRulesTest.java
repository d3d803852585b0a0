package com.oblavex.ehealth.step;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.oblavex.step.util.Utils;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Distance and calories of steps from the height (170 cm when none is set): stride 0.37 of the height. */
@RunWith(RobolectricTestRunner.class)
public class StepRulesTest {

    @Test
    public void distanceAndCaloriesFromHeight() {
        Context c = RuntimeEnvironment.getApplication();
        // stride 62 cm (cut): 10000 steps are 6.20 km
        assertEquals("6.20", Utils.getDistance(c, 10000L));
        assertEquals(6200f, Utils.getDistance(c, 10000f), 0.01);
        // 6.29 km (uncut stride) at 0.069 kcal a metre
        assertEquals("434", Utils.getCal(c, 10000));
    }

    @Test
    public void distanceKeepsTwoDecimalsUnderACommaDecimalFormat() {
        Context c = RuntimeEnvironment.getApplication();
        DecimalFormatSymbols old = Utils.df1.getDecimalFormatSymbols();
        Utils.df1.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.GERMANY));
        try {
            assertEquals("6,20", Utils.getDistance(c, 10000L));
        } finally {
            Utils.df1.setDecimalFormatSymbols(old);
        }
    }
}
