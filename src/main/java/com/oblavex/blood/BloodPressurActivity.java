/*
 * Shows one blood pressure reading as two rulers, a bar, whole numbers and a summary, plus a link
 * that opens the reading's report URL in WebActivity. The reading comes either from the brData
 * extra set by the history list, drawn in onResume, or, when isNotify is true, from the first row
 * returned by the presenter for the imei, bg and time extras, drawn in getBloodList. requestData
 * repeats that fetch.
 */
package com.oblavex.blood;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oblavex.blood.entity.BloodData;
import com.oblavex.blood.entity.Item_hr_head;
import com.oblavex.blood.mp.BloodHistoryActivityPresenter;
import com.oblavex.blood.mp.IBloodHistoryView;
import com.oblavex.blood.utils.BloodUitls;
import com.oblavex.blood.view.BarRulerView;
import com.oblavex.blood.view.RulerView;
import com.oblavex.chatlibrary.chat.device.DeviceList;

import java.util.List;

/**
 * 血压详情页面
 */
public class BloodPressurActivity extends BaseActivity implements IBloodHistoryView {

    TextView systolic_value;
    TextView diastolic_value;
    ImageButton back;
    TextView title;
    private RulerView systolicView, diastolicView;
    String aysRptUrl = "";
    TextView web;
    ImageButton home;
    private BarRulerView barRulerView;
    TextView reminder_text;
    /**
     * Null until brData is read or the presenter returns a row; onResume draws only when it is
     * set, and the link click reads its URL.
     */
    BloodData data;
    String imei;
    String getbg;
    String currentTime;
    BloodHistoryActivityPresenter presenter;
    private boolean isNotify = false;

    @Override
    protected void onPresenterDestroy() {
        presenter.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_pressur);
        isNotify = getIntent().getBooleanExtra("isNotify", false);
        if (isNotify) {
            imei = getIntent().getStringExtra("imei");
            getbg = getIntent().getStringExtra("bg");
            currentTime = getIntent().getStringExtra("time");
        } else {
            // getExtras is not null-checked, so this path needs the caller to pass extras.
            data = (BloodData) getIntent().getExtras().getSerializable("brData");
        }
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        systolic_value = (TextView) findViewById(R.id.systolic_value);
        diastolic_value = (TextView) findViewById(R.id.diastolic_value);
        reminder_text = (TextView) findViewById(R.id.reminder_text);
        title = (TextView) findViewById(R.id.toolbar_title);
        title.setText(R.string.txt_xueyaxiangq);
        systolicView = (RulerView) findViewById(R.id.systolic_ruler_view);
        diastolicView = (RulerView) findViewById(R.id.diastolic_ruler_view);
        barRulerView = (BarRulerView) findViewById(R.id.bar_ruler_view);
        web = (TextView) findViewById(R.id.web);
        presenter = new BloodHistoryActivityPresenter(this);
        if (isNotify) {
            if (TextUtils.isEmpty(imei)) {
                // An empty or missing imei extra falls back to the current user's imei from
                // DeviceList.
                imei = DeviceList.getUser().getImei();
            }
            // The progress indicator is shown before the query so the wait is visible.
            showProgress();
            presenter.getBloodData(imei, getbg, currentTime, 1);
        }
    }

    @Override
    protected void requestData() {
        super.requestData();
        if (isNotify) {
            if (TextUtils.isEmpty(imei)) {
                imei = DeviceList.getUser().getImei();
            }
            presenter.getBloodData(imei, getbg, currentTime, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (data != null) {
            data.getX();
            data.getY();

            // The bar uses the values truncated to int, so 128.9 is mapped as 128.
            barRulerView.setPercent(BloodUitls.getBpType((int) data.getSystolicVal(), (int) data.getDiastolicVal()));


            float sys = data.getSystolicVal();
            float dis = data.getDiastolicVal();
            // The systolic ruler shows 50 to 150, or 150 to 250 above 150; e.g. 162 lands in 150
            // to 250, while exactly 150 stays in 50 to 150.
            if (sys > 150) {
                systolicView.setValue(sys, 150, 250, 1);
            } else {
                systolicView.setValue(sys, 50, 150, 1);
            }

            // The diastolic ruler shows 0 to 100, or 100 to 200 above 100; exactly 100 stays in
            // the lower window.
            if (dis > 100) {
                diastolicView.setValue(dis, 100, 200, 1);
            } else {
                diastolicView.setValue(dis, 0, 100, 1);
            }

            // The cast truncates rather than rounds, so 128.9 is shown as 128.
            systolic_value.setText((int) sys + "");
            diastolic_value.setText((int) dis + "");
            reminder_text.setText(data.getAysRptResume());

            SpannableString string1 = new SpannableString(getString(R.string.health_tips));
            // The span covers the whole health_tips text, so a tap anywhere on it opens the
            // report.
            string1.setSpan(new MyClickText(this), 0, string1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            web.setText(string1);
            web.setMovementMethod(LinkMovementMethod.getInstance());
            // A zero color is fully transparent, so pressing the link draws no highlight.
            web.setHighlightColor(0);
        }
    }

    /**
     * Only the first row is shown, cast to a header; an empty or null list leaves the screen as it
     * is.
     */
    @Override
    public void getBloodList(List<MultiItemEntity> lists, int nowTotal, int total) {
        if (lists == null || lists.size() <= 0) {
            return;
        }
        Item_hr_head content = (Item_hr_head) lists.get(0);
        data = new BloodData();
        data.setAysRptUrl(content.getAysRptUrl());
        data.setTime(content.getDate() + " " + content.getTime());
        data.setAysRptResume(content.getAysRptResume());
        data.setDiastolicVal(content.getDiastolicVal());
        data.setSystolicVal(content.getSystolicVal());
        data.setBloodType(content.getBloodType());
        data.setBloodColor(content.getBloodColor());
        barRulerView.setPercent(BloodUitls.getBpType((int) data.getSystolicVal(), (int) data.getDiastolicVal()));
        float sys = data.getSystolicVal();
        float dis = data.getDiastolicVal();
        if (sys > 150) {
            systolicView.setValue(sys, 150, 250, 1);
        } else {
            systolicView.setValue(sys, 50, 150, 1);
        }

        if (dis > 100) {
            diastolicView.setValue(dis, 100, 200, 1);
        } else {
            diastolicView.setValue(dis, 0, 100, 1);
        }

        systolic_value.setText((int) sys + "");
        diastolic_value.setText((int) dis + "");
        title.setText(R.string.txt_xueyaxiangq);
        reminder_text.setText(data.getAysRptResume());

        SpannableString string1 = new SpannableString(getString(R.string.health_tips));
        string1.setSpan(new MyClickText(this), 0, string1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        web.setText(string1);
        web.setMovementMethod(LinkMovementMethod.getInstance());
        web.setHighlightColor(0);
    }

    class MyClickText extends ClickableSpan {
        private Context context;

        public MyClickText(Context context) {
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Drawn in the app's main color with an underline so the text looks like a link.
            ds.setColor(getResources().getColor(R.color.main));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            intent.setClass(BloodPressurActivity.this, WebActivity.class);
            // The URL is read from data at click time, so it reflects whichever reading was drawn
            // last.
            intent.putExtra("url", data.getAysRptUrl());
            startActivity(intent);
        }
    }

}
