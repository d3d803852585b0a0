/*
 * Uploads three nights, each made of an awake, a deep and a closing awake segment, then opens the
 * sleep list. It checks the list's order, dates, quality labels and deep share, the chart, and
 * that no second page is requested. It then opens the middle night's detail screen. In that
 * screen, light sleep is whatever time the night has left after its awake and deep time.
 */
package com.oblavex.ehealth.health;

import static com.oblavex.ehealth.TestEnv.layout;
import static com.oblavex.ehealth.TestEnv.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.ui.activity.health.NewSleepActivity;
import com.oblavex.ehealth.ui.activity.health.SleepDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Nights uploaded by the watch, listed newest first with their quality; one night in detail. */
@RunWith(RobolectricTestRunner.class)
public class SleepTest extends HealthTestBase {

    /**
     * Sends command 10302 with three segments. The night runs from wakeStart to end, and the time
     * between the segments is not sent.
     */
    private void night(String wakeStart, String wakeEnd, String deepStart, String deepEnd, String lastStart, String end) throws Exception {
        upload("{command:'10302',sleepList:[{type:2,startTime:'" + wakeStart + "',endTime:'" + wakeEnd + "'},"
                + "{type:1,startTime:'" + deepStart + "',endTime:'" + deepEnd + "'},"
                + "{type:2,startTime:'" + lastStart + "',endTime:'" + end + "'}]}");
    }

    @Test
    public void threeNightsInOrderAndOneInDetail() throws Exception {
        night("2024-05-01 22:00:00", "2024-05-01 22:10:00", "2024-05-01 23:00:00", "2024-05-02 01:00:00", "2024-05-02 05:50:00", "2024-05-02 06:00:00");
        night("2024-05-02 23:00:00", "2024-05-02 23:20:00", "2024-05-03 00:00:00", "2024-05-03 04:00:00", "2024-05-03 06:40:00", "2024-05-03 07:00:00");
        // Night lengths and deep time: 05-01 is 8 h with 2 h deep, 05-02 is 8 h with 4 h deep, and
        // 05-03 is 7 h with 30 min deep.
        night("2024-05-03 23:30:00", "2024-05-03 23:40:00", "2024-05-04 01:00:00", "2024-05-04 01:30:00", "2024-05-04 06:20:00", "2024-05-04 06:30:00");
        NewSleepActivity screen = Robolectric.buildActivity(NewSleepActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.sleep_list);
        TestEnv.await(() -> list.getAdapter().getItemCount() == 3);
        layout(list);
        // Nights are listed newest first, dated by the day each night starts. The three labels go
        // with deep shares of about 7%, 50% and 25%.
        String[] dates = {"05/03", "05/02", "05/01"};
        int[] quality = {R.string.sleep_bad, R.string.sleep_good, R.string.sleep_general};
        for (int i = 0; i < 3; i++) {
            assertEquals(dates[i], ((TextView) list.getChildAt(i).findViewById(R.id.sleep_date)).getText().toString());
            assertEquals(screen.getString(quality[i]), ((TextView) list.getChildAt(i).findViewById(R.id.sleep_type)).getText().toString());
        }
        // The 05-02 night's deep share is 4 h of 8 h.
        assertEquals("50%", ((TextView) list.getChildAt(1).findViewById(R.id.sleep_progresstxt)).getText().toString());
        // the chart shows the nights oldest first
        BarChart chart = (BarChart) screen.findViewById(R.id.sleep_chart);
        // The chart is oldest first, so entry 0 is the 05-01 night: 2 h deep of 8 h = 25.
        assertEquals(25f, chart.getBarData().getDataSets().get(0).getEntryForIndex(0).getVal(), 0.01);
        // the first page holds all three nights, so the list ends without asking for a second
        TestEnv.settle();
        layout(list);
        TestEnv.settle();
        // Settling, laying out to the list's end and settling again gives any page request time to
        // go out. The count of 10402 stays at one.
        assertEquals(1, Collections.frequency(server.received, "10402"));

        tap(list, 1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(SleepDetailActivity.class.getName(), detail.getComponent().getClassName());
        SleepDetailActivity night = Robolectric.buildActivity(SleepDetailActivity.class, detail).setup().get();
        // The 05-02 night has 4 h deep and 20 + 20 = 40 min awake. Light sleep is the rest, 8 h -
        // 4 h - 40 min = 3 h 20 min, shown as 03.
        assertEquals("04", ((TextView) night.findViewById(R.id.deephour)).getText().toString());
        assertEquals("40", ((TextView) night.findViewById(R.id.wakemin)).getText().toString());
        assertEquals("03", ((TextView) night.findViewById(R.id.lighthour)).getText().toString());
        assertEquals("08:00", ((TextView) night.findViewById(R.id.sleep_time)).getText().toString());
        TextView end = (TextView) night.findViewById(R.id.endTime);
        // The end time is filled later than the other fields, so the test waits for it.
        TestEnv.await(() -> "07:00".equals(end.getText().toString()));
        assertEquals("23:00", ((TextView) night.findViewById(R.id.startTime)).getText().toString());
    }
}
