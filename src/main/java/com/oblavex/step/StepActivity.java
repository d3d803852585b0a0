/*
 * Builds a three-page step screen. For each page it sets the title from the parallel titles array
 * and adds an equal-width tab that moves the pager to that page. The pager serves the fragments
 * made up front, and markTab colours the tab of the shown page, both on first show and on every
 * page change. Tab index and page index must stay aligned.
 */
package com.oblavex.step;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavex.step.fragment.CustomFragment;
import com.oblavex.step.fragment.DayFragment;
import com.oblavex.step.fragment.MonthFragment;
import com.oblavex.step.fragment.WeekFragment;

/**
 * Steps of the day (by hour), of the week and of the month: three pages under their titled tabs.
 */
public class StepActivity extends FragmentActivity {
    /**
     * Kept in the same order as titles, so index i in both arrays and in the tab row is the same
     * page.
     */
    final CustomFragment[] pages = {new DayFragment(), new WeekFragment(), new MonthFragment()};
    private final int[] titles = {R.string.step_tab_day, R.string.step_tab_week, R.string.step_tab_month};
    ViewPager pager;
    LinearLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step);
        ((TextView) findViewById(R.id.title)).setText(R.string.step_title);
        findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabs = (LinearLayout) findViewById(R.id.step_tabs);
        pager = (ViewPager) findViewById(R.id.step_pager);
        for (int i = 0; i < pages.length; i++) {
            pages[i].setTitle(getString(titles[i]));
            // Copied into a final local so each click listener keeps its own page index.
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(pages[i].getTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 splits the row evenly among the tabs.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // With three pages a limit of 2 keeps all of them alive, so switching never rebuilds a
        // page.
        pager.setOffscreenPageLimit(pages.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when its fragment manager has no fragment
                // for the position yet.
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        // onPageSelected does not fire for the page shown first, so the first tab is marked here.
        markTab(0);
    }

    private void markTab(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(getResources().getColor(i == position ? R.color.main : R.color.black));
        }
    }
}
