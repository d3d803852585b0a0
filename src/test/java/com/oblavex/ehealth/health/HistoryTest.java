/*
 * Uploads heart rate, blood pressure and blood oxygen readings, one of them forty days old. It
 * then opens the history screen and checks its means, its heart rate chart and which sections are
 * shown.
 */
package com.oblavex.ehealth.health;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.ui.activity.health.HistoryActivity;
import com.oblavex.step.util.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The 30-day health data: one chart point per day and the period's means, from what the watch uploaded. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends HealthTestBase {

    @Test
    public void chartsAndMeansOfTheLastThirtyDays() throws Exception {
        String today = TimeUtils.getbeforeDate(0);
        String yesterday = TimeUtils.getbeforeDate(1);
        // This reading lies outside the 30-day period. If it were counted, the heart mean would be
        // (70 + 80 + 60 + 150) / 4 = 90 instead of 70.
        String old = TimeUtils.getbeforeDate(40);
        upload("{command:'10301',heartList:[{time:'" + today + " 09:00:00',heart:'70'},{time:'" + today
                + " 21:00:00',heart:'80'},{time:'" + yesterday + " 09:00:00',heart:'60'},{time:'" + old + " 09:00:00',heart:'150'}],"
                + "bloPrsInfoList:[{time:'" + today + " 09:00:00',systolicVal:'120',diastolicVal:'80'},{time:'"
                + yesterday + " 09:00:00',systolicVal:'130',diastolicVal:'90'}]}");
        upload("{command:'10303',bloOxyInfoList:[{time:'" + today + " 09:00:00',val:97},{time:'" + today + " 10:00:00',val:99}]}");
        HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        TextView bp = (TextView) screen.findViewById(R.id.bp_value);
        // The blood pressure mean over two days is (120 + 130) / 2 = 125 over (80 + 90) / 2 = 85.
        TestEnv.await(() -> "125/85".equals(bp.getText().toString()));
        // The oxygen mean of 97 and 99 is 98, and the heart mean is (70 + 80 + 60) / 3 = 70.
        TestEnv.await(() -> "98%".equals(((TextView) screen.findViewById(R.id.bo_value)).getText().toString()));
        TestEnv.await(() -> "70".equals(((TextView) screen.findViewById(R.id.hr_leftvalue)).getText().toString()));
        LineChart hr = (LineChart) screen.findViewById(R.id.hr_chart);
        // The chart has one point per day with readings, yesterday first, and yesterday's only
        // reading is 60.
        assertEquals(2, hr.getLineData().getDataSets().get(0).getEntryCount());
        assertEquals(60f, hr.getLineData().getDataSets().get(0).getEntryForIndex(0).getVal(), 0.01);
        // Having blood pressure data shows the data layout and hides the no-data layout.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bp_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.bp_no_data_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bo_layout).getVisibility());
    }
}
