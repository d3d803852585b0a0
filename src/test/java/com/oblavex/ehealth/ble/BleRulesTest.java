/*
 * Plain checks of WearablePresenter and BleActivity helpers that the sync relies on: how the time
 * zone is encoded, what counts as an empty answer, how many half hours of steps are asked for, and
 * how percentages are written.
 */
package com.oblavex.ehealth.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblavex.ehealth.mvp.presenter.WearablePresenter;
import com.oblavex.ehealth.ui.activity.home.ble.BleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the sync rests on: the zone sent to the watch, empty answers, half hours of steps, percentages. */
@RunWith(RobolectricTestRunner.class)
public class BleRulesTest {

    @Test
    public void zoneIsSignedMinutesInTwoBytes() {
        WearablePresenter p = WearablePresenter.getInstance();
        // +8 hours is 480 minutes, 0x01E0 big-endian; -5 hours is -300, which is 0xFED4 as 16-bit
        // two's complement.
        assertArrayEquals(new byte[]{0x01, (byte) 0xE0}, p.forMatShiqu("+8"));
        assertArrayEquals(new byte[]{(byte) 0xFE, (byte) 0xD4}, p.forMatShiqu("-5"));
        assertArrayEquals(new byte[]{0, 0}, p.forMatShiqu("0"));
    }

    @Test
    public void anAnswerWithOnlyZeroBytesIsEmpty() {
        WearablePresenter p = WearablePresenter.getInstance();
        assertTrue(p.checknull(new byte[]{3, 0, 5, 0, 8}));
        assertFalse(p.checknull(new byte[]{3, 0, 6, 1, 0x3C, 0}));
    }

    @Test
    public void stepsAreAskedForPerHalfHourSinceTheLastUpload() {
        BleActivity screen = Robolectric.buildActivity(BleActivity.class).setup().get();
        // With no stored last upload, the count is 240.
        assertEquals(240, screen.getSportCount());
        screen.setLastSportTime("" + (System.currentTimeMillis() / 1000 - 3 * 3600 - 60));
        // The last upload is 3 h 1 min back, 181 minutes, which rounds down to 6 half hours.
        assertEquals(6, screen.getSportCount());
        // 1 of 3 is written with one decimal and a percent sign.
        assertEquals("33.3%", screen.baifbi(1, 3));
    }
}
