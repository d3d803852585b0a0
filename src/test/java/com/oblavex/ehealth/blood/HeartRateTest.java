/*
 * Heart-rate history and day screen. Readings are uploaded for two days, and the history list
 * shows each day with its peak and average. A tapped day opens HeartRateActivity with that day's
 * average, fastest and slowest figures and chart, and picking a day from history through an
 * activity result reloads them. Two tests expire the server's tokens to check that a refused 10152
 * leads to a 10102 sign-in, a repeated 10152 and the day shown.
 */
package com.oblavex.ehealth.blood;

import static com.oblavex.ehealth.TestEnv.layout;
import static com.oblavex.ehealth.TestEnv.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.oblavex.blood.HeartRateActivity;
import com.oblavex.blood.HeartRatehistoryActivity;
import com.oblavex.blood.R;
import com.oblavex.ehealth.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Days of heart rate with their max/min/avg; a chosen day's chart and figures; another day picked from history. */
@RunWith(RobolectricTestRunner.class)
public class HeartRateTest extends BloodTestBase {

    @Test
    public void chosenDayChartAndFigures() throws Exception {
        // June 1 has 60, 100 and 80, out of time order; June 3 has 70 and 94.
        upload("{command:'10301',heartList:[{time:'2024-06-01 08:00:00',heart:'60'},{time:'2024-06-01 12:00:00',heart:'100'},"
                + "{time:'2024-06-01 10:00:00',heart:'80'},{time:'2024-06-03 09:00:00',heart:'70'},{time:'2024-06-03 21:00:00',heart:'94'}]}");
        HeartRatehistoryActivity history = Robolectric.buildActivity(HeartRatehistoryActivity.class).setup().get();
        RecyclerView list = (RecyclerView) history.findViewById(R.id.tem_history);
        TestEnv.await(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        assertEquals("2024-06-03", BloodPressureTest.text(list, 0, R.id.time));
        assertEquals("94", BloodPressureTest.text(list, 0, R.id.hr_fastest));
        // June 3 is listed first, and its average is (70 + 94) / 2 = 82.
        assertEquals("82", BloodPressureTest.text(list, 0, R.id.hr_avg));

        tap(list, 1);
        Intent open = shadowOf(history).getNextStartedActivity();
        // The tapped row passes its day in the time extra.
        assertEquals("2024-06-01", open.getStringExtra("time"));
        HeartRateActivity day = Robolectric.buildActivity(HeartRateActivity.class, open).setup().get();
        TextView avg = (TextView) day.findViewById(R.id.avg_value);
        // (60 + 80 + 100) / 3 = 80, with fastest 100 and slowest 60.
        TestEnv.await(() -> "80".equals(avg.getText().toString()));
        assertEquals("100", ((TextView) day.findViewById(R.id.fast_value)).getText().toString());
        assertEquals("60", ((TextView) day.findViewById(R.id.slow_value)).getText().toString());
        LineChart chart = (LineChart) day.findViewById(R.id.layout);
        // three readings in time order, padded to 15 slots
        assertEquals(15, chart.getLineData().getDataSets().get(0).getEntryCount());
        // Sorted by time, the entries run 60, 80, 100, so index 1 is 80.
        assertEquals(80f, chart.getLineData().getDataSets().get(0).getEntryForIndex(1).getVal(), 0);

        day.findViewById(R.id.history).performClick();
        // History is opened for a result, and the picked day comes back in the time extra.
        Intent asked = shadowOf(day).getNextStartedActivityForResult().intent;
        assertEquals(HeartRatehistoryActivity.class.getName(), asked.getComponent().getClassName());
        // Answering with June 3 reloads the figures: average 82, fastest 94.
        shadowOf(day).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("time", "2024-06-03"));
        TestEnv.await(() -> "82".equals(avg.getText().toString()));
        assertEquals("94", ((TextView) day.findViewById(R.id.fast_value)).getText().toString());
    }

    @Test
    public void expiredTokenSignsInAgainAndLoadsTheDay() throws Exception {
        upload("{command:'10301',heartList:[{time:'2024-06-05 08:00:00',heart:'72'}]}");
        // Every token the app holds is now refused, so its first request fails.
        server.expireTokens();
        server.received.clear();
        HeartRateActivity day = Robolectric.buildActivity(HeartRateActivity.class,
                new Intent().putExtra("time", "2024-06-05")).setup().get();
        TextView avg = (TextView) day.findViewById(R.id.avg_value);
        TestEnv.await(() -> "72".equals(avg.getText().toString()));
        // First the refused 10152, then 10102 signing in again, then 10152 repeated.
        assertEquals(java.util.Arrays.asList("10152", "10102", "10152"), server.received);
    }

    @Test
    public void aReloadAfterSigningInAgainShowsTheDayPickedFromHistory() throws Exception {
        upload("{command:'10301',heartList:[{time:'2024-06-01 08:00:00',heart:'80'},"
                + "{time:'2024-06-03 09:00:00',heart:'70'},{time:'2024-06-03 21:00:00',heart:'94'}]}");
        HeartRateActivity day = Robolectric.buildActivity(HeartRateActivity.class,
                new Intent().putExtra("time", "2024-06-01")).setup().get();
        TextView avg = (TextView) day.findViewById(R.id.avg_value);
        TestEnv.await(() -> "80".equals(avg.getText().toString()));

        // Tokens expire only after June 1 has loaded, so the refusal hits the request for the
        // picked day.
        server.expireTokens();
        server.received.clear();
        day.findViewById(R.id.history).performClick();
        Intent asked = shadowOf(day).getNextStartedActivityForResult().intent;
        shadowOf(day).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("time", "2024-06-03"));
        // the picked day's request is refused, the app signs in again and reloads
        TestEnv.await(() -> server.received.size() == 3);
        // Settling before the check makes sure no further request follows the three.
        TestEnv.settle();
        assertEquals(java.util.Arrays.asList("10152", "10102", "10152"), server.received);
        // The reload uses the picked day, June 3, not the day the screen was opened with.
        assertEquals("82", avg.getText().toString());
        assertEquals("94", ((TextView) day.findViewById(R.id.fast_value)).getText().toString());
    }
}
