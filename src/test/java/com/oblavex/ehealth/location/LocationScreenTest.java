/*
 * Tests LocationActivityother with a watch from Watch.start. setUp reports a fix from 2020 and a
 * second fix from ten minutes ago, so the screen has to show the newer one. open builds the screen
 * and waits for a map marker, and infoWindow gets the view the map's info window adapter builds
 * for that marker. Tests cover the info window text, the error_device_br alert, the location mode
 * switch, locate-now with its tap limit, navigation through a chosen map app whose choice is
 * remembered, and which track screen opens for the selected region.
 */
package com.oblavex.ehealth.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonObject;
import com.oblavex.chatlibrary.chat.XmlUtils;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.network.response.device.DeviceInfoResponseInfo;
import com.oblavex.ehealth.ui.activity.location.LocationActivityother;
import com.oblavex.ehealth.ui.activity.location.LocusActivity;
import com.oblavex.ehealth.ui.activity.location.LocusActivityGoogle;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.util.ACache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;

import stubserver.BackendServer;
import stubserver.LocationCommands;

/** The location tab (LocationActivityother): the watch's last position, its mode, locate now, navigation, the track. */
@RunWith(RobolectricTestRunner.class)
public class LocationScreenTest {
    static final String IMEI = Watch.IMEI;
    private BackendServer server;
    private String fixTime;
    private LocationActivityother activity;

    @Before
    public void setUp() throws Exception {
        server = Watch.start();
        // The fix time is 600000 ms, or ten minutes, before now, in the same pattern as the other
        // reported times.
        fixTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 600000));
        LocationCommands.report(server, IMEI, 22.5, 114.0, "2020-01-01 08:00:00", 90, "1");
        // This later fix, at 22.543 and 114.057, is the one the marker and info window must show.
        LocationCommands.report(server, IMEI, 22.543, 114.057, fixTime, 8, "1");
    }

    @After
    public void tearDown() {
        Watch.stop(server);
    }

    private void open() throws Exception {
        // Unlike HomeTestBase.open, the controller is not kept, and tearDown only stops the
        // server.
        activity = Robolectric.buildActivity(LocationActivityother.class).setup().get();
        // The marker appears only once the last position has loaded, so tests can read it right
        // after open.
        TestEnv.await(() -> !map().getMapScreenMarkers().isEmpty());
    }

    private AMap map() {
        return ((MapView) activity.findViewById(R.id.map)).getMap();
    }

    /** The info window the map shows over the watch's marker. */
    private View infoWindow() throws Exception {
        // Reads AMap's private infoWindowAdapter field by reflection and asks it for the first
        // marker's view; the window must already be showing.
        Field adapter = AMap.class.getDeclaredField("infoWindowAdapter");
        adapter.setAccessible(true);
        Marker marker = map().getMapScreenMarkers().get(0);
        assertTrue(marker.isInfoWindowShown());
        return ((AMap.InfoWindowAdapter) adapter.get(map())).getInfoWindow(marker);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void lastPositionWithAddressBatteryWarningAndMode() throws Exception {
        JsonObject mode = new JsonObject();
        mode.addProperty("imei", IMEI);
        // The mode starts at isGPS 0; tapping mo_left later makes the server store 1 and shows the
        // zhinengmodel toast.
        mode.addProperty("isGPS", 0);
        server.insert("location_mode", mode);
        JsonObject profile = new JsonObject();
        profile.addProperty("imei", IMEI);
        // This device_phone should end up in the DEVICEINFO cache that is checked at the end of
        // the test.
        profile.addProperty("device_phone", "13900000009");
        server.insert("profiles", profile);
        open();
        Marker marker = map().getMapScreenMarkers().get(0);
        assertEquals(22.543, marker.getPosition().latitude, 1e-9);
        assertEquals(114.057, marker.getPosition().longitude, 1e-9);
        View info = infoWindow();
        // Coordinates are shown with five decimals and N and E suffixes, so 22.543 becomes
        // "22.54300N".
        assertEquals("22.54300N, 114.05700E", text(info, R.id.address));
        assertEquals(fixTime, text(info, R.id.tvTime));
        assertTrue(Watch.alert(activity.getString(R.string.error_device_br)));
        int main = activity.getResources().getColor(R.color.main);
        // head_left takes the main color once the mode loaded from the server is applied.
        TestEnv.await(() -> ((TextView) activity.findViewById(R.id.head_left)).getCurrentTextColor() == main);

        activity.findViewById(R.id.mo_left).performClick();
        TestEnv.await(() -> activity.getString(R.string.zhinengmodel).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.find("location_mode", "imei", IMEI).get("isGPS").getAsInt());
        assertEquals(main, ((TextView) activity.findViewById(R.id.head_right)).getCurrentTextColor());
        TestEnv.await(() -> ACache.get(activity).getAsObject(CacheConstants.DEVICEINFO) != null);
        assertEquals("13900000009", ((DeviceInfoResponseInfo) ACache.get(activity).getAsObject(CacheConstants.DEVICEINFO)).getDevice_phone());
    }

    @Test
    public void locateNowRefreshesThePositionAndRefusesTooFastTaps() throws Exception {
        open();
        // The second tap right after the first is refused at once with the txt_toofast toast, so
        // only one 10204 command reaches the server.
        activity.findViewById(R.id.location_icon).performClick();
        activity.findViewById(R.id.location_icon).performClick();
        assertEquals(activity.getString(R.string.txt_toofast), ShadowToast.getTextOfLatestToast());
        TestEnv.await(() -> activity.getString(R.string.toast_success_location).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Collections.frequency(server.received, "10204"));
        // Index 2 is the third position, after the two reported in setUp: the one the locate
        // produced.
        String fresh = BackendServer.str(server.findAll("positions", "imei", IMEI).get(2), "time");
        // Advancing the main looper five seconds lets the screen refresh and show the new fix's
        // time in the info window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestEnv.await(() -> fresh.equals(text(infoWindow(), R.id.tvTime)));
    }

    @Test
    public void navigationGoesToTheChosenMapAppAndTheChoiceIsRemembered() throws Exception {
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        open();
        // The package is installed after open and before the tap, so the chooser dialog offers
        // that map app.
        shadowOf(activity.getPackageManager()).installPackage(amap);
        infoWindow().findViewById(R.id.btn_locus).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.select_default)).setChecked(true);
        // select_default, checked just above, saves the choice as "amap" under the MAP key, so the
        // second tap skips the dialog and starts the same intent again.
        dialog.findViewById(R.id.dialog_confirm).performClick();
        Intent nav = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", nav.getPackage());
        // The navigation URI carries the shown fix's coordinates as lat and lon.
        assertTrue(nav.getDataString(), nav.getDataString().contains("lat=22.543&lon=114.057"));
        assertEquals("amap", ACache.get(activity).getAsString(CacheConstants.MAP));

        infoWindow().findViewById(R.id.btn_locus).performClick();
        // The latest dialog is still the first one, which shows that the second tap opened no new
        // dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(nav.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void trackOpensOnTheMapOfTheRegion() throws Exception {
        open();
        // With no region saved, the track opens LocusActivity. Once SELECT_AREA_KEY, in the
        // chatlibrary XmlUtils, is "US", it opens LocusActivityGoogle. The final null check shows
        // each tap started exactly one activity.
        activity.findViewById(R.id.right).performClick();
        assertEquals(LocusActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        XmlUtils.put(CacheConstants.SELECT_AREA_KEY, "US");
        activity.findViewById(R.id.right).performClick();
        assertEquals(LocusActivityGoogle.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
