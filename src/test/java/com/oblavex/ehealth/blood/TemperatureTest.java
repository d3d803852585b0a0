/*
 * Checks the temperature screens. Readings uploaded for several days are grouped into one history
 * row per day with its maximum and average, and today's row is labelled instead of dated. A tapped
 * day opens its own screen with average, highest, lowest and the individual readings. Two further
 * tests cover a phone whose locale writes decimals with a comma, and a day of only zero readings
 * next to one whose value cannot be parsed.
 */
package com.oblavex.ehealth.blood;

import static com.oblavex.ehealth.TestEnv.layout;
import static com.oblavex.ehealth.TestEnv.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.oblavex.blood.R;
import com.oblavex.blood.TempRateActivity;
import com.oblavex.blood.TemperaturehistoryActivity;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.mvp.util.DateUtils;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Daily temperature max/min/average with today marked; an older day opened with its readings. */
@RunWith(RobolectricTestRunner.class)
public class TemperatureTest extends BloodTestBase {

    @Test
    public void daysListedTodayMarkedAndDayOpened() throws Exception {
        // Two readings are dated today so that the first row has to carry the today label.
        String today = DateUtils.getNowTime(DateUtils.dateFormat1);
        // Today holds 36.5 and 37.1; 2024-06-01 holds 36.2 and 36.8.
        upload("{command:'10331',tempInfoList:[{time:'" + today + " 00:10:00',val:'36.5'},{time:'" + today + " 00:20:00',val:'37.1'},"
                + "{time:'2024-06-01 09:00:00',val:'36.2'},{time:'2024-06-01 21:00:00',val:'36.8'}]}");
        TemperaturehistoryActivity screen = Robolectric.buildActivity(TemperaturehistoryActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.tem_history);
        TestEnv.await(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        // Rows are newest first, and today's row shows a fixed label rather than its date.
        assertEquals("今天", BloodPressureTest.text(list, 0, R.id.time));
        // Worked numbers: max(36.5, 37.1) = 37.1 and (36.5 + 37.1) / 2 = 36.8.
        assertEquals("37.1", BloodPressureTest.text(list, 0, R.id.hr_fastest));
        assertEquals("36.8", BloodPressureTest.text(list, 0, R.id.hr_avg));
        assertEquals("2024-06-01", BloodPressureTest.text(list, 1, R.id.time));

        tap(list, 1);
        Intent open = shadowOf(screen).getNextStartedActivity();
        // The tapped row passes its date as the "time" extra, which the day screen uses to find
        // its readings.
        assertEquals("2024-06-01", open.getStringExtra("time"));
        TempRateActivity day = Robolectric.buildActivity(TempRateActivity.class, open).setup().get();
        TextView avg = (TextView) day.findViewById(R.id.avg_value);
        // For 2024-06-01 the average is (36.2 + 36.8) / 2 = 36.5, the highest 36.8 and the lowest
        // 36.2. The day screen fills these asynchronously, so the test waits on the average first.
        TestEnv.await(() -> "36.5".equals(avg.getText().toString()));
        assertEquals("36.8", ((TextView) day.findViewById(R.id.fast_value)).getText().toString());
        assertEquals("36.2", ((TextView) day.findViewById(R.id.slow_value)).getText().toString());
        assertEquals(day.getString(R.string.lowest), ((TextView) day.findViewById(R.id.slow_label)).getText().toString());
        RecyclerView readings = (RecyclerView) day.findViewById(R.id.br_list);
        layout(readings);
        assertEquals(day.getString(R.string.celsius_unit), BloodPressureTest.text(readings, 0, R.id.hr_unit));
    }

    @Test
    public void aCommaDecimalPhoneStillListsTheDaysAndShowsTheDayAverage() throws Exception {
        // The German default locale formats and parses decimals with a comma, while the uploaded
        // values use a dot. The old default is restored in finally so later tests keep their own
        // locale.
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            upload("{command:'10331',tempInfoList:[{time:'2024-06-02 08:00:00',val:'36.4'},"
                    + "{time:'2024-06-01 09:00:00',val:'36.2'},{time:'2024-06-01 21:00:00',val:'36.8'}]}");
            TemperaturehistoryActivity screen = Robolectric.buildActivity(TemperaturehistoryActivity.class).setup().get();
            RecyclerView list = (RecyclerView) screen.findViewById(R.id.tem_history);
            TestEnv.await(() -> list.getAdapter().getItemCount() == 2);
            layout(list);
            // Row 1 is 2024-06-01, below the newer 2024-06-02. Its average must still come out as
            // 36.5 under the comma locale.
            assertEquals("36.5", BloodPressureTest.text(list, 1, R.id.hr_avg));

            tap(list, 1);
            TempRateActivity day = Robolectric.buildActivity(TempRateActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
            TextView avg = (TextView) day.findViewById(R.id.avg_value);
            TestEnv.await(() -> "36.5".equals(avg.getText().toString()));
            assertEquals("36.8", ((TextView) day.findViewById(R.id.fast_value)).getText().toString());
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void aDayOfOnlyZeroReadingsIsStillPlottedAndAnUnreadableOneIsReported() throws Exception {
        // 2024-06-03 has two readings of 0, and 2024-06-04 has a single value written with a
        // comma, which the test expects the app not to read.
        upload("{command:'10331',tempInfoList:[{time:'2024-06-03 08:00:00',val:'0'},{time:'2024-06-03 09:00:00',val:'0'},"
                + "{time:'2024-06-04 08:00:00',val:'36,5'}]}");
        // The day screen is started straight from an intent carrying only the "time" extra, as the
        // history list sends it.
        TempRateActivity day = Robolectric.buildActivity(TempRateActivity.class, new Intent().putExtra("time", "2024-06-03")).setup().get();
        LineChart chart = (LineChart) day.findViewById(R.id.layout);
        // Both zero readings must be plotted as two entries in the chart's first data set, so a
        // zero is not treated as missing.
        TestEnv.await(() -> chart.getLineData() != null && chart.getLineData().getDataSets().get(0).getEntryCount() == 2);

        // Opening the comma-valued day is expected to report the data_faile message in a dialog.
        Robolectric.buildActivity(TempRateActivity.class, new Intent().putExtra("time", "2024-06-04")).setup();
        TestEnv.awaitDialog(day.getString(R.string.data_faile));
    }
}
