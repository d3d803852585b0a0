/*
 * Rules behind the history lists. BloodHistoryActivityPresenter.group turns readings into day
 * heads, with each day's other readings as sub-items. The heart-rate history loads a first page of
 * ten rows and stops asking once it holds the server's total.
 */
package com.oblavex.ehealth.blood;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oblavex.blood.HeartRatehistoryActivity;
import com.oblavex.blood.R;
import com.oblavex.blood.entity.BloodData;
import com.oblavex.blood.entity.Item_hr_head;
import com.oblavex.blood.mp.BloodHistoryActivityPresenter;
import com.oblavex.ehealth.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Readings grouped by day; a paged list that stops asking at the server's total. */
@RunWith(RobolectricTestRunner.class)
public class BloodRulesTest extends BloodTestBase {

    @Test
    public void readingsGroupByDayUnderTheDaysFirstReading() {
        List<BloodData> readings = new ArrayList<>();
        // The input order matters: June 2's 20:00 comes before its 08:00, with June 1 between
        // them.
        for (String t : new String[]{"2024-06-02 20:00:00", "2024-06-01 09:00:00", "2024-06-02 08:00:00"}) {
            BloodData d = new BloodData();
            d.setTime(t);
            d.setAysRptResume("");
            readings.add(d);
        }
        List<MultiItemEntity> days = BloodHistoryActivityPresenter.group(readings);
        assertEquals(2, days.size());
        Item_hr_head first = (Item_hr_head) days.get(0);
        // The head takes the first reading of its day in input order, 20:00, and the later 08:00
        // becomes its sub-item.
        assertEquals("20:00", first.getTime());
        assertEquals("08:00", first.getSubItems().get(0).getTime());
        // A day with a single reading has a null sub-item list, not an empty one.
        assertEquals(null, ((Item_hr_head) days.get(1)).getSubItems());
    }

    @Test
    public void pagingEndsAtTheTotal() throws Exception {
        StringBuilder rows = new StringBuilder();
        for (int d = 1; d <= 12; d++) {
            // Twelve daily readings, 2024-05-01 to 12, with heart 61 to 72.
            rows.append(d > 1 ? "," : "").append(String.format("{time:'2024-05-%02d 08:00:00',heart:'%d'}", d, 60 + d));
        }
        upload("{command:'10301',heartList:[" + rows + "]}");
        // Cleared so only the list's own requests are counted.
        server.received.clear();
        HeartRatehistoryActivity screen = Robolectric.buildActivity(HeartRatehistoryActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.tem_history);
        // The item count may include a load-more row, so after it reaches 10 the real rows are
        // read from the adapter's data.
        TestEnv.await(() -> list.getAdapter().getItemCount() >= 10);
        assertEquals(10, realRows(list));
        // The second page brings the last 2 rows, 12 in all.
        screen.onLoadMoreRequested();
        TestEnv.await(() -> realRows(list) == 12);
        // With all 12 loaded, another load-more sends nothing; after settling, only the two 10152
        // requests were seen.
        screen.onLoadMoreRequested();
        TestEnv.settle();
        assertEquals(Collections.nCopies(2, "10152"), server.received);
    }

    private static int realRows(RecyclerView list) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }
}
