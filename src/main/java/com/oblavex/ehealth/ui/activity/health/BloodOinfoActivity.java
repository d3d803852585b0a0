package com.oblavex.ehealth.ui.activity.health;

import android.os.Bundle;
import android.widget.TextView;

import com.oblavex.blood.view.BarRulerView;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseActivity;

/**
 * One blood-oxygen reading from the history list: its value, time and the server's summary
 * (extras "value", "time", "aysRptResume").
 */
public class BloodOinfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bo_info);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        inithead(getString(R.string.bo_info_title), null, null);
        int value = getIntent().getIntExtra("value", 0);
        ((TextView) findViewById(R.id.bo_info_value)).setText(value + "%");
        ((TextView) findViewById(R.id.bo_info_time)).setText(getIntent().getStringExtra("time"));
        ((TextView) findViewById(R.id.bo_info_resume)).setText(getIntent().getStringExtra("aysRptResume"));
        // The same scale as the history rows: 75% at the left end, 100% at the right.
        ((BarRulerView) findViewById(R.id.bar_ruler_view)).setPercent((value - 75) * 0.04f);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    public void onPresenterDestroy() {
    }
}
