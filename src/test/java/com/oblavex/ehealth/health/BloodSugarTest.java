/*
 * Uploads blood sugar readings for the meter's serial number and drives the blood sugar screen.
 * One test moves a reading to another slot through two dialogs and checks both the server record
 * and the day's row. The other checks the 7-day tab's count, average and shares of low, normal and
 * high readings. Each test waits for the day list to hold DAYS entries before tapping anything.
 */
package com.oblavex.ehealth.health;

import static com.oblavex.ehealth.TestEnv.layout;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.JsonObject;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.ui.activity.health.bs.BloodSugarActivity;
import com.oblavex.step.util.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubserver.BackendServer;

/** Blood sugar readings of the meter: moved between slots on the records page, summed up on the 7-day page. */
@RunWith(RobolectricTestRunner.class)
public class BloodSugarTest extends HealthTestBase {

    /**
     * Each call sends one command 10325 for one day and a single slot field, keyed by the serial
     * number SN from the base class.
     */
    private void reading(int daysAgo, String slot, String value) throws Exception {
        upload("{command:'10325',serialNumber:'" + SN + "',date:'" + TimeUtils.getbeforeDate(daysAgo) + "'," + slot + ":'" + value + "'}");
    }

    private String cell(RecyclerView days, int row, int id) {
        return ((TextView) days.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void readingMovedToAnotherSlot() throws Exception {
        reading(0, "beforLunchVal", "6.1");
        BloodSugarActivity screen = Robolectric.buildActivity(BloodSugarActivity.class).setup().get();
        RecyclerView days = (RecyclerView) screen.findViewById(R.id.bs_days);
        // The list is complete once it holds DAYS rows, and row 0 is today.
        TestEnv.await(() -> days.getAdapter().getItemCount() == BloodSugarActivity.DAYS);
        layout(days);
        assertEquals(TimeUtils.getbeforeDate(0), cell(days, 0, R.id.bs_date));
        // Column bs_v3 shows the before-lunch slot, and bs_v4 shows the after-lunch slot below.
        assertEquals("6.1", cell(days, 0, R.id.bs_v3));

        // Tapping the value opens a menu. Its change entry opens a slot picker, whose after-lunch
        // entry moves the reading.
        days.getChildAt(0).findViewById(R.id.bs_v3).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.tv_change).performClick();
        Dialog move = ShadowDialog.getLatestDialog();
        move.findViewById(R.id.tv_afterLunchVal).performClick();
        // The lookup needs no date because the meter has only this one record. The move is
        // complete once the server's after-lunch field holds 6.1.
        TestEnv.await(() -> "6.1".equals(BackendServer.str(server.find("bloodsugar", "serialNumber", SN), "afterLunchVal")));
        JsonObject day = server.find("bloodsugar", "serialNumber", SN, "date", TimeUtils.getbeforeDate(0));
        // The old slot is emptied rather than left holding its value, first on the server and then
        // in the row.
        assertEquals("", BackendServer.str(day, "beforLunchVal"));
        layout(days);
        assertEquals("", cell(days, 0, R.id.bs_v3));
        assertEquals("6.1", cell(days, 0, R.id.bs_v4));
    }

    @Test
    public void sevenDayStatsFromFiveReadings() throws Exception {
        // fasting 3.8 (low) and 6.1 (normal, the limit), before meal 6.2 (high), after meal 7.8 (normal, the limit),
        // after meal 8.0 (high), and one reading ten days ago that the 7 days leave out
        reading(0, "beforBreakfastVal", "3.8");
        reading(2, "afterBreakfastVal", "8.0");
        reading(1, "weeHoursVal", "6.1");
        reading(3, "beforDinnerVal", "6.2");
        reading(6, "afterLunchVal", "7.8");
        reading(10, "beforSleepVal", "9.0");
        BloodSugarActivity screen = Robolectric.buildActivity(BloodSugarActivity.class).setup().get();
        // The 7-day tab is opened only after the screen's data holds DAYS entries.
        TestEnv.await(() -> screen.getBsData().size() == BloodSugarActivity.DAYS);
        screen.findViewById(R.id.bs_tab_7).performClick();
        TestEnv.settle();
        View stats = screen.findViewById(R.id.tv_avg).getRootView();
        // The 9.0 from ten days ago is left out: (3.8 + 8.0 + 6.1 + 6.2 + 7.8) / 5 = 31.9 / 5 =
        // 6.38, over 5 readings.
        assertEquals("6.38", text(stats, R.id.tv_avg));
        assertEquals("5", text(stats, R.id.tv_total_times));
        assertEquals("1", text(stats, R.id.tv_low_times));
        assertEquals("2", text(stats, R.id.tv_normal_times));
        assertEquals("2", text(stats, R.id.tv_high_times));
        // Shares are taken of the 5 counted readings: 2 normal of 5 is 40%, and 1 low of 5 is 20%.
        assertEquals("40%", text(stats, R.id.tv_normal_percent));
        assertEquals("20%", text(stats, R.id.tv_low_percent));
        // no before-sleep reading in the 7 days: its average bar is 0, which draws no label
        BarChart averages = (BarChart) stats.findViewById(R.id.barBSAvgChart);
        assertEquals(0f, averages.getBarData().getDataSets().get(0).getEntryForIndex(3).getVal(), 0f);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
