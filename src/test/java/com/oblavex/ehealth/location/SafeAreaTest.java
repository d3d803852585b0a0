package com.oblavex.ehealth.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.oblavex.chatlibrary.chat.XmlUtils;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.ui.activity.home.SafeSettingActivity;
import com.oblavex.ehealth.ui.activity.home.setting.SafeAreaEditActivity;
import com.oblavex.ehealth.ui.activity.home.setting.SafeAreaEditActivityGoogle;
import com.oblavex.ehealth.ui.activity.home.setting.SafeAreaListActivity;
import com.oblavex.mvp.CacheConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.BackendServer;

/** The watch's safe areas: the list (SafeAreaListActivity) and the editors on AMap and Google Maps. */
@RunWith(RobolectricTestRunner.class)
public class SafeAreaTest {
    private BackendServer server;
    private ActivityController<SafeAreaListActivity> list;

    @Before
    public void setUp() throws Exception {
        server = Watch.start();
    }

    @After
    public void tearDown() {
        Watch.stop(server);
    }

    private void area(String id, String name, double lat, double lng, int range) {
        JsonObject row = new JsonObject();
        row.addProperty("imei", Watch.IMEI);
        row.addProperty("device_safe_id", id);
        row.addProperty("device_safe_name", name);
        row.addProperty("device_safe_addr", "addr " + name);
        row.addProperty("lat", String.valueOf(lat));
        row.addProperty("lng", String.valueOf(lng));
        row.addProperty("device_safe_range", String.valueOf(range));
        row.addProperty("device_safe_state", "1");
        server.insert("safe_areas", row);
    }

    private List<JsonObject> stored() {
        return server.findAll("safe_areas", "imei", Watch.IMEI);
    }

    private ListView rows() {
        return (ListView) list.get().findViewById(R.id.listview);
    }

    private void openList(int count) throws Exception {
        if (list == null) {
            Activity safety = Robolectric.buildActivity(SafeSettingActivity.class).setup().get();
            safety.findViewById(R.id.setting_safe).performClick();
            list = Robolectric.buildActivity(SafeAreaListActivity.class, shadowOf(safety).getNextStartedActivity()).setup();
        } else {
            list.pause().resume();
        }
        TestEnv.await(() -> rows().getChildCount() == count && rows().getAdapter().getCount() == count);
    }

    private View row(int i) {
        return rows().getChildAt(i);
    }

    /** The editor the list's button opens, the map panned to lat/lng and the name typed. */
    private SafeAreaEditActivity addOn(double lat, double lng, String name) throws Exception {
        list.get().findViewById(R.id.add).performClick();
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(SafeAreaEditActivity.class.getName(), intent.getComponent().getClassName());
        SafeAreaEditActivity edit = Robolectric.buildActivity(SafeAreaEditActivity.class, intent).setup().get();
        ((MapView) edit.findViewById(R.id.mapview)).getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lng)));
        TestEnv.await(() -> ((TextView) edit.findViewById(R.id.tv_address)).getText().toString()
                .equals(stubserver.LocationCommands.address(lat, lng)));
        ((EditText) edit.findViewById(R.id.name)).setText(name);
        return edit;
    }

    private void saved(Activity edit) throws Exception {
        TestEnv.await(() -> Watch.alert(edit.getString(R.string.dosuccess)));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void twoAreasAddedOneDisabledOneDeleted() throws Exception {
        openList(0);
        SafeAreaEditActivity home = addOn(22.54, 114.05, "Home");
        assertEquals("800", ((TextView) home.findViewById(R.id.range)).getText().toString());
        ((SeekBar) home.findViewById(R.id.seekbar)).setProgress(100);
        assertEquals("1000", ((TextView) home.findViewById(R.id.range)).getText().toString());
        home.findViewById(R.id.btn_add).performClick();
        saved(home);
        JsonObject stored = stored().get(0);
        assertEquals("Home", BackendServer.str(stored, "device_safe_name"));
        assertEquals("22.54000N, 114.05000E", BackendServer.str(stored, "device_safe_addr"));
        assertEquals("1000", BackendServer.str(stored, "device_safe_range"));
        openList(1);
        SafeAreaEditActivity school = addOn(22.60, 114.10, "School");
        school.findViewById(R.id.btn_add).performClick();
        saved(school);
        openList(2);
        assertEquals("School", ((TextView) row(1).findViewById(R.id.label)).getText().toString());

        row(0).findViewById(R.id.effect).performClick();
        TestEnv.await(() -> "0".equals(BackendServer.str(stored().get(0), "device_safe_state")));

        list.get().findViewById(R.id.delete).performClick();
        TestEnv.await(() -> row(1).findViewById(R.id.select).getVisibility() == View.VISIBLE);
        row(1).findViewById(R.id.select).performClick();
        list.get().findViewById(R.id.delete).performClick();
        TestEnv.await(() -> stored().size() == 1 && rows().getChildCount() == 1);
        assertEquals("Home", ((TextView) row(0).findViewById(R.id.label)).getText().toString());
        assertFalse(((CheckBox) row(0).findViewById(R.id.effect)).isChecked());
    }

    @Test
    public void overlappingAreaAndEmptyNameAreRefused() throws Exception {
        area("7", "Home", 22.54, 114.05, 800);
        openList(1);
        // 0.013 degrees of latitude is about 1440 m: under the two radii (800 + 800)
        SafeAreaEditActivity edit = addOn(22.553, 114.05, "Park");
        edit.findViewById(R.id.btn_add).performClick();
        assertTrue(Watch.alert(edit.getString(R.string.safe_error1) + "Home" + edit.getString(R.string.safe_error2)));
        ((MapView) edit.findViewById(R.id.mapview)).getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(22.556, 114.05)));
        ((EditText) edit.findViewById(R.id.name)).setText("  ");
        edit.findViewById(R.id.btn_add).performClick();
        assertTrue(Watch.alert(edit.getString(R.string.quyunotnull)));
        TestEnv.settle();
        assertEquals(1, stored().size());
        // about 1770 m away: clear of Home
        ((EditText) edit.findViewById(R.id.name)).setText("Park");
        edit.findViewById(R.id.btn_add).performClick();
        saved(edit);
        assertEquals(2, stored().size());
    }

    @Test
    public void anEditedAreaIsCheckedWithTheRadiusItSaves() throws Exception {
        area("7", "Home", 22.54, 114.05, 800);
        // about 1440 m from Home: clear of it at Park's 500 m, not at the 800 m the editor saves
        area("8", "Park", 22.553, 114.05, 500);
        openList(2);
        rows().performItemClick(row(1), 1, 1);
        SafeAreaEditActivity edit = Robolectric.buildActivity(SafeAreaEditActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.right).performClick();
        assertTrue(Watch.alert(edit.getString(R.string.safe_error1) + "Home" + edit.getString(R.string.safe_error2)));
        TestEnv.settle();
        assertEquals("500", BackendServer.str(server.find("safe_areas", "device_safe_id", "8"), "device_safe_range"));
    }

    @Test
    public void aMarkKeptOverAPauseShowsAndCanBeTakenBack() throws Exception {
        area("1", "Home", 22.54, 114.05, 800);
        area("2", "School", 22.60, 114.10, 800);
        openList(2);
        list.get().findViewById(R.id.delete).performClick();
        TestEnv.await(() -> row(1).findViewById(R.id.select).getVisibility() == View.VISIBLE);
        row(1).findViewById(R.id.select).performClick();
        openList(2);
        TestEnv.settle(); // the resume's reload has replaced the listed areas
        assertTrue(((ToggleButton) row(1).findViewById(R.id.select)).isChecked());
        row(1).findViewById(R.id.select).performClick();
        row(0).findViewById(R.id.select).performClick();
        list.get().findViewById(R.id.delete).performClick();
        TestEnv.await(() -> stored().size() < 2);
        TestEnv.settle();
        assertEquals(1, stored().size());
        assertEquals("School", BackendServer.str(stored().get(0), "device_safe_name"));
    }

    @Test
    public void atMostFiveAreas() throws Exception {
        for (int i = 1; i <= 5; i++) {
            area(String.valueOf(i), "Area" + i, 22 + i * 0.1, 114, 800);
        }
        openList(5);
        list.get().findViewById(R.id.add).performClick();
        assertTrue(Watch.alert(list.get().getString(R.string.safe_error3)));
        assertNull(shadowOf(list.get()).getNextStartedActivity());
    }

    @Test
    public void areaChangedOnGoogleMapsOutsideChina() throws Exception {
        XmlUtils.put(CacheConstants.SELECT_AREA_KEY, "GB");
        area("3", "Home", 51.5, -0.12, 500);
        area("4", "Office", 51.6, -0.12, 300);
        openList(2);
        rows().performItemClick(row(1), 1, 1);
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(SafeAreaEditActivityGoogle.class.getName(), intent.getComponent().getClassName());
        SafeAreaEditActivityGoogle edit = Robolectric.buildActivity(SafeAreaEditActivityGoogle.class, intent).setup().get();
        assertEquals("Office", ((EditText) edit.findViewById(R.id.name)).getText().toString());
        assertEquals("300", ((TextView) edit.findViewById(R.id.range)).getText().toString());
        ((EditText) edit.findViewById(R.id.name)).setText("Work");
        edit.findViewById(R.id.right).performClick();
        saved(edit);
        JsonObject office = server.find("safe_areas", "device_safe_id", "4");
        assertEquals("Work", BackendServer.str(office, "device_safe_name"));
        assertEquals("300", BackendServer.str(office, "device_safe_range"));
        assertEquals("addr Office", BackendServer.str(office, "device_safe_addr"));
        assertEquals(2, stored().size());
    }
}
