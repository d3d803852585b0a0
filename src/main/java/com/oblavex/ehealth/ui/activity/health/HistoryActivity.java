/*
 * Shows a health history screen with line charts and summary numbers for blood pressure, heart
 * rate variability, heart rate, blood oxygen and steps. onCreate binds the views, asks the
 * presenter for four kinds of data keyed by the current device user's IMEI and the user's phone
 * number, then styles the charts. The presenter answers through the IHistoryView callbacks: list
 * callbacks switch a card between its chart and its no-data placeholder with isShowChart and then
 * fill the chart through a produce method, while int callbacks only set summary text. Every
 * callback posts its work with runOnUiThread. Records arrive as maps holding a "time" label plus
 * either "left"/"right" or "data" values.
 */
package com.oblavex.ehealth.ui.activity.health;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.oblavex.blood.view.chart.GTDataRenderer;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.HistroryPresenter;
import com.oblavex.ehealth.mvp.view.IHistoryView;
import com.oblavex.mvp.util.DateUtils;
import com.oblavex.step.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HistoryActivity extends BaseActivity implements IHistoryView {
    LineChart bp_chart, hrv_chart, cal_chart, hr_chart, bo_chart;
    String[]  mLables = TimeUtils.getAfter30Data();
    TextView hrvleft_value, hrvright_vaule, step_right_value, step_leftvalue, hr_leftvalue, hr_rightvaule, bp_value, bo_rightvalue;
    /**
     * Lazily created chart singletons handed out by the static getters at the bottom; they are
     * shared across all instances of this activity.
     */
    private static LineChart instance = null;
    private static BarChart binstance = null;
    private static BarChart hinstance = null;
    HistroryPresenter presenter;
    LinearLayout hr_no_data_image, bp_no_data_image, step_no_data_image, hrv_no_data_image, bo_no_data_image;
    LinearLayout hr_layout, bp_layout, step_layout, hrv_layout, bo_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_histroy);
        initView();
        // Relies on presenter having been assigned by initPresenter and on initView having bound
        // every view, because the callbacks these requests trigger write straight into those
        // fields.
        presenter.getBloodData(DeviceList.getUser().getImei(), Constants.User.getInstance().getTelphone());
        presenter.getHeartReate(DeviceList.getUser().getImei(), Constants.User.getInstance().getTelphone());
        presenter.getOxygenData(DeviceList.getUser().getImei(), Constants.User.getInstance().getTelphone());
        presenter.getStepData(DeviceList.getUser().getImei(), Constants.User.getInstance().getTelphone());
        // Applies the shared axis and touch styling; the step chart passes true so it keeps the
        // library's default renderer instead of GTDataRenderer.
        produceLine(bp_chart);
        produceLine(bo_chart);
        produceLine(hr_chart);
        produceLine(cal_chart, true);

    }

    @Override
    protected void initView() {
        super.initView();
        inithead(getString(R.string.health_data), null, null);
        bp_chart = (LineChart) findViewById(R.id.bp_chart);
        hrv_chart = (LineChart) findViewById(R.id.hrv_chart);
        cal_chart = (LineChart) findViewById(R.id.cal_chart);
        hr_chart = (LineChart) findViewById(R.id.hr_chart);
        bo_chart = (LineChart) findViewById(R.id.bo_chart);
        hrvleft_value = (TextView) findViewById(R.id.hrvleft_value);
        hrvright_vaule = (TextView) findViewById(R.id.hrvright_vaule);
        step_right_value = (TextView) findViewById(R.id.step_right_value);
        step_leftvalue = (TextView) findViewById(R.id.step_leftvalue);
        hr_leftvalue = (TextView) findViewById(R.id.hr_leftvalue);
        hr_rightvaule = (TextView) findViewById(R.id.hr_rightvaule);
        bp_value = (TextView) findViewById(R.id.bp_value);
        bo_rightvalue = (TextView) findViewById(R.id.bo_value);

        hr_no_data_image = (LinearLayout) findViewById(R.id.hr_no_data_layout);
        bp_no_data_image = (LinearLayout) findViewById(R.id.bp_no_data_layout);
        step_no_data_image = (LinearLayout) findViewById(R.id.step_no_data_layout);
        hrv_no_data_image = (LinearLayout) findViewById(R.id.hrv_no_data_layout);
        bo_no_data_image = (LinearLayout) findViewById(R.id.bo_no_data_layout);

        hr_layout = (LinearLayout) findViewById(R.id.hr_layout);
        bp_layout = (LinearLayout) findViewById(R.id.bp_layout);
        step_layout = (LinearLayout) findViewById(R.id.step_layout);
        hrv_layout = (LinearLayout) findViewById(R.id.hrv_layout);
        // the HRV card opens the HRV/ECG history
        ((View) hrv_layout.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(com.oblavex.blood.HrvHistoryActivity.class);
            }
        });
        bo_layout = (LinearLayout) findViewById(R.id.bo_layout);

        // Every card starts hidden behind its placeholder because a null list counts as no data;
        // the list callbacks reveal a chart once records arrive.
        isShowChart(hr_no_data_image, hr_layout, null);
        isShowChart(bp_no_data_image, bp_layout, null);
        isShowChart(step_no_data_image, step_layout, null);
        isShowChart(bo_no_data_image, bo_layout, null);

    }

    @Override
    protected void initPresenter() {
        presenter = new HistroryPresenter(this);
    }

    @Override
    public void onPresenterDestroy() {
        presenter.onDestroy();
    }

    public void produceLine(LineChart mChart) {
        produceLine(mChart, false);
    }

    /**
     * Makes the chart read-only (no touch, drag, scale or highlight), hides legend and right axis,
     * and puts date labels at the bottom; it sets no data itself.
     */
    public void produceLine(LineChart mChart, boolean isStep) {
        mChart.setDescription("");
        mChart.setNoDataText(getResources().getString(R.string.no_data_in_chart));
        mChart.setHighlightPerDragEnabled(false);
        mChart.setTouchEnabled(false);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setPinchZoom(false);
        mChart.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Both axes animate over 1000 ms when data is drawn.
        mChart.animateXY(1000, 1000);
        if (!isStep) {
            mChart.setRenderer(new GTDataRenderer(mChart, mChart.getAnimator(), mChart.getViewPortHandler()));
        }
        Legend l = mChart.getLegend();
        l.setEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(12f);
        xAxis.setTextColor(getResources().getColor(R.color.black));
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        // Skipping 4 labels shows every fifth date, e.g. indices 0, 5, 10, ..., 30 on a 31-day
        // chart.
        xAxis.setLabelsToSkip(4);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(true);
        // The left axis is pinned to start at 0 rather than at the smallest value in the data.
        leftAxis.setStartAtZero(false);
        leftAxis.setAxisMinValue(0f);
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
    }

    /**
     * Builds two lines from one list: "left" values in the bp_color set and "right" values in the
     * main-colour set, both on a shared date axis. The list must hold at least one record, since
     * the first record's time seeds the padding; callers only reach here after isShowChart has
     * confirmed a non-empty list.
     */
    public void produceDoubleLine(LineChart mChart, final List<Map<String, Object>> list, final boolean ishrv) {
        int color2 = getResources().getColor(R.color.main);
        int color1 = getResources().getColor(R.color.bp_color);
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        ArrayList<Entry> yVals2 = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();
        int l = 0;
        // pad with empty days before the first record so the chart spans 31 days
        if (list.size() < 31) {
            // Example: 28 records give l = 3, so three zero entries sit at x 0..2, three earlier
            // dates are prepended to xVals, and the real records land at x 3..30.
            l = 31 - list.size();
            String Dtime = (String) list.get(0).get("time");
            int k = 0;
            for (int i = l - 1; i >= 0; i--) {
                // Each result becomes the next base date, so the prepended labels walk backwards
                // from the first record and the earliest ends up at xVals index 0.
                String preTime = DateUtils.getSleepPreDay(Dtime);
                // Only the first line gets padding entries; the second line simply begins at index
                // l.
                yVals.add(new BarEntry(0, k));
                xVals.add(0, preTime);
                Dtime = preTime;
                k++;
            }
        }

        for (int i = 0; i < list.size(); i++) {
            // The map values must be Float objects, as the cast unboxes them directly; another
            // numeric type throws ClassCastException.
            float data = (float) list.get(i).get("left");
            yVals.add(new BarEntry(data, i + l));
            yVals2.add(new Entry((float) list.get(i).get("right"), i + l));
            String Dtime = (String) list.get(i).get("time");
            xVals.add(Dtime);
        }
        List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        LineDataSet dataset2 = new LineDataSet(yVals, "");
        dataset2.setColor(color1);
        dataset2.setLineWidth(2f);

        dataset2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        dataset2.setDrawValues(false);

        // With a single record there is no line segment to draw, so a filled circle is shown
        // instead to keep the point visible.
        if (list.size() > 1)
            dataset2.setDrawCircles(false);
        else {
            dataset2.setDrawCircles(true);
            dataset2.setCircleColor(color1);
            dataset2.setDrawCircleHole(false);
        }
        dataset2.setValueTextSize(7f);
        dataset2.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {

                // With more than 15 records only even x indices get a label, e.g. indices 0, 2, 4;
                // values are switched off on this set, so this applies only if drawing values is
                // enabled.
                if (list.size() > 15) {
                    if (entry.getXIndex() % 2 == 0) {
                        return "" + (int) v;
                    } else {
                        return "";
                    }
                } else {
                    return "" + (int) v;
                }
            }
        });
        dataSets.add(dataset2);

        LineDataSet dataSet3 = new LineDataSet(yVals2, "");
        dataSet3.setColor(color2);
        dataSet3.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        dataSet3.setDrawValues(false);
        if (list.size() > 1)
            dataSet3.setDrawCircles(false);
        else {
            dataSet3.setDrawCircles(true);
            dataSet3.setCircleColor(color2);
            dataSet3.setDrawCircleHole(false);
        }
        dataSet3.setLineWidth(2f);
        dataSet3.setValueTextSize(7f);
        dataSet3.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {

                if (list.size() > 15) {
                    // For HRV the second line labels odd indices, so its labels alternate with the
                    // first line's instead of overlapping them at the same x.
                    if (ishrv) {
                        if ((entry.getXIndex() + 1) % 2 == 0) {
                            return "" + (int) v;
                        } else {
                            return "";
                        }
                    } else {

                        if (entry.getXIndex() % 2 == 0) {
                            return "" + (int) v;
                        } else {
                            return "";
                        }
                    }
                } else {
                    return "" + (int) v;
                }
            }
        });
        dataSets.add(dataSet3);
        LineData data;
        // If the chart already holds LineData, that object is re-applied and the sets built above
        // are not attached; new LineData is only created on the first call for a chart.
        if (mChart.getLineData() != null) {
            data = mChart.getLineData();
        } else {
            data = new LineData(xVals, dataSets);
        }
        data.setHighlightEnabled(false);
        mChart.setData(data);
    }

    /**
     * Plots one "data" series per record with circles on each point; an empty or null list leaves
     * the chart with empty or existing data so the no-data text can show.
     */
    public void produceHrLine(LineChart mChart, List<Map<String, Object>> list) {
        if (null != list && list.size() > 0) {
            ArrayList<Entry> yVals = new ArrayList<Entry>();
            ArrayList<String> xVals = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                // The "data" value is cast to Integer, so records for this chart must carry
                // Integer values, unlike the Float values read by the double-line and step charts.
                yVals.add(new Entry((int) list.get(i).get("data"), i));
                String Dtime = (String) list.get(i).get("time");
                xVals.add(Dtime);
            }
            LineDataSet set = new LineDataSet(yVals, "");
            LineDataSet ISet = createLineDataSet(set);
            ISet.setDrawCircles(true);
            ISet.setCircleColor(getResources().getColor(R.color.hr_time_color));
            LineData data;
            if (mChart.getLineData() != null) {
                data = mChart.getLineData();
            } else {
                data = new LineData(xVals, ISet);
            }
            // Turns off value labels for the whole data object, overriding the setDrawValues(true)
            // applied in createLineDataSet.
            data.setDrawValues(false);
            data.setHighlightEnabled(false);
            mChart.setData(data);

        } else {
            LineData data;
            if (mChart.getLineData() != null) {
                data = mChart.getLineData();

            } else {
                data = new LineData();


            }
            data.setHighlightEnabled(false);
            mChart.setData(data);

        }
    }

    /**
     * Same flow as produceHrLine but without point circles, and each record is logged before being
     * plotted.
     */
    public void produceBoLine(LineChart mChart, List<Map<String, Object>> list) {
        if (null != list && list.size() > 0) {
            ArrayList<Entry> yVals = new ArrayList<Entry>();
            ArrayList<String> xVals = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                yVals.add(new Entry((int) list.get(i).get("data"), i));
                String Dtime = (String) list.get(i).get("time");
                xVals.add(Dtime);
                Log.e("TAG", list.get(i).get("data") + "," + list.get(i).get("time"));
            }

            LineDataSet set = new LineDataSet(yVals, "");
            LineDataSet ISet = createLineDataSet(set);
            LineData data;
            if (mChart.getLineData() != null) {
                data = mChart.getLineData();
            } else {
                data = new LineData(xVals, ISet);
            }
            data.setDrawValues(false);
            data.setHighlightEnabled(false);
            mChart.setData(data);
        } else {
            LineData data;
            if (mChart.getLineData() != null) {
                data = mChart.getLineData();
            } else {
                data = new LineData();


            }
            data.setHighlightEnabled(false);
            mChart.setData(data);

        }
    }

    /**
     * Plots daily "left" step counts; unlike the other producers it always builds fresh LineData
     * when records exist, so repeat calls replace what the chart showed.
     */
    public void produceStepLine(LineChart mChart, List<Map<String, Object>> list) {
        if (null != list && list.size() > 0) {
            ArrayList<Entry> yVals = new ArrayList<Entry>();
            ArrayList<String> xVals = new ArrayList<String>();
            // Stays true only if no day exceeds 10 steps; in that case the axis top is fixed at
            // 10000 so a flat near-zero line sits at the bottom instead of stretching over the
            // full height.
            boolean isZero = true;
            for (int i = 0; i < list.size(); i++) {
                if ((float) list.get(i).get("left") > 10) {
                    isZero = false;
                }
                yVals.add(new Entry((float) list.get(i).get("left"), i));
                String Dtime = (String) list.get(i).get("time");
                xVals.add(Dtime);
            }
            if (isZero) {
                mChart.getAxisLeft().setAxisMaxValue(10000f);
            }
            LineDataSet set = new LineDataSet(yVals, "");
            ILineDataSet ISet = createLineDataSet(set, true);
            // Value labels stay enabled here, so createLineDataSet's step formatter decides which
            // points are labelled.
            LineData data = new LineData(xVals, ISet);
            data.setHighlightEnabled(false);
            mChart.setData(data);
        } else {
            LineData data;
            if (mChart.getLineData() != null) {
                data = mChart.getLineData();
            } else {
                data = new LineData();


            }
            data.setHighlightEnabled(false);
            mChart.setData(data);
            // Forces the chart to recompute after the empty data is set, which the other producers
            // do not do.
            mChart.notifyDataSetChanged();
        }
    }

    @Override
    public void getbpData(final List<Map<String, Object>> ss) {
        // Presenter callbacks may arrive off the main thread, so each view update is posted
        // through runOnUiThread; a call already on the main thread runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShowChart(bp_no_data_image, bp_layout, ss)) {
                    produceDoubleLine(bp_chart, ss, false);
                }
            }
        });
    }

    @Override
    public void getbpData(final int syData, final int daData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows systolic over diastolic, e.g. 120 and 80 become "120/80".
                bp_value.setText(syData + "/" + daData);
            }
        });
    }

    @Override
    public void gethrvData(final List<Map<String, Object>> ss) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShowChart(hrv_no_data_image, hrv_layout, ss)) {
                    produceDoubleLine(hrv_chart, ss, true);
                }
            }
        });
    }

    @Override
    public void gethrvData(final int leftdata, final int rightdata) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // rightdata is written into hrvleft_value and leftdata into hrvright_vaule, so the
                // parameter order is the reverse of the view names.
                hrvleft_value.setText(rightdata + "");
                hrvright_vaule.setText(leftdata + "");
            }
        });
    }

    @Override
    public void gethrData(final List<Map<String, Object>> ss) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShowChart(hr_no_data_image, hr_layout, ss)) {
                    produceHrLine(hr_chart, ss);
                }
            }
        });
    }

    /**
     * Returns true and shows the chart container when the list has records; for null or empty
     * lists it hides the container, shows the placeholder and returns false, so callers skip
     * building the chart.
     */
    private boolean isShowChart(LinearLayout no_data_layout, LinearLayout linearLayout, List<Map<String, Object>> ss) {

        boolean isData = false;
        if (null != ss && ss.size() != 0) {
            linearLayout.setVisibility(View.VISIBLE);
            no_data_layout.setVisibility(View.GONE);
            isData = true;
        } else {
            linearLayout.setVisibility(View.GONE);
            no_data_layout.setVisibility(View.VISIBLE);
            isData = false;
        }

        return isData;
    }

    @Override
    public void gethrData(final int ss) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hr_leftvalue.setText(ss + "");
            }
        });
    }

    @Override
    public void getstepData(final List<Map<String, Object>> ss) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShowChart(step_no_data_image, step_layout, ss)) {
                    produceStepLine(cal_chart, ss);
                }
            }
        });
    }

    @Override
    public void getstepData(final int max, final int avg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The maximum goes into step_right_value and the average into step_leftvalue.
                step_right_value.setText(max + "");
                step_leftvalue.setText(avg + "");
            }
        });
    }

    @Override
    public void getboData(final List<Map<String, Object>> ss) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Log.e("TAG", "ss = " + ss.size());
                if (isShowChart(bo_no_data_image, bo_layout, ss)) {
                    produceBoLine(bo_chart, ss);
                }
            }
        });
    }

    @Override
    public void getboData(final int avg) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Appends a percent sign to the average, e.g. 97 becomes "97%".
                bo_rightvalue.setText(avg + "%");
            }
        });
    }


    /**
     * Applies the shared styling to a set without the step-chart label thinning.
     */
    private LineDataSet createLineDataSet(LineDataSet set) {
        return createLineDataSet(set, false);
    }

    /**
     * Styles a single-line set in the main colour on the left axis with smooth curves, no circles
     * and values enabled; callers that want circles or hidden values override them afterwards.
     */
    private LineDataSet createLineDataSet(LineDataSet set, final boolean isStep) {
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(getResources().getColor(R.color.main));
        set.setDrawCircleHole(false);
        set.setCircleColor(getResources().getColor(R.color.distance_goal_bg));
        set.setLineWidth(2f);
        set.setValueTextSize(12f);
        set.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
                // On the step chart only every sixth index is labelled, e.g. 6, 12, 18, 24, 30 on
                // a 31-point chart; index 0 is never labelled in either mode.
                if (isStep) {
                    if (entry.getXIndex() % 6 != 0) {
                        return "";
                    }
                }
                if (entry.getXIndex() == 0) {
                    return "";
                } else {
                    return "" + (int) value;
                }
            }
        });
        set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set.setDrawCircles(false);
        set.setDrawValues(true);

        return set;
    }

    /**
     * Colours a bar set with the heart-rate text colour on the left axis and hides its value
     * labels.
     */
    private BarDataSet createBarDataSet(BarDataSet set) {
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(getResources().getColor(R.color.heart_rate_text));
        set.setDrawValues(false);
        return set;
    }

    /**
     * Creates the chart with the first context passed and returns that same object on every later
     * call, whatever context is given then.
     */
    public static LineChart getInstance(Context context) {
        if (instance == null) {
            instance = new LineChart(context);
        }
        return instance;

    }

    /**
     * Same lazy single-instance pattern as getInstance, holding a BarChart in binstance.
     */
    public static BarChart getBInstance(Context context) {
        if (binstance == null) {
            binstance = new BarChart(context);
        }
        return binstance;

    }

    /**
     * Same pattern again with its own separate BarChart held in hinstance, so the two bar getters
     * never share one chart.
     */
    public static BarChart getHInstance(Context context) {
        if (hinstance == null) {
            hinstance = new BarChart(context);
        }
        return hinstance;

    }
}
