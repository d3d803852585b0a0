/*
 * Shows blood sugar statistics for one period type on a fragment. The type comes in through the
 * arguments bundle. On each resume the fragment pulls readings from the inherited callBack.
 * updataData pads or trims those readings to the period length, and showView reduces them to
 * totals, low/normal/high counts, max/min and per-meal-group averages. showView writes the totals
 * to text views and a CircleView, and fills two bar charts. produceBar must have styled both
 * charts in initView before showView runs, because showView writes into the views that initView
 * looks up.
 */
package com.oblavex.ehealth.ui.activity.health.bs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseBsFragment;
import com.oblavex.ehealth.network.entity.BSBean;
import com.oblavex.ehealth.ui.view.CircleView;
import com.oblavex.ehealth.ui.view.chart.BSBarDataSet;
import com.oblavex.step.util.TimeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BSStatsFragment extends BaseBsFragment {

    /**
     * Bundle key shared by newInstance, which writes the period type, and onCreate, which reads it
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private BarChart barChart;
    private TextView tvAvg;
    private TextView tvTimes;
    private TextView tvNormal;
    private TextView tvHigh;
    private TextView tvLow;
    private TextView tvNormalTimes;
    private TextView tvLowTimes;
    private TextView tvHighTimes;
    private CircleView circleView;

    /**
     * Period code that updataData maps to a day count; it stays 0 when no arguments were set,
     * which makes that count 0.
     */
    private int type;
    /**
     * Shows the average of each of the four meal groups, while barChart shows the overall max and
     * min.
     */
    private BarChart barAvgChart;

    public BSStatsFragment() {

    }

    /**
     * Passes the type through setArguments rather than a constructor argument, so onCreate can
     * read it again when the framework recreates the fragment.
     */
    public static BSStatsFragment newInstance(int type) {
        BSStatsFragment fragment = new BSStatsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bsstats, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // callBack is inherited; when it is absent the text views and charts keep their initial
        // content and no data is loaded.
        if (callBack != null) {
            updataData(callBack.getBsData());
        }
    }

    /**
     * Must run before showView, since showView writes into every view found here without null
     * checks.
     */
    public void initView(View view) {
        // Calls the no-argument initView of the base class before the view lookups below.
        initView();
        tvAvg = (TextView) view.findViewById(R.id.tv_avg);
        tvTimes = (TextView) view.findViewById(R.id.tv_total_times);
        tvNormal = (TextView) view.findViewById(R.id.tv_normal_percent);
        tvHigh = (TextView) view.findViewById(R.id.tv_high_percent);
        tvLow = (TextView) view.findViewById(R.id.tv_low_percent);

        tvNormalTimes = (TextView) view.findViewById(R.id.tv_normal_times);
        tvLowTimes = (TextView) view.findViewById(R.id.tv_low_times);
        tvHighTimes = (TextView) view.findViewById(R.id.tv_high_times);

        circleView = (CircleView) view.findViewById(R.id.circleView);
        barChart = (BarChart) view.findViewById(R.id.barBSChart);
        barAvgChart = (BarChart) view.findViewById(R.id.barBSAvgChart);
        // Both charts are styled once, before any data exists, so they show the no-data text until
        // showBSBar sets data.
        produceBar(barChart);
        produceBar(barAvgChart);
    }

    @Override
    public void onPresenterDestroy() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void updataData(List<BSBean> list) {
        super.updataData(list);
        List<BSBean> mList = new ArrayList<>();
        int dataCount = 0;
        // Only codes 160, 162 and 163 give a length of 7, 30 or 90; any other type leaves
        // dataCount at 0, so mList is empty and every statistic shows zero.
        switch (type) {
            case 160:
                dataCount = 7;
                break;
            case 162:
                dataCount = 30;
                break;
            case 163:
                dataCount = 90;
                break;
        }
        //添加无数据的天
        for (int i = 0; i < dataCount; i++) {
            // Keeps list items by position and drops any beyond dataCount. With 7 days and 3
            // readings, items 0 to 2 are copied and slots 3 to 6 get empty beans. A null list
            // gives all empty beans.
            if (list != null && i < list.size()) {
                mList.add(list.get(i));
            } else {
                BSBean bsBean = new BSBean();
                // An empty bean has only its date set, from TimeUtils.getbeforeDate(i), so
                // showView's empty-string checks skip all of its values.
                bsBean.setDate(TimeUtils.getbeforeDate(i));
                mList.add(bsBean);
            }
        }
        showView(mList);
    }

    /**
     * DecimalFormat "0.00" always prints one integer digit and exactly two decimals, rounding
     * half-even by default. For example, 6 becomes "6.00" and 5.125 becomes "5.12".
     */
    private String getTwoString(float value) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(value);
    }

    /**
     * Each of the eight reading fields of a bean is handled the same way. If non-empty, it is
     * parsed and added to the overall sum and count, to one meal group and to the low/normal/high
     * counts. Then it updates max and min. A non-numeric non-empty string makes Float.parseFloat
     * throw NumberFormatException.
     */
    public void showView(List<BSBean> datas) {
        float sum = 0;
        int times = 0;
        int normal = 0;
        int high = 0;
        int low = 0;
        // max starts at 0, so with no readings the max bar is 0.
        float max = 0;
        // Sentinel for "no reading yet"; it is replaced by 0 after the loop if no non-zero reading
        // was seen.
        float min = Integer.MAX_VALUE;

        float fasting = 0;
        int fasting_times = 0;
        float pre_dinner = 0;
        int pre_dinner_times = 0;
        float after_dinner = 0;
        int after_dinner_times = 0;
        float sleep = 0;
        int sleep_times = 0;

        float tempValue = 0;
        for (BSBean data : datas) {
            if (!TextUtils.isEmpty(data.getWeeHoursVal())) {
                tempValue = Float.parseFloat(data.getWeeHoursVal());
                sum += tempValue;
                times++;
                fasting += tempValue;
                fasting_times++;
                // Fasting-group band: below 3.9 is low, up to and including 6.1 is normal, above
                // is high. The float is widened to double here, so a parsed "6.1" (about
                // 6.0999999) still counts as normal.
                if (tempValue < 3.9) {
                    low++;
                } else if (tempValue <= 6.1) {
                    normal++;
                } else {
                    high++;
                }
                if (max < tempValue) {
                    max = tempValue;
                }
                // Zero readings are left out of the minimum, so a stored "0" never makes min 0
                // while other values exist.
                if (tempValue != 0 && min > tempValue) {
                    min = tempValue;
                }
            }
            if (!TextUtils.isEmpty(data.getBeforBreakfastVal())) {
                tempValue = Float.parseFloat(data.getBeforBreakfastVal());
                sum += tempValue;
                times++;
                fasting += tempValue;
                fasting_times++;
                if (tempValue < 3.9) {
                    low++;
                } else if (tempValue <= 6.1) {
                    normal++;
                } else {
                    high++;
                }
                if (max < tempValue) {
                    max = tempValue;
                }
                if (tempValue != 0 && min > tempValue) {
                    min = tempValue;
                }
            }
            if (!TextUtils.isEmpty(data.getAfterBreakfastVal())) {
                tempValue = Float.parseFloat(data.getAfterBreakfastVal());
                sum += tempValue;
                times++;
                // After-meal readings use a wider normal band, up to 7.8f, and feed the
                // after_dinner group.
                after_dinner += tempValue;
                after_dinner_times++;
                if (tempValue < 3.9) {
                    low++;
                } else if (tempValue <= 7.8f) {
                    normal++;
                } else {
                    high++;
                }
                if (max < tempValue) {
                    max = tempValue;
                }
                if (tempValue != 0 && min > tempValue) {
                    min = tempValue;
                }
            }
            if (!TextUtils.isEmpty(data.getBeforLunchVal())) {
                tempValue = Float.parseFloat(data.getBeforLunchVal());
                sum += tempValue;
                times++;
                // Pre-lunch and pre-dinner readings share the pre_dinner group and use the 6.1
                // upper limit.
                pre_dinner += tempValue;
                pre_dinner_times++;
                if (tempValue < 3.9) {
                    low++;
                } else if (tempValue <= 6.1) {
                    normal++;
                } else {
                    high++;
                }
                if (max < tempValue) {
                    max = tempValue;
                }
                if (tempValue != 0 && min > tempValue) {
                    min = tempValue;
                }
            }
            if (!TextUtils.isEmpty(data.getAfterLunchVal())) {
                tempValue = Float.parseFloat(data.getAfterLunchVal());
                sum += tempValue;
                times++;
                after_dinner += tempValue;
                after_dinner_times++;
                if (tempValue < 3.9) {
                    low++;
                } else if (tempValue <= 7.8f) {
                    normal++;
                } else {
                    high++;
                }
                if (max < tempValue) {
                    max = tempValue;
                }
                if (tempValue != 0 && min > tempValue) {
                    min = tempValue;
                }
            }

            if (!TextUtils.isEmpty(data.getBeforDinnerVal())) {
                tempValue = Float.parseFloat(data.getBeforDinnerVal());
                sum += tempValue;
                times++;
                pre_dinner += tempValue;
                pre_dinner_times++;
                if (tempValue < 3.9) {
                    low++;
                } else if (tempValue <= 6.1) {
                    normal++;
                } else {
                    high++;
                }
                if (max < tempValue) {
                    max = tempValue;
                }
                if (tempValue != 0 && min > tempValue) {
                    min = tempValue;
                }
            }
            if (!TextUtils.isEmpty(data.getAfterDinnerVal())) {
                tempValue = Float.parseFloat(data.getAfterDinnerVal());
                sum += tempValue;
                times++;
                after_dinner += tempValue;
                after_dinner_times++;
                if (tempValue < 3.9) {
                    low++;
                } else if (tempValue <= 7.8f) {
                    normal++;
                } else {
                    high++;
                }
                if (max < tempValue) {
                    max = tempValue;
                }
                if (tempValue != 0 && min > tempValue) {
                    min = tempValue;
                }
            }

            if (!TextUtils.isEmpty(data.getBeforSleepVal())) {
                tempValue = Float.parseFloat(data.getBeforSleepVal());
                sum += tempValue;
                times++;
                // The before-sleep reading is the only input of the sleep group and uses the 7.8f
                // limit.
                sleep += tempValue;
                sleep_times++;
                if (tempValue < 3.9) {
                    low++;
                } else if (tempValue <= 7.8f) {
                    normal++;
                } else {
                    high++;
                }
                if (max < tempValue) {
                    max = tempValue;
                }
                if (tempValue != 0 && min > tempValue) {
                    min = tempValue;
                }
            }
        }

        // Readings of 5.0 and 7.0 give sum 12 over 2 times, shown as "6.00". With no readings the
        // guard shows "0.00".
        tvAvg.setText(getTwoString(times == 0 ? 0 : sum / times) + "");
        tvTimes.setText(times + "");
        tvHighTimes.setText(high + "");
        tvLowTimes.setText(low + "");
        tvNormalTimes.setText(normal + "");
        int sumTimes = high + low + normal;
        float normalPercent = normal / (float) sumTimes;
        float lowPercent = low / (float) sumTimes;
        // High is derived as the remainder, so the three fractions add up to 1.
        float highPercent = 1 - normalPercent - lowPercent;

        // The int cast truncates, so the shown percents can total below 100. For example, 1 low
        // and 2 normal give 33% and 66%, with high at about 0%.
        tvHigh.setText((int) (highPercent * 100) + "%");
        tvNormal.setText((int) (normalPercent * 100) + "%");
        tvLow.setText((int) (lowPercent * 100) + "%");

        // The fractions are converted to degrees: 2 normal out of 4 readings gives 0.5, which is
        // 180.
        circleView.setProgress(normalPercent * 360, lowPercent * 360, highPercent * 360);

        ArrayList<String> xBsVals = new ArrayList<String>();
        ArrayList<BarEntry> yBSVals = new ArrayList<BarEntry>();
        ArrayList<String> xAvgVals = new ArrayList<String>();
        ArrayList<BarEntry> yAvgVals = new ArrayList<BarEntry>();
        //血糖图
        xBsVals.add("");
        yBSVals.add(new BarEntry(0, 0));
        xBsVals.add(getString(R.string.bar_max_title));
        yBSVals.add(new BarEntry(max, 1));
        xBsVals.add(getString(R.string.bar_min_title));
        // With no non-zero reading, min is still the sentinel, so the min bar is reset to 0
        // instead of a huge value.
        if (min == Integer.MAX_VALUE) {
            min = 0;
        }
        yBSVals.add(new BarEntry(min, 2));
        xBsVals.add("");
        yBSVals.add(new BarEntry(0, 3));
        //平均图
        xAvgVals.add(getString(R.string.bs_fasting));
        // Each group average is guarded against an empty group. For example, fasting readings 5.0
        // and 6.0 give 5.5, and an empty group gives 0.
        yAvgVals.add(new BarEntry(fasting_times == 0 ? 0 : fasting / fasting_times, 0));
        xAvgVals.add(getString(R.string.bs_pre_dinner));
        yAvgVals.add(new BarEntry(pre_dinner_times == 0 ? 0 : pre_dinner / pre_dinner_times, 1));
        xAvgVals.add(getString(R.string.bs_after_dinner));
        yAvgVals.add(new BarEntry(after_dinner_times == 0 ? 0 : after_dinner / after_dinner_times, 2));
        xAvgVals.add(getString(R.string.bs_sleep));
        yAvgVals.add(new BarEntry(sleep_times == 0 ? 0 : sleep / sleep_times, 3));

        showBSBar(yBSVals, xBsVals, barChart,
                new int[]{getResources().getColor(R.color.bs_low_color),
                        getResources().getColor(R.color.bs_normal_color),
                        getResources().getColor(R.color.bs_high_color),
                        0});
        showBSBar(yAvgVals, xAvgVals, barAvgChart,
                new int[]{getResources().getColor(R.color.bs_low_color),
                        getResources().getColor(R.color.bs_normal_color),
                        getResources().getColor(R.color.bs_high_color)});
    }

    /**
     * Wraps the entries in a single BSBarDataSet with the given colors and x labels. Value labels
     * are drawn in black with two decimals, highlighting is turned off, and the chart is redrawn.
     */
    protected void showBSBar(ArrayList<BarEntry> yVals, ArrayList<String> xVals, BarChart barChart, int[] color) {
        List<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        BarDataSet dataset2 = new BSBarDataSet(yVals, "");
        dataset2.setBarSpacePercent(10f);
        dataset2.setColors(color);
        dataset2.setDrawValues(true);
        dataset2.setValueTextSize(8f);
        dataset2.setValueTextColor(getResources().getColor(R.color.black));
        dataset2.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Zero bars, which are the padding slots or empty groups, get no value label;
                // every other value is formatted by getTwoString.
                return value == 0 ? "" : getTwoString(value);
            }
        });
        dataSets.add(dataset2);
        BarData data = new BarData(xVals, dataSets);
        data.setHighlightEnabled(false);
        barChart.setData(data);
        barChart.invalidate();
    }

    /**
     * Turns off touch, drag, scaling, pinch zoom, the legend, the grid and the right axis, so the
     * chart is display-only. The left axis is pinned to start at 0.
     */
    public void produceBar(BarChart mChart) {

        mChart.setDescription("");
        mChart.setNoDataText(getResources().getString(R.string.no_data_in_chart));

        mChart.setHighlightPerDragEnabled(false);
        mChart.setTouchEnabled(false);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);


        mChart.setDrawGridBackground(false);

        mChart.setPinchZoom(false);

        mChart.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Sets a one-second animation on both the X and Y axes for this chart.
        mChart.animateXY(1000, 1000);

        Legend l = mChart.getLegend();

        l.setEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(10f);
        xAxis.setTextColor(getResources().getColor(R.color.black));
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        // A skip value of 0 draws every x label, so all four slot titles are shown.
        xAxis.setLabelsToSkip(0);
        YAxis leftAxis = mChart.getAxisLeft();

        leftAxis.setEnabled(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(true);
        // Together with setStartAtZero, this keeps the bars measured from 0 even when all values
        // are large.
        leftAxis.setAxisMinValue(0);
        leftAxis.setStartAtZero(true);
        YAxis rightAxis = mChart.getAxisRight();

        rightAxis.setEnabled(false);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
