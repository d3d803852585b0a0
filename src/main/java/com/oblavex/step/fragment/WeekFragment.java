/*
 * Shows a week of step, distance and calorie charts and lets the user page back through earlier
 * weeks. The fragment asks StepPresenter for a week's data by start and end strings, and the
 * presenter calls back into the two getStepData methods, which draw the charts and the daily
 * averages. The date fields and isThisWeek are shared between the paging code and those callbacks:
 * date caps how far forward paging can go, weekDate holds the week being shown, and isThisWeek
 * picks both the axis labels and the divisor for the averages.
 */
package com.oblavex.step.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblavex.mvp.util.ACache;
import com.oblavex.step.R;
import com.oblavex.step.chart.model.BarSet;
import com.oblavex.step.chart.view.ChartView;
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

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class WeekFragment extends CustomFragment implements IStepView, View.OnClickListener {

    /**
     * Headroom added to a chart's axis maximum once a value reaches it; see upDataYValue.
     */
    public static final int changValue = 500;

    /**
     * Seven day-of-month labels, one per weekday slot, shared between getXAxisLabels for the
     * current week and upDataFromDate for a past week.
     */
    private final String[] mLabelsThree = new String[7];

    private int[] order = new int[]{0, 1, 2, 3, 4, 5, 6};

    StepPresenter presenter;

    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    private BarSet dataset;

    private int barMaxValue;
    private int lineMaxValue;

    /**
     * Set to now in onResume; weekChange resets weekDate to it whenever a step would pass it, so
     * forward paging stops at the current week.
     */
    private Date date;
    private Date weekDate;
    /**
     * Written by weekChange and upDataFromDate and read when data arrives, so it has to describe
     * the week that was last requested.
     */
    private boolean isThisWeek = true;

    private int stepCacheIndex = 0;
    private ACache aCache;

    StepDao stepDao;


    private Subscription bleSubscription;

    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step, container, false);
        super.initView(view);
        date_lower.setOnClickListener(this);
        date_add.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stepDao = new StepDao(getActivity());
        aCache = ACache.get(getActivity());
        step_goal_name.setText(getString(R.string.daily_avg_text));
        distance_name.setText(getString(R.string.daily_avg_text));
        cal_goal_name.setText(getString(R.string.daily_avg_text));
        bar_complete.setText(R.string.week_complete);
        line_complete.setText(R.string.week_complete);
        cal_finish_name.setText(R.string.week_complete);
        // Uses the Context constructor because the presenter's week request writes its reply to
        // ACache.
        presenter = new StepPresenter(this, getActivity());
        // Runs the first request before onResume has set date; paging works only after onResume.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (date == null) {
            date = new Date();
        }
        if (weekDate == null) {
            weekDate = date;
        }

    }

    void onDateLowerOnClick() {
        weekChange(-7);
    }

    void onDateAddOnClick() {
        weekChange(7);
    }

    public void initView() {

        dateWeekText.setText(getResources().getString(R.string.this_week));

        // Asks for the current week using the strings TimeUtils gives for today's calendar;
        // isThisWeek is still true, so the reply takes the this-week label path.
        presenter.getStepDataByWeek(TimeUtils.getMondayOFWeeknet(Calendar.getInstance()), TimeUtils.getCurrentWeekdaynet(Calendar.getInstance()), isThisWeek);

        if (isThisWeek) {
        }

    }

    @Override
    public void onDestroy() {
        // Both dates are cleared so a later onResume starts again from the current time.
        super.onDestroy();
        presenter.onDestroy();
        if (date != null) {
            date = null;
        }

        if (weekDate != null) {
            weekDate = null;
        }
    }


    public void weekChange(int days) {
        Calendar ca = Calendar.getInstance();
        // Reads date when weekDate is null, so this must not run before onResume has set date.
        if (weekDate == null) {
            ca.setTime(date);
        } else {
            ca.setTime(weekDate);
        }

        // getMondayPlus() would give 1 only in weeks that start on Sunday. Weeks here run Monday to
        // Sunday (as getMondayOFWeeknet), so the anchor keeps its day and a week back and forward
        // again lands on date exactly.
        if (TimeUtils.getMondayPlus() == 1) {
            ca.add(Calendar.DATE, -1);
        }

        ca.add(Calendar.DATE, days);

        weekDate = ca.getTime();

        // Example, when getMondayPlus() is not 1: one press back puts weekDate seven days before
        // date, so a past week is requested; one press forward brings it back to exactly date, the
        // this-week branch; a further press would pass date, so weekDate is reset and nothing is
        // requested.
        if (weekDate.getTime() <= date.getTime()) {
            String startTime;
            String endTime;
            if (weekDate.before(date)) {
                isThisWeek = false;
                startTime = TimeUtils.getMondayOFWeeknet(ca);
                endTime = TimeUtils.getCurrentWeekdaynet(ca);
                String[] cat1 = startTime.split("-");
                String[] cat2 = endTime.split("-");
                // Splits the TimeUtils strings on '-' and uses parts 1 and 2, giving a label of
                // the form month.day~day with only the day of the end.
                dateWeekText.setText(cat1[1] + "." + cat1[2] + "~" + cat2[2]);
            } else {
                isThisWeek = true;
                dateWeekText.setText(getResources().getString(R.string.this_week));
                startTime = TimeUtils.getMondayOFWeeknet(Calendar.getInstance());
                endTime = TimeUtils.getCurrentWeekdaynet(Calendar.getInstance());

            }
            // Labels are rebuilt before the request so they are in place when getStepData draws
            // the past week.
            upDataFromDate(weekDate, isThisWeek);
            presenter.getStepDataByWeek(startTime,
                    endTime, this.isThisWeek);
        } else {
            weekDate = date;
        }

    }

    /**
     * Writes into the shared label array, so it replaces any past-week labels upDataFromDate
     * stored.
     */
    public String[] getXAxisLabels() {
        for (int i = 0; i < 7; i++) {
            mLabelsThree[i] = TimeUtils.getDayOFWeek(i, "dd");
        }
        return mLabelsThree;
    }

    public void changeCompleteText() {
        step_goal_name.setText(getString(R.string.daily_avg_text));
        distance_name.setText(getString(R.string.daily_avg_text));
        cal_goal_name.setText(getString(R.string.daily_avg_text));
        bar_complete.setText(R.string.week_complete);
        line_complete.setText(R.string.week_complete);
        cal_finish_name.setText(R.string.week_complete);
    }

    /**
     * data needs at least two arrays, steps at index 0 and calories at index 1, as pushData
     * supplies; the distance bars are computed from the step array rather than sent separately.
     */
    public void produceChartView(String[] mLabels, List<float[]> data) {
        //设置圆圈步数
        produceBar(bar_chart, data.get(0), 2, true);
        produceBar(line_chart, getDistanceFloat(context, data.get(0)), 2, false);
        //设置卡路里
        produceBar(bar_chart_cal, data.get(1), 2, true);
        changeCompleteText();
    }

    /**
     * Raises the axis only when currValue reaches maxValue, and then by one 500 step; e.g. max
     * 1000 with current 1200 becomes 1500, passed to the chart with 750 as the third argument.
     */
    public void upDataYValue(ChartView chart, int maxValue, int currValue) {

        chart.dismissAllTooltips();

        if (maxValue <= currValue) {
            maxValue += changValue;
            barMaxValue = maxValue;
        }

        chart.setAxisBorderValues(0, maxValue, (int) (maxValue / 2));
        chart.show();

    }

    public void upDataFromDate(Date date, boolean isThisWeek) {
        this.isThisWeek = isThisWeek;
        if (!isThisWeek) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            for (int i = 0; i < 7; i++) {
                // Slot i gets the TimeUtils day-of-month text for offset i from the given date.
                mLabelsThree[i] = TimeUtils.getDayOFWeek(calendar, "dd", i);
            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void getStepData(List<float[]> stepData) {

        // This-week labels are recomputed from today; past-week labels are the ones upDataFromDate
        // stored before the request.
        if (isThisWeek) {
            produceChartView(getXAxisLabels(), stepData);
        } else {
            produceChartView(mLabelsThree, stepData);
        }

    }

    @Override
    public void getStepData(final int nowStep, final int targetStep, int nowCal, int targetCal) {

        final int finalNowCal = nowCal;
        // Posted to the UI thread because every value ends up in a TextView.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                current_all_step_value.setText(nowStep + "");
                current_all_distance_value.setText(Utils.getDistance(getActivity(), nowStep));
                int months = TimeUtils.getDayOfWeek(TimeUtils.getDate("yyyy-MM-dd"));
                // The divisor is the day number TimeUtils gives for today, or 7 for a past week or
                // a non-positive result; e.g. 7000 steps with divisor 3 shows 2333 by integer
                // division, and 500 calories shows 166.67.
                if (months <= 0 || !isThisWeek) {
                    months = 7;
                }
                String avgStep = (nowStep / months) + "";
                String avgKm = Utils.getDistance(context, nowStep / months) + "";
                bar_chart_title.setText(avgStep);
                line_chart_title.setText(avgKm);
                float avg = (float) finalNowCal / months;
                cal_goal_value.setText(new DecimalFormat("0.00").format(avg));
                cal_day_value.setText(finalNowCal + "");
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
        if (view.getId() == R.id.date_add) {
            onDateAddOnClick();
        } else if (view.getId() == R.id.date_lower) {
            onDateLowerOnClick();
        }

    }
}
