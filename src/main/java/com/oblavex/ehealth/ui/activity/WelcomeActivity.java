package com.oblavex.ehealth.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.mvp.util.XmlUtils;

/**
 * 引导页: shown on the first start. It notes that the guide was seen ("first") and, on "start",
 * returns to StartActivity for the consent dialog and the login.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        XmlUtils.put("first", "1");
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(StartActivity.class);
                finish();
            }
        });
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    public void onPresenterDestroy() {
    }
}
