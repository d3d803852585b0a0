package com.oblavex.ehealth.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.google.gson.JsonObject;

import org.junit.Test;
import stubserver.BackendServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Base64;

/** What the connected watch asks the phone for: weather, the lunar day, its edited profile stored, its ECG filed. */
@RunWith(RobolectricTestRunner.class)
public class BleRequestsTest extends BleTestBase {

    @Test
    public void weatherAndLunarDayReachTheWatch() throws Exception {
        // Adds a second weather row. The test location set next is nearer to Beijing's row from
        // the base setup, so the first answer comes from Beijing and Shanghai only answers the
        // by-name request.
        city("Shanghai", 31.2, 121.5, 25, "rain");
        AMapLocation here = new AMapLocation("");
        here.setLatitude(39.8);
        here.setLongitude(116.3);
        AMapLocationClient.setTestLocation(here);
        connected();
        await(() -> watch.weather.size() == 1);
        // The fields are city, current temperature, day/night forecast and air; city() makes 20
        // into 24/14.
        assertEquals("Beijing 20 24/14 sunny good", watch.weather.get(0));
        // Cleared so later tests get no fixed location.
        AMapLocationClient.setTestLocation(null);

        watch.askWeather("Shanghai");
        await(() -> watch.weather.get(0).startsWith("Shanghai"));
        assertEquals("Shanghai 25 29/19 rain good", watch.weather.get(0));

        JsonObject almanac = new JsonObject();
        almanac.addProperty("date", "2024-02-10");
        almanac.addProperty("yi", "祭祀");
        server.insert("almanac", almanac);
        // The day is passed as epoch seconds of local noon, taken from Timestamp.valueOf in the
        // JVM's default zone.
        watch.askLunar(java.sql.Timestamp.valueOf("2024-02-10 12:00:00").getTime() / 1000);
        await(() -> watch.lunar != null);
        // There are seven fields: yi lands in the sixth, and fields without a value are sent
        // empty.
        assertEquals("[甲辰年, 正月, 初一, 龙, , 祭祀, ]", Arrays.toString(watch.lunar));

        // a day's list longer than its 100-byte field reaches the watch cut after its last whole character
        String ji = "嫁娶、纳采、订盟、祭祀、祈福、求嗣、开光、出火、出行、拆卸、修造、动土、入宅、移徙";
        JsonObject longDay = new JsonObject();
        longDay.addProperty("date", "2024-02-11");
        longDay.addProperty("ji", ji);
        server.insert("almanac", longDay);
        // Reset so the wait below sees the new answer, not the previous day's.
        watch.lunar = null;
        watch.askLunar(java.sql.Timestamp.valueOf("2024-02-11 12:00:00").getTime() / 1000);
        await(() -> watch.lunar != null);
        // ji has 41 characters at three UTF-8 bytes each. 33 characters make 99 bytes and a 34th
        // would pass 100, so the seventh field ends at character 33.
        assertEquals(ji.substring(0, 33), watch.lunar[6]);
    }

    @Test
    public void editedProfileIsStoredAndAnEcgIsFiled() throws Exception {
        connected();
        // Height and weight arrive on the backend's profile row as strings.
        watch.sendProfile(172, 70, 60, 2, 1);
        await(() -> "172".equals(BackendServer.str(server.find("profiles", "imei", IMEI), "device_height")));
        assertEquals("70", BackendServer.str(server.find("profiles", "imei", IMEI), "device_weight"));

        // Bytes 0 to 999 wrap through the byte range, so the decoded file must match byte for
        // byte.
        byte[] ecg = new byte[1000];
        for (int i = 0; i < ecg.length; i++) ecg[i] = (byte) i;
        watch.sendEcg(ecg, 1717000000L, 35, 40, 55, 62);
        await(() -> server.findAll("ekg", "imei", IMEI).size() == 1);
        JsonObject file = server.find("files", "imei", IMEI);
        assertArrayEquals(ecg, Base64.getDecoder().decode(BackendServer.str(file, "data")));
        JsonObject hrv = server.find("ekg", "imei", IMEI);
        // The ECG goes up as a file plus an ekg record that points to it by fileId; the trailing
        // figures end up as HRV 62 and biologicalAge 35.
        assertEquals(BackendServer.str(file, "fileId"), BackendServer.str(hrv, "fileId"));
        assertEquals(62, hrv.get("HRV").getAsInt());
        assertEquals("35", BackendServer.str(hrv, "biologicalAge"));
        // 10301 is the same upload command the blood tests post.
        assertTrue(server.received.contains("10301"));
    }
}
