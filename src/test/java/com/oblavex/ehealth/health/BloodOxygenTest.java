/*
 * Uploads twelve blood oxygen readings over two days, opens the history list and checks it against
 * them. The list shows one head row per day with that day's newest reading, fetches a second page
 * when its last row is reached, and expands a day into its readings. A reading row then opens the
 * detail screen. The list fills asynchronously, so the test waits with TestEnv.await and idles the
 * main looper by hand in 100 ms steps.
 */
package com.oblavex.ehealth.health;

import static com.oblavex.ehealth.TestEnv.layout;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblavex.blood.view.BarRulerView;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.network.entity.Item_bo_head;
import com.oblavex.ehealth.ui.activity.health.BloodOhistoryActivity;
import com.oblavex.ehealth.ui.activity.health.BloodOinfoActivity;
import com.oblavex.step.util.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

/** Blood oxygen readings of two days: grouped by day, the second page loaded at the end, a reading opened. */
@RunWith(RobolectricTestRunner.class)
public class BloodOxygenTest extends HealthTestBase {

    @Test
    public void dayGroupedPagedListOpensAReading() throws Exception {
        StringBuilder readings = new StringBuilder();
        // Readings 0 to 6 fall two days ago and 7 to 11 fall yesterday, at 08:10 to 08:21 with
        // values 88 to 99. Yesterday's newest is therefore 99 at 08:21, and the older day's newest
        // is 94 at 08:16.
        for (int i = 0; i < 12; i++) {
            String day = TimeUtils.getbeforeDate(i < 7 ? 2 : 1);
            readings.append(i == 0 ? "" : ",").append("{time:'").append(day).append(" 08:").append(10 + i)
                    .append(":00',val:").append(88 + i).append('}');
        }
        upload("{command:'10303',bloOxyInfoList:[" + readings + "]}");
        BloodOhistoryActivity screen = Robolectric.buildActivity(BloodOhistoryActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.blood_history);
        // Two rows means both day heads are shown, still collapsed.
        TestEnv.await(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        assertEquals(TimeUtils.getbeforeDate(1), text(list, 0, R.id.item_br_date));
        assertEquals("99", text(list, 0, R.id.systolic_value));
        // the last row asked for page 2, which brings the day's two oldest readings (shown 500 ms after its reply)
        TestEnv.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The older day holds seven readings: its head (94) and six beneath it. Page one
            // brought 94 down to 90 and page two brings 89 and 88, so the count reaches six only
            // after page two.
            return ((Item_bo_head) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(1)).getSubItems().size() == 6;
        });
        // Each page request shows up as 10401 in the server's received commands, so exactly two
        // requests have gone out.
        assertEquals(2, Collections.frequency(server.received, "10401"));
        layout(list);
        list.getChildAt(1).findViewById(R.id.explc1).performClick();
        layout(list);
        // Expanding the older day puts its six readings after the two heads, 2 + 6 = 8 rows. The
        // first of them is 93 at 08:15.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals(screen.getString(R.string.close), text(list, 1, R.id.explc1));
        assertEquals("93", text(list, 2, R.id.systolic_value));
        // a reading row's ruler uses the head row's scale: (93 - 75) * 0.04
        assertEquals(0.72f, ((BarRulerView) list.getChildAt(2).findViewById(R.id.bar_ruler_view)).getPercent(), 0.001f);
        // all 12 loaded: no third page
        TestEnv.settle();
        assertEquals(2, Collections.frequency(server.received, "10401"));

        // Row 2 is the 93 reading from loop index 5, which is handed to the detail screen through
        // the started intent.
        list.getChildAt(2).findViewById(R.id.br_content).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        BloodOinfoActivity info = Robolectric.buildActivity(BloodOinfoActivity.class, open).setup().get();
        assertEquals("93%", ((TextView) info.findViewById(R.id.bo_info_value)).getText().toString());
        assertEquals(TimeUtils.getbeforeDate(2) + " 08:15:00", ((TextView) info.findViewById(R.id.bo_info_time)).getText().toString());
        assertEquals("Blood oxygen is slightly low", ((TextView) info.findViewById(R.id.bo_info_resume)).getText().toString());
    }

    /**
     * Reads by child index, which matches the adapter position only while the list is laid out
     * from its top, hence the layout calls before each read.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
