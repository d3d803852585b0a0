/*
 * Month screen: draws the selected month's daily steps, distance and a second daily series on
 * three charts, and shows the month's totals with per-day averages. mDate is the moment the screen
 * resumed, and monthChange moves the selected month, monthDate, without allowing future months.
 * upDataFromDate stores the choice in date and isThisMonth and queries the presenter. The
 * presenter answers through getStepData(List) for the charts and the four-int getStepData for the
 * totals. isThisMonth also picks the date that fixes the averaging divisor.
 */
package com.oblavex.step.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblavex.mvp.util.ACache;
import com.oblavex.mvp.util.LogUtil;
import com.oblavex.step.R;
import com.oblavex.step.db.StepDao;
import com.oblavex.step.presenter.StepPresenter;
import com.oblavex.step.step.StepData;
import com.oblavex.step.util.TimeUtils;
import com.oblavex.step.util.Utils;
import com.oblavex.step.view.IStepView;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MonthFragment extends CustomFragment implements IStepView,View.OnClickListener{

    /** 月 */
    TextView dateMonthText;

    private  Date date;

    private int lineMaxValue;
    private int barMaxValue;

    public  final  static int changValue = 500;

    StepPresenter presenter;

    private String[] mLabelsThree;

    private Context context;
    private Date mDate;
    private Date monthDate;
    private boolean isThisMonth = true;
    private ACache aCache;
    private StepDao stepDao;
    private int stepCacheIndex =0;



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
        dateMonthText = (TextView)view.findViewById(R.id.date_day);

        date_lower.setOnClickListener(this);
        date_add.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // changeCompleteText sets these same labels again after every chart update.
        step_goal_name.setText(getString(R.string.daily_avg_text));
        cal_goal_name.setText(getString(R.string.daily_avg_text));
        distance_name.setText(getString(R.string.daily_avg_text));
        bar_complete.setText(context.getString(R.string.month_complete));
        line_complete.setText(context.getString(R.string.month_complete));
        cal_finish_name.setText(getString(R.string.month_complete));
        stepDao = new StepDao(getActivity());
        aCache = ACache.get(context);
        presenter= new StepPresenter(this,getActivity());
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mDate and monthDate are each set only while null; monthChange needs mDate to be set here
        // first.
        if(mDate == null){
            mDate = new Date();
        }
        if(monthDate == null){
            monthDate = new Date();
        }
    }

    void onDateLowerOnClick(){
        monthChange(-1);
    }

    void onDateAddOnClick(){
        monthChange(1);
    }

    /**
     * With no stored date it shows this month and queries with the current time; otherwise it
     * replays upDataFromDate for the stored past month, which does not loop back because date
     * stays set only when isThisMonth is false.
     */
    public void initView(){
        if(date == null){
            dateMonthText.setText( getResources().getString(R.string.this_month));
            presenter.getStepDataByMonth(new Date(),true);
        }else{
            upDataFromDate(date,false);
        }
    }

    /**
     * Moves the selected month by i months. A result in mDate's month becomes mDate itself (this
     * month); a later month is rejected and monthDate snaps back to mDate.
     */
    public void monthChange(int i) {
        Calendar ca = Calendar.getInstance();
        if (monthDate == null) {
            ca.setTime(mDate);
        } else {
            ca.setTime(monthDate);
        }
        ca.add(Calendar.MONTH, i);// 得到前一月或者后一月
        monthDate = ca.getTime();
        Calendar now = Calendar.getInstance();
        now.setTime(mDate);
        // Snapping matters because Calendar clamps the day of month. From 31 March, one month back
        // gives 28 or 29 February, and one month forward then gives 28 March, which falls before
        // mDate and would be treated as a past month.
        if (ca.get(Calendar.YEAR) == now.get(Calendar.YEAR) && ca.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
            monthDate = mDate;
        }

        if (monthDate.getTime() <= mDate.getTime()) {
            boolean isThisMonth;
            if(monthDate.before(mDate)){
                isThisMonth = false;
                // upDataFromDate overwrites this label with the date formatted as MM.
                dateMonthText.setText( TimeUtils.getMonth(ca)+ getResources().getString(R.string.step_month_txt));
            }else{
                isThisMonth = true;
                dateMonthText.setText( getResources().getString(R.string.this_month));
            }

            upDataFromDate(monthDate,isThisMonth);
        } else {
            monthDate = mDate;
        }
    }

    /**
     * floats must hold at least two arrays. The first feeds the step chart and, through
     * getDistanceFloat, the distance chart with two-decimal values; the second feeds the third
     * chart.
     */
    public void produceChartView(String[] mLabels,List<float[]> floats) {
        produceBar(bar_chart,floats.get(0), TYPE_MONTH,true);
        produceBar(line_chart,getDistanceFloat(context,floats.get(0)), TYPE_MONTH,false);
        produceBar(bar_chart_cal,floats.get(1),TYPE_MONTH,true);
        changeCompleteText();
    }

    public void changeCompleteText(){
        step_goal_name.setText(getString(R.string.daily_avg_text));
        cal_goal_name.setText(getString(R.string.daily_avg_text));
        distance_name.setText(getString(R.string.daily_avg_text));
        bar_complete.setText(context.getString(R.string.month_complete));
        line_complete.setText(context.getString(R.string.month_complete));
        cal_finish_name.setText(getString(R.string.month_complete));
    }

    /**
     * For this month it clears date and reloads through initView with the current time, not the
     * passed date.
     */
    public void upDataFromDate(Date monthDate,boolean isThisMonth) {

        this.isThisMonth =  isThisMonth;
        date = monthDate;
        if (isThisMonth) {
            date = null;
            initView();
        } else {
            dateMonthText.setText(TimeUtils.getDate(date,"MM","")+ getResources().getString(R.string.step_month_txt));
            presenter.getStepDataByMonth(monthDate,isThisMonth);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void getStepData( List<float[]> stepData) {
        // Labels come from the current time for this month, or from the stored date for a past
        // month.
        if(isThisMonth){
            Date d= new Date();
            long millTime = System.currentTimeMillis();
            d.setTime(millTime);
            String[] mLabels = TimeUtils.getLabels(d);
            produceChartView(mLabels,stepData);
        }else{
            String[] mLabels = TimeUtils.getLabels(date);
            produceChartView(mLabels,stepData);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
        // Clearing both dates makes the next onResume start again from the current time.
        if(mDate != null){
            mDate = null;
        }
        if(monthDate != null){
            monthDate = null;
        }
    }

    @Override
    public void getStepData(final int nowStep, final int targetStep, final int nowCal, final int targetCal) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                current_all_step_value.setText(""+ nowStep);
                current_all_distance_value.setText(Utils.getDistance(getActivity(), nowStep));

                int day;
                if(isThisMonth){
                    // day is the divisor for every average: for this month TimeUtils derives it
                    // from today's date, and for a past month from the stored date. Zero or less
                    // falls back to 30, so the divisions below never divide by zero.
                    day = TimeUtils.getDayofMonth(TimeUtils.getDate("yyyy-MM-dd"));
                }else{
                    day = TimeUtils.getCurrentMonthDay(date);
                }
                LogUtil.e("day = "+day);
                if(day <= 0){
                    day =30;
                }
                // Step averages use integer division and truncate, so 45010 steps over 30 days
                // give 1500, and the distance is computed from that truncated figure. Calories are
                // divided as floats, so 1000 over 30 prints 33.33.
                String avgStep = "" + nowStep / day;
                String avgKm = "" + Utils.getDistance(context, nowStep / day);
                bar_chart_title.setText(avgStep);
                line_chart_title.setText(avgKm);

                float avg = (float)nowCal/(float)day;
                cal_goal_value.setText(new DecimalFormat("0.00").format(avg)+ "");
                cal_day_value.setText(""+nowCal);
            }
        });

    }

    @Override
    public void getGoalInfo(String targetStep, String targetCarlies) {

    }

    @Override
    public void getCalhistpry(List<StepData> calData) {

    }

    @Override
    public void onClick(View view) {
        // Both arrow buttons share this listener and are told apart by view id; any other id is
        // ignored.
        if(view.getId() == R.id.date_add){
            onDateAddOnClick();
        }else   if(view.getId() == R.id.date_lower){
            onDateLowerOnClick();
        }
    }
}
