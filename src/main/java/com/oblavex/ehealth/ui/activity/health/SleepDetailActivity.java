/*
 * Shows one sleep record passed in the "sleepData" extra. initView fills the hour and minute
 * fields for deep, light, awake and total sleep from the SleepBean, then asks the presenter for
 * that record's detail by id. The presenter answers through getSleepDetail, which fills the
 * SleepDetailView, and through getSleepInfo, which shows the start and end times. The extra must
 * be present, because its fields are read without a null check.
 */
package com.oblavex.ehealth.ui.activity.health;

import android.os.Bundle;
import android.widget.TextView;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.SleepPresenter;
import com.oblavex.ehealth.mvp.view.IsleepView;
import com.oblavex.ehealth.network.entity.SleepBean;
import com.oblavex.ehealth.ui.view.SleepDetailView;
import com.oblavex.step.util.TimeUtils;

import java.util.List;
import java.util.Map;

public class SleepDetailActivity extends BaseActivity implements IsleepView {

    TextView deephour;
    TextView deepmin;
    TextView wakehour;
    TextView wakeMin;
    TextView totalhour;
    TextView totalmin;
    TextView lighthour;
    TextView lightmin;
    TextView reminder_text;
    TextView sleep_time;
    TextView startTime;
    TextView endTime;

    SleepDetailView sleepDetailView;

    SleepPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w300_activity_sleep_detail);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        inithead(getString(R.string.sleep_detail), null, null);
        deephour = (TextView) findViewById(R.id.deephour);
        deepmin = (TextView) findViewById(R.id.deepmin);
        wakehour = (TextView) findViewById(R.id.wakehour);
        wakeMin = (TextView) findViewById(R.id.wakemin);
        totalhour = (TextView) findViewById(R.id.totalhour);
        totalmin = (TextView) findViewById(R.id.totalmin);
        lighthour = (TextView) findViewById(R.id.lighthour);
        lightmin = (TextView) findViewById(R.id.lightmin);
        reminder_text = (TextView) findViewById(R.id.reminder_text);
        sleep_time = (TextView) findViewById(R.id.sleep_time);
        startTime = (TextView) findViewById(R.id.startTime);
        endTime = (TextView) findViewById(R.id.endTime);
        sleepDetailView = (SleepDetailView) findViewById(R.id.sleep);
        // NewSleepActivity supplies this extra when a row is tapped. If it is missing, data is
        // null and the next line throws.
        SleepBean data = (SleepBean) getIntent().getSerializableExtra("sleepData");
        String id = data.getId();
        String resume = data.getResume();

        String st = data.getLongStartTime();
        // Sums the minute counts secToMinReste returns for deep, light and awake time, converted
        // back to seconds. Counts of 90, 30 and 10 give 130 * 60 = 7800.
        int tt = TimeUtils.secToMinReste(data.getDeepTime()) * 60 + TimeUtils.secToMinReste(data.getLightTime()) * 60 + TimeUtils.secToMinReste(data.getNoSleepTime()) * 60;
        reminder_text.setText(resume);
        // Sends the record id, the summed duration and the long-form start time to the presenter,
        // whose callbacks fill the detail view and times.
        presenter.getSleepDataByid(id, tt, st);
        setSleepInfo(data);
    }


    @Override
    protected void initPresenter() {
        presenter = new SleepPresenter(this);
    }

    @Override
    public void onPresenterDestroy() {

    }

    @Override
    public void getSleepList(List<SleepBean> sleepBeans, int t) {

    }

    @Override
    public void getSleepchartData(List<Map<String, Object>> ss) {

    }

    @Override
    public void getSleepDetail(List<SleepDetailView.ViewItem> ss) {
        sleepDetailView.setViewItems(ss);
    }

    @Override
    public void getSleepInfo(final String startTime, final String endTime, long totalTime) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each time string is parsed as "yyyy-MM-dd HH:mm:ss" and shown as "HH:mm", so a
                // value ending in 23:05:12 shows as 23:05.
                SleepDetailActivity.this.startTime.setText(TimeUtils.getTime(startTime, "yyyy-MM-dd HH:mm:ss", "HH:mm"));
                SleepDetailActivity.this.endTime.setText(TimeUtils.getTime(endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm"));
            }
        });
    }


    /**
     * Each duration goes seconds to minutes via secToMinReste, back to seconds, then to a
     * colon-separated string via secToTime. That string is split on ':' into the hour and minute
     * fields. getSleepLong must contain a colon, or reading index 1 throws.
     */
    public void setSleepInfo(SleepBean data) {
        int deepMin = TimeUtils.secToMinReste(data.getDeepTime());//秒转换后余下的分
        String sdeepTime = TimeUtils.secToTime(deepMin * 60);//秒转回00:00 时间
        int lightMin = TimeUtils.secToMinReste(data.getLightTime());
        String slightTime = TimeUtils.secToTime(lightMin * 60);
        int wakeMin = TimeUtils.secToMinReste(data.getNoSleepTime());
        String swakeTime = TimeUtils.secToTime(wakeMin * 60);
        lighthour.setText(slightTime.split(":")[0]);
        lightmin.setText(slightTime.split(":")[1]);
        deephour.setText(sdeepTime.split(":")[0]);
        deepmin.setText(sdeepTime.split(":")[1]);
        wakehour.setText(swakeTime.split(":")[0]);
        this.wakeMin.setText(swakeTime.split(":")[1]);
        String sTotalTime = data.getSleepLong();
        sleep_time.setText(sTotalTime);
        totalhour.setText(sTotalTime.split(":")[0]);
        totalmin.setText(sTotalTime.split(":")[1]);
    }


}
