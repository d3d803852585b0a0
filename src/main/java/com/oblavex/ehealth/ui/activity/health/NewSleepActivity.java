/*
 * Shows the user's sleep records as a paged list, with a percentage bar chart above it. initView
 * binds the views, asks the presenter for page 1 and styles the chart. The presenter answers
 * through getSleepList, which fills or extends the adapter, and through getSleepchartData, which
 * feeds the chart. The fields pageIndex, totalSize and mCurrentCounter are shared between
 * getSleepList and onLoadMoreRequested, and together they decide whether another page is fetched.
 * Tapping a row opens SleepDetailActivity with the tapped SleepBean as the "sleepData" extra.
 */
package com.oblavex.ehealth.ui.activity.health;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.oblavex.blood.view.chart.GTBarDataSet;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.SleepPresenter;
import com.oblavex.ehealth.mvp.view.IsleepView;
import com.oblavex.ehealth.network.entity.SleepBean;
import com.oblavex.ehealth.ui.view.CricleSleepView;
import com.oblavex.ehealth.ui.view.SleepDetailView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewSleepActivity extends BaseActivity implements IsleepView, BaseQuickAdapter.RequestLoadMoreListener {


    RecyclerView sleepList;
    BarChart sleep_chart;

    /**
     * Starts with no data; getSleepList replaces its contents on page 1 and appends to them on
     * later pages.
     */
    SleepAdapter adapter;
    /**
     * One-based number of the page most recently requested. onLoadMoreRequested raises it, and a
     * failed later page lowers it again.
     */
    int pageIndex = 1;
    /**
     * Total record count reported with page 1. Later pages do not update it.
     */
    int totalSize = 0;

    LinearLayout content;
    LinearLayout nodata;
    SleepPresenter presenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        sleepList = (RecyclerView) findViewById(R.id.sleep_list);
        sleep_chart = (BarChart) findViewById(R.id.sleep_chart);
        content = (LinearLayout) findViewById(R.id.content);
        nodata = (LinearLayout) findViewById(R.id.nodata);
        sleepList.setLayoutManager(new LinearLayoutManager(this));
        // Uses the presenter field, so initPresenter must already have run. The request is keyed
        // by the device IMEI and the user's phone number, and always starts at page 1.
        presenter.getSleepList(DeviceList.getUser().getImei(), Constants.User.getInstance().getTelphone(), pageIndex);
        // The left axis runs from 0 to 100, which matches the percentages the bars show.
        produceBar(sleep_chart, 100, 15);
        inithead(getString(R.string.sleep_title), null, null);
        sleepList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SleepAdapter(null);
        // Load-more callbacks from the adapter come back to onLoadMoreRequested on this activity.
        adapter.setOnLoadMoreListener(this);
        sleepList.setAdapter(adapter);
        sleepList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

    }

    @Override
    protected void initPresenter() {
        presenter = new SleepPresenter(this);

    }

    @Override
    public void onPresenterDestroy() {

    }

    @Override
    public void getSleepList(final List<SleepBean> sleepBeans, int total) {
        // A null first page shows the no-data view. An empty but non-null list still shows the
        // content view.
        if (sleepBeans != null) {
            content.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            // Page 1 replaces whatever the adapter held and records the server total used to stop
            // paging.
            if (pageIndex == 1) {
                totalSize = total;
                adapter.setNewData(sleepBeans);
                mCurrentCounter = sleepBeans.size();
            } else {
                // Later pages are appended after a 1000 ms delay posted on the list. The counter
                // is then recounted from the adapter, so it covers every page loaded so far.
                sleepList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.addData(sleepBeans);
                        mCurrentCounter = adapter.getData().size();
                        adapter.loadMoreComplete();
                    }
                }, 1000);
            }

            // Register the click listener only with the first page so it is not stacked on every load
            if (pageIndex == 1) {
                sleepList.addOnItemTouchListener(new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        final Intent intent = new Intent();
                        // The position indexes straight into the adapter's data, which holds the
                        // list exactly as loaded.
                        final SleepBean data = (SleepBean) adapter.getData().get(position);
                        intent.setClass(NewSleepActivity.this, SleepDetailActivity.class);
                        intent.putExtra("sleepData", data);
                        startActivity(intent);
                    }
                });
            }
        } else if (pageIndex > 1) {
            pageIndex--;
            adapter.loadMoreFail();
        } else {
            content.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void getSleepchartData(final List<Map<String, Object>> ss) {
        // The chart is touched only on the UI thread, whatever thread the presenter calls back on.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                setData(sleep_chart, ss, R.color.main);
            }
        });
    }

    @Override
    public void getSleepDetail(List<SleepDetailView.ViewItem> ss) {

    }

    @Override
    public void getSleepInfo(String startTime, String endTime, long totalTime) {

    }

    /**
     * The number of records loaded so far, set when page 1 arrives and when a later page is
     * appended.
     */
    int mCurrentCounter = 0;

    @Override
    public void onLoadMoreRequested() {
        // Paging stops once the loaded count reaches the server total. With totalSize 25, a
        // counter of 25 ends loading, while a counter of 20 moves pageIndex, say from 2 to 3, and
        // requests that page.
        if (mCurrentCounter >= totalSize) {
            sleepList.post(new Runnable() {
                @Override
                public void run() {
                    adapter.loadMoreEnd(false);
                }
            });
        } else {
            pageIndex++;
            presenter.getSleepList(DeviceList.getUser().getImei(), Constants.User.getInstance().getTelphone(), pageIndex);
        }
    }

    /**
     * Binds each SleepBean to the sleep_item layout. createBaseViewHolder is overridden so the
     * adapter builds MyBaseHolder, whose setSleepProgress draws the ring.
     */
    class SleepAdapter extends BaseQuickAdapter<SleepBean, MyBaseHolder> {

        @Override
        protected MyBaseHolder createBaseViewHolder(View view) {
            return new MyBaseHolder(view);
        }

        public SleepAdapter(List<SleepBean> data) {
            super(R.layout.sleep_item, data);
        }

        @Override
        protected void convert(final MyBaseHolder helper, final SleepBean item) {
            helper.setText(R.id.sleep_date, item.getDate())
                    .setText(R.id.sleep_startTime, item.getStartTime())
                    .setText(R.id.sleep_time, item.getSleepCNLong()); //睡眠时长
            helper.setSleepProgress(item.getProgress(), item.getProgressColor())//显示百分比
                    .setBackgroundRes(R.id.sleep_type, item.getTextColor()) //显示背景
                    .setText(R.id.sleep_type, item.getText());  //显示文字
        }
    }

    class MyBaseHolder extends BaseViewHolder {

        public MyBaseHolder(View view) {
            super(view);
        }

        /**
         * Sets the ring to the given progress and colour and labels it, so 75 shows as "75%". It
         * returns the holder so calls can be chained as in convert.
         */
        public MyBaseHolder setSleepProgress(int progress, int color) {
            CricleSleepView sleepView = getView(R.id.sleep_progress);
            sleepView.setProgressColor(progress, color);
            setText(R.id.sleep_progresstxt, progress + "%");
            return this;
        }
    }


    /**
     * Makes the chart static: touch, drag, scale and highlight are off, and the legend is hidden.
     * The left axis spans 0 to bottomMax with every label blanked. The right axis is disabled,
     * although its range is still set to bottomMin to bottomMax. X labels sit at the bottom, and
     * one label is skipped between each pair shown.
     */
    public void produceBar(BarChart mChart, float bottomMax, float bottomMin) {
        mChart.setDescription("");
        mChart.setNoDataText(getResources().getString(R.string.no_data_in_chart));
        mChart.setHighlightPerDragEnabled(false);
        mChart.setTouchEnabled(false);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setPinchZoom(false);
        mChart.setBackgroundColor(getResources().getColor(R.color.transparent));
        mChart.animateXY(1000, 1000);
        Legend l = mChart.getLegend();
        l.setEnabled(false);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(12f);
        xAxis.setTextColor(getResources().getColor(R.color.black));
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setEnabled(true);
        xAxis.setLabelsToSkip(1);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setAxisMaxValue(bottomMax);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return "";
            }
        });
        leftAxis.setDrawAxisLine(false);

        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(false);
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        rightAxis.setAxisMaxValue(bottomMax);
        rightAxis.setAxisMinValue(bottomMin);
        rightAxis.setLabelCount(1, true);
    }

    /**
     * Each map must hold a Float under "left" and a String under "time". Other value types throw a
     * ClassCastException on the casts. Entry i gets x label i.
     */
    public void setData(BarChart mChart, List<Map<String, Object>> list, int color1) {
        if (list != null && list.size() > 0) {
            ArrayList<BarEntry> yVals = new ArrayList<>();
            ArrayList<String> xVals = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                float data = (float) list.get(i).get("left");
                yVals.add(new BarEntry(data, i));
                String Dtime = (String) list.get(i).get("time");
                xVals.add(Dtime);
            }

            List<IBarDataSet> dataSets = new ArrayList<>();
            BarDataSet dataset2 = new GTBarDataSet(yVals, "");
            // The three colours are applied to the bars in turn, so bars 0, 1, 2 and 3 get bad,
            // good, normal and bad again.
            int[] integers = new int[]{getResources().getColor(R.color.sleep_bad), getResources().getColor(R.color.sleep_good)
                    , getResources().getColor(R.color.sleep_normal)};
            dataset2.setColors(integers);//设置柱颜色
            dataset2.setBarSpacePercent(10);

            dataset2.setValueTextSize(8);
            dataset2.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // Zero or negative values show no label. Positive ones are cut to whole
                    // numbers, so 72.6 shows as "72%".
                    if (value <= 0) {

                        return "";
                    }
                    return (int) value + "%";
                }
            });
            dataSets.add(dataset2);

            BarData data;
            // The newly built data set is used only when the chart has no BarData yet. Otherwise
            // the BarData the chart already holds is kept and set again.
            if (mChart.getBarData() != null) {
                data = mChart.getBarData();
            } else {
                data = new BarData(xVals, dataSets);
            }
            data.setHighlightEnabled(false);

            mChart.setData(data);
            mChart.invalidate();
        } else {
            BarData data;
            if (mChart.getBarData() != null) {
                data = mChart.getBarData();
            } else {
                data = new BarData();
            }
            data.setHighlightEnabled(false);
            mChart.setData(data);
        }
    }

    /**
     * The axis form cuts the value to an integer and adds a percent sign, so 42.9 becomes "42%".
     * The entry form returns null.
     */
    class HeartVauleFormmter implements ValueFormatter, YAxisValueFormatter {

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return null;
        }

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            return (int) value + "%";
        }
    }
}
