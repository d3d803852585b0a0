/*
 * Shows one day of heart-rate readings as a line chart, a list and summary figures. The day comes
 * from the launching intent's "time" extra or defaults to today, and the presenter is asked for it
 * with the "imei" and "bg" extras whenever an imei was passed. The presenter answers through the
 * view callbacks: getHeartRateListOfday hands the points to produceLine, getheartData fills the
 * average, lowest and highest figures, getHeartRateList fills the sorted readings list, and
 * getRespot sets the reminder text and a web link. A day picked in the history screen comes back
 * through onActivityResult, which stores it in the time field and reloads, so later reloads show
 * that day.
 */
package com.oblavex.blood;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.oblavex.blood.entity.HeartRateData;
import com.oblavex.blood.mp.HeartReateActivityPresenter;
import com.oblavex.blood.mp.IHeartRateActivityView;
import com.oblavex.blood.view.chart.GTDataRenderer;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.util.ACache;
import com.oblavex.mvp.util.SortList;
import com.oblavex.step.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class HeartRateActivity extends BaseActivity implements IHeartRateActivityView {

    LinearLayout heartlayout;
    TextView text;
    TextView heart_rate_value;
    TextView avg_value;
    TextView slow_value;
    TextView fast_value;
    TextView reminder_text;
    TextView web;
    LineChart layout_2;
    RecyclerView br_list; //心率列表
    ImageButton back;
    ImageButton history; //历史按钮
    TextView toolbar_title;
    /**
     * Created in onCreate; every data request goes through it, and onPresenterDestroy releases it.
     */
    HeartReateActivityPresenter presenter;
    private RelativeLayout rl_start;
    private AnimatorSet animatorSet;
    private static LineChart instance = null;
    /**
     * Day string handed to the presenter, from the intent, from history, or today's "yyyy-MM-dd".
     */
    private String time;
    /**
     * Cleared once a day is picked from history; while it is still true, getheartData caches the
     * day's average as the current heart rate.
     */
    boolean istoday = true;
    /**
     * When non-null, requests use the three-argument form with imei and getbg, and the history
     * screen receives both extras.
     */
    String imei;
    private String getbg;
    /**
     * When not empty, this value is shown in the large heart-rate figure instead of the day's
     * average.
     */
    private String heartRate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate);
        initview();
        imei = getIntent().getStringExtra("imei");
        getbg = getIntent().getStringExtra("bg");
        heartRate = getIntent().getStringExtra("heartRate");
        presenter = new HeartReateActivityPresenter(this);
        time = getIntent().getStringExtra("time");
        showProgress();
        // A missing time extra falls back to today; the imei decides which presenter overload is
        // used.
        if (time != null){
            if (imei != null){
                presenter.getHeartReate(time,imei,getbg);
            }else {
                 presenter.getHeartReate(time);
            }
        }else {
            time = TimeUtils.getDate("yyyy-MM-dd");
            if (imei != null){
                presenter.getHeartReate(time,imei,getbg);
            }else {
                presenter.getHeartReate(time);
            }

        }

    }

    /**
     * Reload hook from the base class; it repeats the onCreate request for the day held in the
     * time field.
     */
    @Override
    protected void requestData() {
        super.requestData();
        if (time != null){
            if (imei != null){
                presenter.getHeartReate(time,imei,getbg);
            }else {
                presenter.getHeartReate(time);
            }
        }else {
            // The field is normally already set by onCreate or by a day picked from history, so
            // reloads use the day on screen; this branch only runs if it is still null.
            time = TimeUtils.getDate("yyyy-MM-dd");
            if (imei != null){
                presenter.getHeartReate(time,imei,getbg);
            }else {
                presenter.getHeartReate(time);
            }

        }
    }
    private void initview() {
        back = (ImageButton) findViewById(R.id.back);
        history = (ImageButton) findViewById(R.id.history);
        toolbar_title = (TextView)findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.heart_rate_details);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rl_start = (RelativeLayout) findViewById(R.id.rl_start);
        heartlayout = (LinearLayout) findViewById(R.id.heartlayout);
        text = (TextView) findViewById(R.id.text);
        heart_rate_value = (TextView) findViewById(R.id.heart_rate_value);
        avg_value = (TextView) findViewById(R.id.avg_value);
        slow_value = (TextView) findViewById(R.id.slow_value);
        fast_value = (TextView) findViewById(R.id.fast_value);
        reminder_text = (TextView) findViewById(R.id.reminder_text) ;
        web = (TextView) findViewById(R.id.web);
        br_list = (RecyclerView) findViewById(R.id.br_list);


        // The history screen is opened with request code 0, the only code onActivityResult
        // handles.
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                if (imei != null){
                    intent.putExtra("imei",imei);
                    intent.putExtra("bg",getbg);
                }
                intent.setClass(HeartRateActivity.this,HeartRatehistoryActivity.class);
                startActivityForResult(intent,0);
            }
        });

        // The chart is configured once here; produceLine later only swaps its data and y-axis
        // maximum.
        layout_2 = (LineChart) findViewById(R.id.layout);
        initChart(layout_2);
    }
    @Override
    public void msgError(int error){
        super.msgError(error);
    }

    /**
     * The result code is not checked, so any returned intent with a "time" extra reloads that day;
     * a null intent or missing extra leaves the screen unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 0:
                if (data != null){
                    // This flag is cleared even when the returned intent has no "time" extra.
                    istoday = false;
                    // The picked day is also kept in the field, so a later requestData reloads it.
                    String time =   data.getStringExtra("time");
                    if (time != null){
                        this.time = time;

                        if (imei != null){
                            presenter.getHeartReate(time,imei,getbg);
                        }else {
                            presenter.getHeartReate(time);
                        }
                    }
                }


                break;
        }
    }

    /**
     * Lazily creates one LineChart shared through a static field; onDestroy clears it so the next
     * call builds a new one.
     */
    public static LineChart getInstance(Context context){
        if(instance == null){
            instance = new LineChart(context);
        }
        return instance;
    }

    /**
     * Lazily creates the AnimatorSet on first call and returns the same instance afterwards.
     */
    public AnimatorSet getInstance(){
        if(animatorSet == null){
            animatorSet = new AnimatorSet();
        }
        return animatorSet;
    }

    /**
     * Sets touch, axes, legend and renderer; it runs before any data exists, so the no-data text
     * shows until produceLine supplies points.
     */
    public void initChart(LineChart mChart){

        //not show the chart description
        mChart.setDescription("");

        mChart.setNoDataText(getResources().getString(R.string.no_data_in_chart));

        // enable touch gestures
        mChart.setTouchEnabled(true);
        // enable scaling and dragging
        mChart.setDragEnabled(true);
        // Dragging stays on while scaling is off, so the user pans through the window that
        // produceLine sets to 2–15 points.
        mChart.setScaleEnabled(false);
        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(false);
        //set chart background color
        mChart.setBackgroundColor(getResources().getColor(R.color.transparent));

        //set animation while present the chart
        mChart.animateXY(1000, 1000);

        // The default line renderer is replaced by GTDataRenderer, built from this chart's own
        // animator and viewport handler.
        mChart.setRenderer(new GTDataRenderer(mChart, mChart.getAnimator(), mChart.getViewPortHandler()));

        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // The float value is truncated, not rounded: a point at 72.9 shows "72".
                heart_rate_value.setText(""+(int)e.getVal());
            }
            @Override
            public void onNothingSelected() {

            }
        });

        // get the legend
        Legend l = mChart.getLegend();

        //hide the legend
        l.setEnabled(false);

        //  get x axis
        XAxis xAxis = mChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setTextSize(12);
        xAxis.setTextColor(getResources().getColor(R.color.black));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // With one label skipped between drawn ones, only every other time label appears.
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setLabelsToSkip(1);

        //left axis
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTextColor(getResources().getColor(R.color.black));
        leftAxis.setTextSize(12);
        // This 0–150 range is the default; produceLine raises the top to 200 or 250 when a reading
        // exceeds 150.
        leftAxis.setAxisMaxValue(150);
        leftAxis.setAxisMinValue(0);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setLabelCount(5,true);

        // right axis (right is disabled)
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        rightAxis.setAxisMaxValue(160f);
        rightAxis.setAxisMinValue(40f);
        rightAxis.setLabelCount(3, true);
    }


    /**
     * Each map needs an Integer under "data" and a String under "time"; the x index of a point is
     * its position in the list.
     */
    public void produceLine(LineChart mChart, List<Map<String, Object>> mapList){
        float maxY = 150f;

        if(mapList != null && mapList.size() > 0){
            ArrayList<Entry> yVals = new ArrayList<Entry>();
            ArrayList<String> xVals = new ArrayList<String>();
            int temp  = 0;
            for (int j = 0; j < mapList.size(); j++) {
                // Unboxing throws if "data" is missing, and the cast throws if the value is not an
                // Integer.
                int y_vals = (Integer) mapList.get(j).get("data");

                if(y_vals > maxY){
                    // y axis max defaults to 150, so raise it when a value goes over
                    maxY = y_vals;
                }
                yVals.add(new Entry(y_vals,j));
                String Dtime =  (String) mapList.get(j).get("time");
                xVals.add( Dtime);
            }
            // pad up to 15 points so the chart always shows 15 slots
            if(mapList.size() < 15){
                // With 10 readings, temp is 5, and zero-valued points with empty labels fill x
                // indexes 10 to 14.
                temp = 15  - mapList.size();
                for (int j = 0; j < temp; j++) {
                    yVals.add(new Entry(0f,mapList.size()+j));
                    xVals.add("");
                }
            }


            LineDataSet set = new LineDataSet(yVals, "");
            set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            ILineDataSet ISet = createLineDataSet(set);

            LineData data = new LineData(xVals, ISet);

            data.setHighlightEnabled(true);

            mChart.setData(data);
            // Shows at most 15 x slots, then scrolls so the last real reading, not the padding, is
            // in view.
            mChart.setVisibleXRange(2,15);
            mChart.moveViewToX(mapList.size() - 1);//The last data
            // The maximum is rounded up: a peak of 180 gives 200, 230 gives 250, and 300 still
            // gives 250; exactly 200 matches neither branch and stays 200.
            if(maxY > 150 && maxY < 200){
                maxY = 200;
            }else if(maxY > 200){
                maxY = 250;
            }
            mChart.getAxisLeft().setAxisMaxValue(maxY);//change y axis

            // redraw the chart
            mChart.notifyDataSetChanged();
        }else{
            // An empty list replaces the chart's data with a new empty LineData, and the
            // figures with the layout's "--".
            LineData emptyData = new LineData();

            emptyData.setHighlightEnabled(true);
            mChart.setData(emptyData);
            mChart.notifyDataSetChanged();
            avg_value.setText("--");
            slow_value.setText("--");
            fast_value.setText("--");
        }
    }

    @Override
    protected void onPresenterDestroy() {
        presenter.onDestroy();
    }

    /**
     * Clearing the static chart stops it from outliving this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * Styles the given set in place and returns that same object, plotted against the left axis.
     */
    private LineDataSet createLineDataSet(LineDataSet set){

        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(getResources().getColor(R.color.main));
        set.setDrawCircleHole(false);
        set.setDrawCircles(true);
        set.setCircleColor(getResources().getColor(R.color.hr_time_color));
        set.setLineWidth(2f);
        set.setCircleRadius(4f);
        set.setDrawValues(false);

        return set;
    }

    /**
     * The report goes into the reminder text, and the whole health-tips string becomes one link;
     * LinkMovementMethod makes the span receive taps, and the transparent highlight hides the
     * pressed colour.
     */
    @Override
    public void getRespot(String report,final String url) {
        reminder_text.setText(report);
        SpannableString ss = new SpannableString(getString(R.string.health_tips));
        ss.setSpan(new MyClickText(url),0,ss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        web.setText(ss);
        web.setMovementMethod(LinkMovementMethod.getInstance());
        web.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Link span drawn underlined in the main colour; a tap opens WebActivity with the url passed
     * to its constructor.
     */
    class MyClickText extends ClickableSpan{

        private Context context;
        private String url;
        public MyClickText(String url){
            this.url = url;
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.main));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            intent.setClass(HeartRateActivity.this,WebActivity.class);
            intent.putExtra("url",url);
            startActivity(intent);

        }
    }

    /**
     * A null list leaves the chart unchanged; an empty list reaches produceLine's empty branch.
     */
    @Override
    public void getHeartRateListOfday(List<Map<String, Object>> mapList) {
        if(mapList != null)
            produceLine(layout_2, mapList);
    }

    /**
     * Hrate is the day's average, Amin the lowest and Amax the highest; the text updates go
     * through runOnUiThread so the callback may come from a worker thread.
     */
    @Override
    public void getheartData(int Amax,int Amin, final long Hrate) {
        if (istoday){
            // Stored as text, so an average of 72 is cached as "72".
            ACache.get(HeartRateActivity.this).put(CacheConstants.NOW_HR,Hrate+"");
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                avg_value.setText("" + Hrate);
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                 slow_value.setText(""+Amin);
                fast_value.setText(""+Amax);
                if(TextUtils.isEmpty(heartRate))
                heart_rate_value.setText(""+Hrate);
                else
                    heart_rate_value.setText(""+heartRate);
            }
        });

    }

    /**
     * The list must not be null; it is copied before sorting so the caller's list keeps its order,
     * and each call installs a new layout manager and adapter.
     */
    @Override
    public void getHeartRateList(List<HeartRateData> list) {
        List<HeartRateData> newData = new ArrayList<>();
        newData.addAll(list);
        // Ordering comes from SortList on the LongDate property with false as its second argument.
        Collections.sort(newData,new SortList<HeartRateData>("LongDate",false));
        LinearLayoutManager layoutManager = new LinearLayoutManager(HeartRateActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        br_list.setLayoutManager(layoutManager);
        HritemAdapter adapter = new HritemAdapter(newData);
        br_list.setAdapter(adapter);
    }

    class HritemAdapter extends BaseQuickAdapter<HeartRateData,BaseViewHolder> {


        public HritemAdapter(List<HeartRateData> data) {
            super(R.layout.hr_recy_item, data);
        }

        /**
         * The stored date is parsed and re-formatted with the same pattern; values under 100 get a
         * leading space, so 72 shows " 72" and 105 shows "105".
         */
        @Override
        protected void convert(BaseViewHolder helper, HeartRateData item) {
            int data = item.getHeart();
            Date date = TimeUtils.strToDate(item.getDate(), "yyyy-MM-dd HH:mm:ss");
            helper.setText(R.id.hr_time, TimeUtils.getDate(date, "yyyy-MM-dd HH:mm:ss")
            ).setText(R.id.hr_data, (data >= 100 ? "" : " ") + data);
        }
    }


    /**
     * The paged overload with a total is not used by this screen and does nothing.
     */
    @Override
    public void getHeartRateList(List<HeartRateData> list, int total) {

    }

    /**
     * The failure message goes to the base class's msgError.
     */
    @Override
    public void onFailed(String msg) {
        msgError(msg);
    }


}
