/*
 * Checks two helpers on hand-built input, with no server involved. BloodOpresenter.group turns
 * newest-first oxygen readings into one head per day with the rest of that day beneath it.
 * SleepPresenter.timeline turns a night's typed segments into each part's share of the whole
 * night.
 */
package com.oblavex.ehealth.health;

import static org.junit.Assert.assertEquals;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oblavex.blood.entity.OxygenData;
import com.oblavex.ehealth.mvp.presenter.BloodOpresenter;
import com.oblavex.ehealth.mvp.presenter.SleepPresenter;
import com.oblavex.ehealth.network.entity.Item_bo_head;
import com.oblavex.ehealth.network.entity.SleepDetailBean;
import com.oblavex.ehealth.ui.view.SleepDetailView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the health lists rest on: readings grouped by day, a night's timeline. */
@RunWith(RobolectricTestRunner.class)
public class HealthRulesTest {

    private static OxygenData reading(String time, int val) {
        OxygenData o = new OxygenData();
        o.setTime(time);
        o.setVal(String.valueOf(val));
        return o;
    }

    @Test
    public void readingsAreGroupedByDayUnderTheNewest() {
        // The input is newest first: two readings fall on 06-02 and one on 06-01.
        List<MultiItemEntity> rows = BloodOpresenter.group(Arrays.asList(reading("2024-06-02 21:00:00", 97),
                reading("2024-06-02 08:00:00", 95), reading("2024-06-01 23:59:00", 93)));
        assertEquals(2, rows.size());
        Item_bo_head first = (Item_bo_head) rows.get(0);
        assertEquals("2024-06-02", first.getDate());
        // The head shows the newest reading's time cut to hours and minutes.
        assertEquals("21:00", first.getTime());
        assertEquals(97, first.getVal());
        assertEquals(1, first.getSubItems().size());
        assertEquals(95, first.getSubItems().get(0).getVal());
        // A day with a single reading has null sub-items, not an empty list.
        assertEquals(null, ((Item_bo_head) rows.get(1)).getSubItems());
    }

    private static SleepDetailBean segment(int type, String start, String end) {
        SleepDetailBean s = new SleepDetailBean();
        s.setType(type);
        s.setStartTime(start);
        s.setEndTime(end);
        // The two long setters take no argument, so they are called after the string times are
        // set.
        s.setLongStartTime();
        s.setLongEndTime();
        return s;
    }

    @Test
    public void lightSleepFillsTheNightBetweenSegments() {
        // 22:00-02:00 (4 h): awake 22:00-22:24, deep 23:00-00:12, then light to the end
        List<SleepDetailBean> segments = new ArrayList<>(Arrays.asList(
                segment(2, "2024-06-01 22:00:00", "2024-06-01 22:24:00"),
                segment(1, "2024-06-01 23:00:00", "2024-06-02 00:12:00")));
        long start = segments.get(0).getLongStartTime();
        // The total is given in seconds: 4 h = 14400. Each scale is a percentage of it: 24 min
        // awake = 10, the 36 min gap from 22:24 to 23:00 = 15, 72 min = 30, and the 108 min to
        // 02:00 = 45. The input segment of type 1 comes out as type 0, and the gaps come out as
        // type 1.
        List<SleepDetailView.ViewItem> items = SleepPresenter.timeline(segments, start, 4 * 3600);
        assertEquals("[ViewItem{type=2, scale=10.0}, ViewItem{type=1, scale=15.0}, ViewItem{type=0, scale=30.0}, "
                + "ViewItem{type=1, scale=45.0}]", items.toString());
    }
}
