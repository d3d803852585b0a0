package com.oblavex.ehealth.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.ui.activity.home.ble.BleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The bonded watch connects, is bound to the account, and its records reach the server, which keeps them. */
@RunWith(RobolectricTestRunner.class)
public class BleSyncTest extends BleTestBase {

    @Test
    public void twoDaysOfHeartRateAndOneNightReachTheServer() throws Exception {
        // Midnight UTC two days back, so every record falls within the last few days.
        long day = System.currentTimeMillis() / 1000 / 86400 * 86400 - 2 * 86400;
        // Heart readings every 6 hours: h = 0, 6, ..., 42 gives 8 readings of 60+h.
        for (int h = 0; h < 48; h += 6) {
            watch.hearts.add(new long[]{day + h * 3600, 60 + h});
        }
        watch.bps.add(new long[]{day + 3600, 128, 82, 70});
        // Two back-to-back sleep segments: 22:00 to 23:00 of kind 2, and 23:00 to 02:00 of kind 1.
        watch.sleep.add(new long[]{day + 22 * 3600, day + 23 * 3600, 2});
        watch.sleep.add(new long[]{day + 23 * 3600, day + 26 * 3600, 1});
        watch.steps.add(new long[]{day + 10 * 3600, 1200});
        BleActivity screen = connected();
        assertEquals("已连接", text(screen, R.id.link_status));
        assertEquals(PHONE, watch.boundPhone);

        // The watch's lists are waited on until they are empty, which marks the read as done.
        await(() -> watch.hearts.isEmpty() && watch.sleep.isEmpty() && watch.bps.isEmpty());
        // Taken from the device row's +8: 8 × 60 = 480.
        assertEquals(480, watch.zoneMinutes);
        // Height 170, weight 65 and sex 1 come from the base setup's profile row.
        assertTrue(Arrays.toString(watch.profile), watch.profile[0] == 170 && watch.profile[1] == 65 && watch.profile[3] == 1);
        assertEquals(8, server.findAll("heart", "imei", IMEI).size());
        // Row 1 is the 06:00 reading, 60 + 6.
        assertEquals("66", server.findAll("heart", "imei", IMEI).get(1).get("heart").getAsString());
        assertEquals(1, server.findAll("bp", "imei", IMEI).size());
        assertEquals(1, server.findAll("sleep", "imei", IMEI).size());
        // The two segments make one sleep record of 1 h + 3 h = 4 h, of which the 3 h kind-1
        // segment counts as deep.
        assertEquals(4 * 3600, server.find("sleep", "imei", IMEI).get("sleepTime").getAsLong());
        assertEquals(3 * 3600, server.find("sleep", "imei", IMEI).get("deepTime").getAsLong());
        int steps = 0;
        // Steps are stored in several rows, so they are summed to compare with the watch's single
        // 1200.
        for (com.google.gson.JsonObject half : server.findAll("steps", "imei", IMEI)) {
            steps += half.get("step").getAsInt();
        }
        assertEquals(1200, steps);
    }
}
