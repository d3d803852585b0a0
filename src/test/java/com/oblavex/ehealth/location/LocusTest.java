/*
 * Tests the day-track screens with a watch from Watch.start. Each test reports fixes for today
 * with Watch.day(0, ...) and for the day before with Watch.day(1, ...), builds LocusActivity or
 * LocusActivityGoogle, and waits for the time of the day's first fix. markers lists the AMap
 * markers' positions in order, and assertMarkers compares them point by point to within 1e-9.
 * Tests cover time ordering, playback and seeking with the seekbar, changing the day with the
 * buttons and the calendar dialog, the filter that drops spikes, duplicate fixes and clusters, and
 * the Google-map screen.
 */
package com.oblavex.ehealth.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.ui.activity.location.LocusActivity;
import com.oblavex.ehealth.ui.activity.location.LocusActivityGoogle;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubserver.BackendServer;
import stubserver.LocationCommands;

/** A day's track of the watch (LocusActivity on AMap, LocusActivityGoogle): shown, changed by day, played, sought. */
@RunWith(RobolectricTestRunner.class)
public class LocusTest {
    private BackendServer server;
    /**
     * Typed as a plain Activity so it can hold either track screen.
     */
    private android.app.Activity activity;

    @Before
    public void setUp() throws Exception {
        server = Watch.start();
    }

    @After
    public void tearDown() {
        Watch.stop(server);
    }

    private void report(double lat, double lng, String time, String type) {
        // Every fix passes 80 for the value between time and type. The filter test's comments
        // treat type "0" as a station fix and "1" as a wifi fix.
        LocationCommands.report(server, Watch.IMEI, lat, lng, time, 80, type);
    }

    private List<double[]> markers() {
        List<double[]> points = new ArrayList<>();
        // Includes the moving marker during playback, so the count can exceed the number of fixes
        // only while it differs from them.
        AMap map = ((MapView) activity.findViewById(R.id.mapview)).getMap();
        for (Marker m : map.getMapScreenMarkers()) {
            points.add(new double[]{m.getPosition().latitude, m.getPosition().longitude});
        }
        return points;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Order matters: the i-th marker must match the i-th expected point, and the counts must be
     * equal.
     */
    private void assertMarkers(double[]... expected) {
        List<double[]> got = markers();
        assertEquals(expected.length, got.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], got.get(i)[0], 1e-9);
            assertEquals(expected[i][1], got.get(i)[1], 1e-9);
        }
    }

    @Test
    public void aDaysPointsShowAsATrackInOrderPlayToTheEndAndSeek() throws Exception {
        // The fixes are reported out of time order, so the screen must sort them, and the fix from
        // the day before must not appear.
        report(22.546, 114.056, Watch.day(0, "08:20:00"), "1");
        report(22.540, 114.050, Watch.day(0, "08:00:00"), "1");
        report(22.543, 114.053, Watch.day(0, "08:10:00"), "1");
        report(22.600, 114.100, Watch.day(1, "08:00:00"), "1");
        activity = Robolectric.buildActivity(LocusActivity.class).setup().get();
        TestEnv.await(() -> text(R.id.time).equals(Watch.day(0, "08:00:00")));
        assertMarkers(new double[]{22.540, 114.050}, new double[]{22.543, 114.053}, new double[]{22.546, 114.056});
        assertEquals("22.54000N, 114.05000E", text(R.id.address));
        SeekBar seek = (SeekBar) activity.findViewById(R.id.seekbar);
        // Three points give seekbar indexes 0 to 2.
        assertEquals(2, seek.getMax());

        CheckBox play = (CheckBox) activity.findViewById(R.id.play);
        // The fixed points sit at latitudes 22.540, 22.543 and 22.546. A marker strictly between
        // 22.5431 and 22.5459 can only be the moving one on its way from the second point to the
        // third.
        play.performClick();
        // the moving marker passes between the second and the third point
        TestEnv.await(() -> markers().stream().anyMatch(p -> p[0] > 22.5431 && p[0] < 22.5459));
        // Play unchecks itself at the end, leaving progress on the last index, 2, with the last
        // fix's time and address and three markers again.
        TestEnv.await(() -> !play.isChecked());
        assertEquals(2, seek.getProgress());
        assertEquals(Watch.day(0, "08:20:00"), text(R.id.time));
        assertEquals("22.54600N, 114.05600E", text(R.id.address));
        assertEquals(3, markers().size());

        // The listener is called directly as a user drag, with fromUser true, to index 1, and 200
        // ms are run on the main looper for the update.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 1, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Watch.day(0, "08:10:00"), text(R.id.time));
        // Three markers remain, and the third, moving one now sits on the second fix.
        assertMarkers(new double[]{22.540, 114.050}, new double[]{22.543, 114.053}, new double[]{22.543, 114.053});
    }

    @Test
    public void previousAndNextDayAndTheDatePicker() throws Exception {
        report(22.540, 114.050, Watch.day(0, "08:00:00"), "1");
        report(22.560, 114.070, Watch.day(0, "09:00:00"), "1");
        report(22.600, 114.100, Watch.day(1, "07:00:00"), "1");
        report(22.610, 114.120, Watch.day(1, "07:30:00"), "1");
        activity = Robolectric.buildActivity(LocusActivity.class).setup().get();
        // The date label uses this pattern and shows today when the screen opens.
        SimpleDateFormat cn = new SimpleDateFormat("yyyy年MM月dd日");
        assertEquals(cn.format(new Date()), text(R.id.date));
        TestEnv.await(() -> text(R.id.time).equals(Watch.day(0, "08:00:00")));
        activity.findViewById(R.id.after).performClick();
        // Today is the latest day, so after is disabled and tapping it changes nothing.
        assertFalse(activity.findViewById(R.id.after).isEnabled());

        activity.findViewById(R.id.before).performClick();
        // before goes back one day, 86400000 ms, loads that day's two fixes and enables after.
        assertEquals(cn.format(new Date(System.currentTimeMillis() - 86400000L)), text(R.id.date));
        TestEnv.await(() -> text(R.id.time).equals(Watch.day(1, "07:00:00")));
        assertMarkers(new double[]{22.600, 114.100}, new double[]{22.610, 114.120});
        assertTrue(activity.findViewById(R.id.after).isEnabled());

        // after returns to today's track.
        activity.findViewById(R.id.after).performClick();
        TestEnv.await(() -> text(R.id.time).equals(Watch.day(0, "08:00:00")));
        activity.findViewById(R.id.date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // The picker opens with today selected.
        assertEquals(CalendarDay.today(), ((MaterialCalendarView) picker.findViewById(R.id.calendarView)).getSelectedDate());
    }

    /** The enabled day of the calendar showing that date. */
    private static View dayOf(View v, CalendarDay day) {
        // Depth-first search of the view tree for the first visible, enabled CheckedTextView whose
        // getDate, called by reflection, equals day; it returns null when none matches.
        if (v instanceof CheckedTextView && v.isEnabled() && v.getVisibility() == View.VISIBLE
                && day.equals(ReflectionHelpers.callInstanceMethod(v, "getDate"))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = dayOf(((ViewGroup) v).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void todayPickedInTheDatePickerShowsTodaysTrack() throws Exception {
        report(22.540, 114.050, Watch.day(0, "08:00:00"), "1");
        report(22.560, 114.070, Watch.day(0, "09:00:00"), "1");
        report(22.600, 114.100, Watch.day(1, "07:00:00"), "1");
        report(22.610, 114.120, Watch.day(1, "07:30:00"), "1");
        activity = Robolectric.buildActivity(LocusActivity.class).setup().get();
        TestEnv.await(() -> text(R.id.time).equals(Watch.day(0, "08:00:00")));
        activity.findViewById(R.id.before).performClick();
        TestEnv.await(() -> text(R.id.time).equals(Watch.day(1, "07:00:00")));
        activity.findViewById(R.id.date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Idling the main looper lets the calendar create its day views before dayOf searches
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping today's cell closes the picker and reloads today's track from the day before.
        dayOf(picker.getWindow().getDecorView(), CalendarDay.today()).performClick();
        assertFalse(picker.isShowing());
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), text(R.id.date));
        TestEnv.await(() -> text(R.id.time).equals(Watch.day(0, "08:00:00")));
        assertMarkers(new double[]{22.540, 114.050}, new double[]{22.560, 114.070});
    }

    @Test
    public void trackFilterDropsSpikesDuplicateFixesAndClusters() throws Exception {
        report(22.540, 114.050, Watch.day(0, "08:00:00"), "1");
        report(22.540, 114.053, Watch.day(0, "08:05:00"), "0"); // out 300 m and back: a spike
        report(22.541, 114.050, Watch.day(0, "08:10:00"), "1");
        report(22.545, 114.050, Watch.day(0, "08:20:00"), "0"); // station fix 30 m from the wifi fix of the same time
        report(22.5452, 114.0502, Watch.day(0, "08:20:00"), "1");
        report(22.550, 114.050, Watch.day(0, "08:30:00"), "1");
        report(22.5501, 114.0501, Watch.day(0, "08:40:00"), "1"); // both within 50 m of 08:30: a cluster
        report(22.5502, 114.0500, Watch.day(0, "08:50:00"), "1");
        activity = Robolectric.buildActivity(LocusActivity.class).setup().get();
        TestEnv.await(() -> text(R.id.time).equals(Watch.day(0, "08:00:00")));
        // Four of the eight fixes remain: 08:00, 08:10, the wifi fix at 08:20, and 08:30, which
        // keeps the later fixes that cluster within 50 m of it out of the track.
        assertMarkers(new double[]{22.540, 114.050}, new double[]{22.541, 114.050}, new double[]{22.5452, 114.0502},
                new double[]{22.550, 114.050});
    }

    @Test
    public void googleMapsTrackOfTheDay() throws Exception {
        report(22.540, 114.050, Watch.day(0, "08:00:00"), "1");
        report(22.543, 114.053, Watch.day(0, "08:10:00"), "1");
        report(22.546, 114.056, Watch.day(0, "08:20:00"), "1");
        // The same data is shown on the Google-map screen, which is checked only through its time,
        // address and seekbar, not through AMap markers.
        activity = Robolectric.buildActivity(LocusActivityGoogle.class).setup().get();
        TestEnv.await(() -> text(R.id.time).equals(Watch.day(0, "08:00:00")));
        assertEquals("22.54000N, 114.05000E", text(R.id.address));
        assertEquals(2, ((SeekBar) activity.findViewById(R.id.seekbar)).getMax());
        SeekBar seek = (SeekBar) activity.findViewById(R.id.seekbar);
        // Seeking to the last index, 2, shows the third fix's time and address.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 2, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Watch.day(0, "08:20:00"), text(R.id.time));
        assertEquals("22.54600N, 114.05600E", text(R.id.address));
    }
}
