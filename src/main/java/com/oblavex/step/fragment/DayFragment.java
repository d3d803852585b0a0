/*
 * Day screen: shows one day's hourly step curve and its totals, and lets the user move back
 * through earlier days but never past today. onViewCreated builds the StepPresenter, and initView
 * requests today's hourly data. The presenter answers through the two getStepData callbacks: one
 * draws the chart and one fills in the text totals. date holds the moment the screen resumed, and
 * dayChange moves the selected day, dayDate, one day at a time. checkFromDate records the choice
 * in lastDay and isTotay so that initView can reload it.
 */
package com.oblavex.step.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.util.ACache;
import com.oblavex.step.R;
import com.oblavex.step.chart.view.ChartView;
import com.oblavex.step.db.StepDao;
import com.oblavex.step.presenter.StepPresenter;
import com.oblavex.step.step.StepData;
import com.oblavex.step.util.SPUtil;
import com.oblavex.step.util.TimeUtils;
import com.oblavex.step.util.Utils;
import com.oblavex.step.view.IStepView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DayFragment extends CustomFragment implements View.OnClickListener, IStepView {
    /**一天 */
    TextView dateDayText;

    private Date lastDay;

    private int lineMaxValue;
    private int barMaxValue;
    /**
     * Amount that upDataBarYValue adds to a chart maximum once the current value reaches it.
     */
    public final static int  changValue = 500;
    private int defaultStep;

    StepPresenter presenter;
    StepDao stepDao;

    private Context context;
    private Date date, dayDate;

    private ACache aCache;
    private static final int SHOW_DIALOG_DELAYMILLIS= 1500;

    private final String[] mLabels = {
            "0","","","",
            "","","","",
            "","","","",
            "12","","","",
            "","","","",
            "","","","23"};
    private boolean isTotay = true;
    private int stepCacheIndex = 0;
    private static final int MOBILE_QUERY = 1;



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState ) {
        View view = inflater.inflate(R.layout.fragment_step, container, false);
        super.initView(view);
        dateDayText = (TextView) view.findViewById(R.id.date_day);

        date_lower.setOnClickListener(this);
        date_add.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        step_goal_name.setText(getString(R.string.chart_step_goal));
        cal_goal_name.setText(getString(R.string.cal_day_info));
        distance_name.setText(getString(R.string.chart_distance_goal_text));
        bar_complete.setText(context.getString(R.string.complete));
        line_complete.setText(context.getString(R.string.complete));
        cal_finish_name.setText(getString(R.string.complete));
        stepDao = new StepDao(getActivity());
        aCache = ACache.get(getActivity());
        presenter = new StepPresenter(this,getActivity());

        // The cast assumes the stored preference value is an Integer.
        defaultStep = (Integer) SPUtil.get(getActivity(), "step", 0);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // date is set once while it is null and dayDate starts equal to it; dayChange needs date
        // to be set here first.
        if (date == null) {
            date = new Date();
        }
        if (dayDate == null) {
            dayDate = date;
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.date_add){
            onDateAddOnClick();
        }else   if(view.getId() == R.id.date_lower){
            onDateLowerOnClick();
        }
    }

    void onDateLowerOnClick(){
        dayChange(-1);
    }

    void onDateAddOnClick(){
        dayChange(1);
    }

    /**
     * With no lastDay it shows today and queries with the current time; otherwise it hands over to
     * checkFromDate, which cannot loop back here because lastDay stays non-null only when isTotay
     * is false.
     */
    public void initView() {

        if (lastDay == null) {
            dateDayText.setText(getResources().getString(R.string.totay));
            getStepData(new Date(), true);

        } else {
            checkFromDate(lastDay, isTotay);
        }
    }

    public void getStepData(Date date,boolean isTotay){
        presenter.getStepDataByHour(date,isTotay);
    }

    /**
     * Example: with date at 14:30 today, dayChange(-1) gives yesterday at 14:30, which is before
     * date, so the label shows its MM-dd and that day is loaded. dayChange(1) then lands exactly
     * on date, because the time of day is kept, and is treated as today. A step past date, such as
     * tomorrow at 14:30, resets dayDate to date without reloading.
     */
    public void dayChange(int i) {
        Calendar ca = Calendar.getInstance();
        if (dayDate == null) {
            ca.setTime(date);
        } else {
            ca.setTime(dayDate);
        }
        ca.add(Calendar.DATE, i);// 得到前一天或者后一天
        dayDate = ca.getTime();
        if (dayDate.getTime() <= date.getTime()) {
            boolean isToday;
            if (dayDate.before(date)) {
                isToday = false;
                dateDayText.setText(TimeUtils.getDate(dayDate, "MM-dd", ""));
            } else {
                isToday = true;
                dateDayText.setText(getResources().getString(R.string.totay));
            }
            checkFromDate(dayDate, isToday);
        } else {
            dayDate = date;
        }
    }

    public void produceChartView(Context contexts, List<float[]> floats) {
        // floats must hold at least one array; only the first is drawn here, on bar_chart, with
        // whole-number values.
        if (bar_chart != null && line_chart != null && bar_chart_cal != null) {
            produceBar(bar_chart, floats.get(0), TYPE_DAY,true);
        }
    }

    public void upDataBarYValue(ChartView chart, int maxValue, int currValue) {

        // For example, max 1000 and current 1000 raise the maximum to 1500, giving an axis from 0
        // to 1500 with a step of 750.
        if (maxValue <= currValue) {
            maxValue += changValue;
            barMaxValue = maxValue;
        }

        chart.setAxisBorderValues(0, maxValue, maxValue /2);
        chart.show();
    }


    /**
     * Stores the selection so initView can rebuild it; for today it clears lastDay and reloads
     * through initView with the current time instead of the passed date.
     */
    public void checkFromDate(Date lastDay,boolean isTotay) {
        this.isTotay = isTotay;
        this.lastDay = lastDay;
        if (isTotay) {
            this.lastDay = null;
            initView();
        } else {
            dateDayText.setText(TimeUtils.getDate(lastDay, "MM-dd", ""));
            getStepData(lastDay, false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing both dates makes the next onResume start again from the current time.
        if (date != null) {
            date = null;
        }
        if (dayDate != null) {
            dayDate = null;
        }
        presenter.onDestroy();
    }

    @Override
    public void getStepData(List<float[]> stepData) {
        produceChartView(getActivity(), stepData);
    }

    @Override
    public void getStepData(final int nowStep, final int targetStep, final int nowCal, final int targetCal) {
        // All view updates are posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bar_chart_title.setText(""+targetStep);
                // The distance and calorie goals are both derived from targetStep.
                line_chart_title.setText(""+Utils.getDistance(context,targetStep));
                current_all_step_value.setText(""+ nowStep);
                String km = ""+Utils.getDistance(context, nowStep);
                current_all_distance_value.setText(km);

                cal_goal_value.setText(Utils.getCal(context,targetStep)+"");
                cal_day_value.setText(""+nowCal);

                // Only today's values are cached, so viewing an earlier day never overwrites the
                // cached current step count and distance.
                if (isTotay) {
                    aCache.put(CacheConstants.NOW_STEP, "" + nowStep);
                    aCache.put(CacheConstants.NOW_KM, "" + km);
                }
            }
        });
    }

    @Override
    public void getGoalInfo(String targetStep, String targetCarlies) {
    }

    @Override
    public void getCalhistpry(List<StepData> calData) {

    }
}
