/*
 * Base fragment for the step-statistics screens: it binds the shared chart and text views,
 * implements the presenter's view callbacks, and turns arrays of per-period values into styled
 * line charts. A subclass calls initView(View) from onCreateView before it touches any view field.
 * It then passes each float array to produceBar, which styles the chart and gets its data set from
 * getLineData. The TYPE_DAY, TYPE_WEEK and TYPE_MONTH constants choose both the x-axis label text
 * and which point values are printed, and produceBar skips labels at the same spacing.
 * showProgress and hideProgress share a single loading dialog.
 */
package com.oblavex.step.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.oblavex.chatlibrary.chat.activity.OnfinishEvent;
import com.oblavex.mvp.IBaseView;
import com.oblavex.mvp.LoadingDialog;
import com.oblavex.step.R;
import com.oblavex.step.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CustomFragment extends Fragment implements IBaseView {
    /**
     * Period selectors passed as type to produceBar and getLineData; any other value leaves the x
     * labels null, skips no labels, and blanks only the value at index 0.
     */
    public static final int TYPE_DAY = 1;
    public static final int TYPE_WEEK = 2;
    public static final int TYPE_MONTH = 3;
    /** Loading提示框 */
    Dialog loadingDialog;
    /** Loading提示内容 */
    private String loadingText;
    private String title;
    /**
     * All three are LineChart instances; MonthFragment feeds them the first array, its distance
     * conversion and the second array, in that order.
     */
    LineChart bar_chart, line_chart, bar_chart_cal;

    TextView bar_chart_title, line_chart_title, bar_complete, line_complete, cal_day_value, cal_goal_value;
    TextView current_all_step_value, current_all_distance_value;
    TextView step_goal_name, distance_name, cal_goal_name, cal_finish_name;
    TextView dateWeekText;
    ImageButton date_lower, date_add;

    /**
     * Must run after the layout is inflated and while the fragment is attached, since it reads
     * views from view and calls getString and getActivity; it also builds the first loading dialog
     * that showProgress uses.
     */
    protected void initView(View view) {
        bar_chart = (LineChart) view.findViewById(R.id.bar_chart);
        bar_chart_cal = (LineChart) view.findViewById(R.id.bar_chart_cal);
        line_chart = (LineChart) view.findViewById(R.id.line_chart);

        bar_chart_title = (TextView) view.findViewById(R.id.step_day_goal_value);
        line_chart_title = (TextView) view.findViewById(R.id.distance_day_goal_value);

        current_all_step_value = (TextView) view.findViewById(R.id.step_day_value);
        current_all_distance_value = (TextView) view.findViewById(R.id.distance_day_value);

        step_goal_name = (TextView) view.findViewById(R.id.step_goal_name);
        distance_name = (TextView) view.findViewById(R.id.distance_name);

        bar_complete = (TextView) view.findViewById(R.id.bar_complete);
        line_complete = (TextView) view.findViewById(R.id.line_complete);
        cal_goal_value =(TextView) view.findViewById(R.id.cal_goal_value);
        cal_finish_name=(TextView) view.findViewById(R.id.cal_finish_name);
        cal_day_value=(TextView) view.findViewById(R.id.cal_day_value);

        dateWeekText = (TextView) view.findViewById(R.id.date_day);
        date_lower = (ImageButton) view.findViewById(R.id.date_lower);
        date_add = (ImageButton) view.findViewById(R.id.date_add);

        cal_goal_name = (TextView) view.findViewById(R.id.cal_goal_name);

        loadingText = getString(R.string.default_loadingtext);
        loadingDialog = LoadingDialog.loadingDialog(getActivity(), loadingText);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * Converts each count with Utils.getDistance and divides by 1000, keeping the same index; an
     * empty input gives an empty array.
     */
    public static float[] getDistanceFloat(Context contexts, float[] step) {
        float[] data = new float[step.length];
        if (step.length > 0) {
            for (int i = 0; i < step.length; i++) {
                data[i] = Utils.getDistance(contexts, (float) step[i]) / 1000;
            }
        }
        return data;
    }

    @Override
    public void toast(String msg) {
    }

    ;

    //显示进度
    @Override
    public void showProgress() {
        // A second call while the dialog is already visible does nothing.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    ;

    //隐藏进度
    @Override
    public void hideProgress() {
        // After dismissing, a new dialog is built so the next showProgress gets a fresh instance;
        // any exception from dismissing or rebuilding is printed and swallowed, so hiding never
        // throws to the caller.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = LoadingDialog.loadingDialog(getActivity(), loadingText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ;

    @Override
    public void msgError(String errorString) {
    }

    ;

    @Override
    public void msgWait(String errorString) {
    }

    ;

    @Override
    public void msgError(int errorString) {
        // Resolves the string resource and delegates to the String overload, which is empty here;
        // msgWait(int) does the same.
        msgError(getString(errorString));
    }

    ;

    @Override
    public void msgWait(int errorString) {
        msgWait(getString(errorString));
    }

    @Override
    public void tokenFail() {
        toast("登录验证失效，请重新登录！");
        // Opens the login screen through an implicit intent action instead of a class, then posts
        // OnfinishEvent on the default EventBus for its subscribers.
        Intent intent = new Intent("gomtelt9.login");
        startActivity(intent);
        EventBus.getDefault().post(new OnfinishEvent());
    }

    /**
     * Precondition: ints is non-null, because xValue is sized from ints.length before any check.
     * Each value becomes an Entry at x index i. With is true the points print as whole numbers,
     * and with is false they print with two decimals. An empty array gives one unstyled data set
     * with no entries.
     */
    public LineData getLineData(float[] ints, int colors, final int type,final boolean is) {

        ArrayList<Entry> yValue = new ArrayList<>();

        LineDataSet d1 = new LineDataSet(yValue, "");
        String[] xValue = new String[ints.length];
        if (ints != null && ints.length > 0) {
            for (int i = 0; i < ints.length; i++) {
                yValue.add(new Entry(ints[i], i));
                switch (type) {
                    case TYPE_DAY:
                        // Day labels are the index plus a unit string; month labels count from 1,
                        // so index 4 shows "5".
                        xValue[i] = i + getString(R.string.time_unit);
                        break;
                    case TYPE_WEEK:
                        xValue[i] = getWeekName(i);
                        break;
                    case TYPE_MONTH:
                        xValue[i] = "" + (i + 1);
                        break;
                }
            }
            d1.setColor(colors);
            d1.setCircleColor(colors);
            d1.setLineWidth(2.0f);
            d1.setCircleRadius(3f);
            d1.setDrawCircles(false);
            d1.setDrawCircleHole(false);
            d1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

            d1.setDrawValues(true);
            d1.setValueTextSize(11.0f);

            d1.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
                    // Only some points print a value. Month prints indices divisible by 4 (4, 8 …
                    // 28), day prints indices divisible by 3 (3 … 21 for 24 hours), and week
                    // prints every index but 0; index 0 is always blank. For example, 1234.0
                    // prints "1234" when is is true, and 3.456 prints "3.46" when it is false.
                    return  type == TYPE_MONTH && entry.getXIndex() % 4 != 0 ? "" : (
                            type == TYPE_DAY && entry.getXIndex() % 3 != 0 ? "" :
                            entry.getXIndex() == 0 ? "" : (
                                    is ? ""+(int)value : new DecimalFormat("0.00").format(value))
                    );
                }
            });

            d1.setHighLightColor(Color.TRANSPARENT);
        }

        ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();
        sets.add(d1);

        return new LineData(xValue, sets);
    }

    /**
     * Maps indices 0 to 6 onto weekday names starting with 周一; any other index gets the same name
     * as 0.
     */
    private String getWeekName(int i) {
        String s;
        switch (i) {
            case 0:
                s = "周一";
                break;
            case 1:
                s = "周二";
                break;
            case 2:
                s = "周三";
                break;
            case 3:
                s = "周四";
                break;
            case 4:
                s = "周五";
                break;
            case 5:
                s = "周六";
                break;
            case 6:
                s = "周日";
                break;
            default:
                s = "周一";
                break;
        }
        return s;
    }

    /**
     * Styles lineChart, then sets data from getLineData in the main color and animates both axes
     * over 500 ms. Only the left y axis and the bottom x labels are shown, and the legend and
     * description are cleared.
     */
    public void produceBar(LineChart lineChart, float[] mValues, int type,boolean is) {
        lineChart.setDescription("");
        lineChart.setHighlightPerDragEnabled(false);
        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(true);
        lineChart.setDrawGridBackground(false);
        //允许X轴方向缩放
        lineChart.setScaleXEnabled(true);
        lineChart.setDoubleTapToZoomEnabled(true);
        XAxis xAxis = lineChart.getXAxis();
        //把标签放置在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setAvoidFirstLastClipping(false);
        // Skipping 2 labels shows every third hour and skipping 3 shows every fourth day, which
        // lines up with the values printed by getLineData's formatter.
        if (type == TYPE_DAY) {
            xAxis.setLabelsToSkip(2);
        }
        if (type == TYPE_MONTH) {
            xAxis.setLabelsToSkip(3);
        }
        xAxis.setTextSize(11.0f);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setDrawAxisLine(true);
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return  "" + (int)value;
            }
        });
        leftAxis.setDrawGridLines(false);
        leftAxis.setMinWidth(0);
        leftAxis.setStartAtZero(false);
        leftAxis.setAxisMinValue(0);
        leftAxis.setGranularity(1);
        // If no value is above 10, the axis maximum is fixed at 10000, so a series such as {0, 5,
        // 10} lies flat near the bottom instead of filling the chart; otherwise the maximum is
        // computed from the data again.
        boolean isZero = true;
        for (float f : mValues) {
            if (f > 10) {
                isZero = false;
            }
        }
        if (isZero) {
            leftAxis.setAxisMaxValue(10000);
        } else {
            leftAxis.resetAxisMaxValue();
        }
        leftAxis.setYOffset(1f);

        YAxis rightAxis = lineChart.getAxisRight();
        //设置图表右边的y轴禁用
        rightAxis.setEnabled(false);

        //隐藏图例
        Legend mLegend = lineChart.getLegend();
        mLegend.setEnabled(false);

        lineChart.setData(getLineData(mValues, getResources().getColor(R.color.main), type,is));
        lineChart.setFitsSystemWindows(true);
        lineChart.animateXY(500, 500);
    }
}
