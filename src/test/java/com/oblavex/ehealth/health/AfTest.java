/*
 * Robolectric tests upload atrial-fibrillation records through HealthTestBase, open the list
 * screen, check that it shows the newest first with an average per row, and tap a row to open the
 * detail screen. The list passes the record's time to the detail screen, which then shows the
 * result, average, maximum and minimum of that record's intervals. Lists appear asynchronously, so
 * each check waits with TestEnv.await before reading views.
 */
package com.oblavex.ehealth.health;

import static com.oblavex.ehealth.TestEnv.layout;
import static com.oblavex.ehealth.TestEnv.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.ui.activity.health.AfActivity;
import com.oblavex.ehealth.ui.activity.health.AfDeatilActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The watch's atrial-fibrillation records, newest first; one opened with its beat intervals. */
@RunWith(RobolectricTestRunner.class)
public class AfTest extends HealthTestBase {

    @Test
    public void recordsListedAndOneOpened() throws Exception {
        // Two records with comma-separated intervals; the first has a 0 among them.
        upload("{command:'10304',afibInfoList:[{time:'2024-06-01 03:00:00',heartRate:'800,0,600,1000,700',result:'Suspected AF'},"
                + "{time:'2024-06-02 04:00:00',heartRate:'900,850,950',result:'Irregular rhythm'}]}");
        AfActivity screen = Robolectric.buildActivity(AfActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.af_list);
        // The list fills asynchronously, so wait for both records before laying it out.
        TestEnv.await(() -> list.getAdapter().getItemCount() == 2);
        // Lays the RecyclerView out so its rows exist as child views.
        layout(list);
        // Row 0 is the later record, so the list runs newest first.
        assertEquals("2024-06-02 04:00:00", ((TextView) list.getChildAt(0).findViewById(R.id.af_time)).getText().toString());
        // For 900,850,950 the row shows 900: dropping 850 and 950 leaves 900.
        assertEquals(screen.getString(R.string.af_avg, "900"), ((TextView) list.getChildAt(0).findViewById(R.id.af_avg)).getText().toString());

        // Row 1 is the older record with the 0 interval.
        tap(list, 1);
        Intent open = shadowOf(screen).getNextStartedActivity();
        // The time extra tells the detail screen which record to show.
        assertEquals("2024-06-01 03:00:00", open.getStringExtra("time"));
        AfDeatilActivity detail = Robolectric.buildActivity(AfDeatilActivity.class, open).setup().get();
        TextView result = (TextView) detail.findViewById(R.id.af_result);
        // The detail screen fills in after loading, so wait for the result text.
        TestEnv.await(() -> "Suspected AF".equals(result.getText().toString()));
        // mean of the intervals without the shortest and the longest: (700 + 800) / 2
        assertEquals(detail.getString(R.string.af_avg, "750"), ((TextView) detail.findViewById(R.id.af_avg)).getText().toString());
        // The maximum is 1000, and the minimum is 600, not the 0 interval.
        assertEquals("1000", ((TextView) detail.findViewById(R.id.af_max)).getText().toString());
        assertEquals("600", ((TextView) detail.findViewById(R.id.af_min)).getText().toString());
    }

    @Test
    public void recordsWithFewBeatsStillListAndASlowHeartShowsItsMinimum() throws Exception {
        // A two-interval record, one with an empty interval string and a slow one with all
        // intervals above 1000.
        upload("{command:'10304',afibInfoList:[{time:'2024-06-03 05:00:00',heartRate:'800,900',result:'Two beats'},"
                + "{time:'2024-06-04 05:00:00',heartRate:'',result:'No beats'},"
                + "{time:'2024-06-05 05:00:00',heartRate:'1100,1050,1200',result:'Slow'}]}");
        AfActivity screen = Robolectric.buildActivity(AfActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.af_list);
        // All three records are listed, even those with too few intervals.
        TestEnv.await(() -> list.getAdapter().getItemCount() == 3);
        layout(list);
        // Rows 1 and 2 are the empty record and the two-interval record; both show an average of
        // 0.
        assertEquals(screen.getString(R.string.af_avg, "0"), ((TextView) list.getChildAt(1).findViewById(R.id.af_avg)).getText().toString());
        assertEquals(screen.getString(R.string.af_avg, "0"), ((TextView) list.getChildAt(2).findViewById(R.id.af_avg)).getText().toString());

        // Row 0 is the newest record, the slow one.
        tap(list, 0);
        AfDeatilActivity detail = Robolectric.buildActivity(AfDeatilActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        TextView result = (TextView) detail.findViewById(R.id.af_result);
        TestEnv.await(() -> "Slow".equals(result.getText().toString()));
        // For 1100,1050,1200 the detail shows maximum 1200 and minimum 1050.
        assertEquals("1200", ((TextView) detail.findViewById(R.id.af_max)).getText().toString());
        assertEquals("1050", ((TextView) detail.findViewById(R.id.af_min)).getText().toString());
    }
}
