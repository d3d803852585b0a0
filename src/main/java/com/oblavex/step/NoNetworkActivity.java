package com.oblavex.step;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.oblavex.ehealth.base.BaseActivity;

/**
 * Said when a request failed without any network: the message and a way to the system's network
 * settings; back returns to the screen that asked.
 */
public class NoNetworkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_network);
        inithead(getString(R.string.network), null, null);
        findViewById(R.id.no_network_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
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
