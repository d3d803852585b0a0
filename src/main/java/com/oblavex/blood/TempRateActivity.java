/*
 * Shows one day of temperature readings. onCreate reads the "time", "imei" and "bg" extras,
 * relabels the shared heart-rate layout for temperature, sets up the chart and the list, and asks
 * the presenter for data through requestData. The presenter answers through the view callbacks:
 * getHeartRateListOfday fills the chart, getHeartRateList(readings) fills the list, getheartData
 * sets the highest, lowest and average values, and getRespot sets the reminder text. Failures
 * arrive through onFailed and are shown as error messages.
 */
package com.oblavex.blood;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.oblavex.blood.entity.TemperatureData;
import com.oblavex.blood.mp.ITemperatureActivityView;
import com.oblavex.blood.mp.TemperatureActivityPresenter;
import com.oblavex.blood.view.chart.GTDataRenderer;
import com.oblavex.mvp.util.SortList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One day ("time" extra, yyyy-MM-dd) of temperature: the readings' curve and list, and the day's
 * highest, lowest and average (the big value).
 */
public class TempRateActivity extends BaseActivity implements ITemperatureActivityView {
    TextView bigValue, avgValue, slowValue, fastValue, reminder;
    LineChart chart;
    RecyclerView list;
    TemperatureActivityPresenter presenter;
    String time;
    String imei;
    String bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate);
        time = getIntent().getStringExtra("time");
        imei = getIntent().getStringExtra("imei");
        bg = getIntent().getStringExtra("bg");
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.temperature) + " " + time);
        // INVISIBLE rather than GONE, so the hidden history button still keeps its space in the
        // layout.
        findViewById(R.id.history).setVisibility(View.INVISIBLE);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.text)).setText(R.string.temperature_celsius);
        ((TextView) findViewById(R.id.slow_label)).setText(R.string.lowest);
        ((TextView) findViewById(R.id.fast_label)).setText(R.string.highest);
        // The layout's large heart-rate field is reused here for the day's average temperature.
        bigValue = (TextView) findViewById(R.id.heart_rate_value);
        avgValue = (TextView) findViewById(R.id.avg_value);
        slowValue = (TextView) findViewById(R.id.slow_value);
        fastValue = (TextView) findViewById(R.id.fast_value);
        reminder = (TextView) findViewById(R.id.reminder_text);
        list = (RecyclerView) findViewById(R.id.br_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        chart = (LineChart) findViewById(R.id.layout);
        chart.setDescription("");
        chart.setNoDataText(getString(R.string.no_data_in_chart));
        chart.setScaleEnabled(false);
        // Drawing is handed to GTDataRenderer in place of the chart's default renderer.
        chart.setRenderer(new GTDataRenderer(chart, chart.getAnimator(), chart.getViewPortHandler()));
        chart.getLegend().setEnabled(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getAxisRight().setEnabled(false);
        // The left axis is fixed from 34 to 42 rather than fitted to the data, so every day is
        // drawn on the same scale.
        chart.getAxisLeft().setAxisMinValue(34);
        chart.getAxisLeft().setAxisMaxValue(42);
        presenter = new TemperatureActivityPresenter(this);
        showProgress();
        requestData();
    }

    @Override
    protected void requestData() {
        // When an imei was passed, the request names that device and its bg; otherwise the
        // presenter's one-argument form picks the device.
        if (imei != null) {
            presenter.getTemperature(time, imei, bg);
        } else {
            presenter.getTemperature(time);
        }
    }

    @Override
    protected void onPresenterDestroy() {
        presenter.onDestroy();
    }

    @Override
    public void getHeartRateListOfday(List<Map<String, Object>> points) {
        // With null points the chart keeps its no-data text.
        if (points == null) {
            return;
        }
        List<Entry> values = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            // Each point's "data" must be a Double and its "time" a String, or the casts throw
            // ClassCastException. The x value is the position i, so points are spaced evenly
            // whatever the time between readings.
            values.add(new Entry(((Double) points.get(i).get("data")).floatValue(), i));
            labels.add((String) points.get(i).get("time"));
        }
        LineDataSet set = new LineDataSet(values, "");
        set.setColor(getResources().getColor(R.color.main));
        set.setCircleColor(getResources().getColor(R.color.hr_time_color));
        set.setDrawValues(false);
        chart.setData(new LineData(labels, set));
        // Shows between 2 and 15 x values at once; with scaling off, a day with more points is
        // scrolled rather than squeezed.
        chart.setVisibleXRange(2, 15);
        chart.notifyDataSetChanged();
    }

    @Override
    public void getheartData(final double max, final double min, final double avg) {
        // The labels are posted to the UI thread, so this callback may arrive on any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fastValue.setText("" + max);
                slowValue.setText("" + min);
                avgValue.setText("" + avg);
                // The large value repeats the average.
                bigValue.setText("" + avg);
            }
        });
    }

    @Override
    public void getHeartRateList(List<TemperatureData> readings) {
        // The readings are copied so the caller's list keeps its order, then sorted on LongDate.
        // The sort is stable, so readings whose longDate was never set (all 0) keep their input
        // order.
        List<TemperatureData> sorted = new ArrayList<>(readings);
        Collections.sort(sorted, new SortList<TemperatureData>("LongDate", false));
        // Each call installs a new adapter, replacing whatever list was shown before.
        list.setAdapter(new BaseQuickAdapter<TemperatureData, BaseViewHolder>(R.layout.hr_recy_item, sorted) {
            @Override
            protected void convert(BaseViewHolder helper, TemperatureData item) {
                // The reading's val text is shown as given, with the Celsius unit beside it.
                helper.setText(R.id.hr_time, item.getTime()).setText(R.id.hr_data, item.getVal()).setText(R.id.hr_unit, R.string.celsius_unit);
            }
        });
    }

    @Override
    public void getHeartRateList(List<TemperatureData> list, int total) {
        // In the paged callback only a null list is handled, by showing an empty list; a non-null
        // list is ignored.
        if (list == null) {
            getHeartRateList(new ArrayList<TemperatureData>());
        }
    }

    @Override
    public void getRespot(String resume, String rptUrl) {
        reminder.setText(resume);
    }

    @Override
    public void onFailed(String failedMes) {
        msgError(failedMes);
    }
}
