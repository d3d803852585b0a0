/*
 * Shows the current watch's name and imei, then asks HealthPresneter for its status and displays
 * the answer. check sets both status fields to a waiting state and sends the request only when
 * checkImei passes; the header's refresh button runs it again. getDeviceStatus turns the returned
 * status and battery value into text.
 */
package com.oblavex.ehealth.ui.activity.home.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.HealthPresneter;
import com.oblavex.ehealth.mvp.view.IHealthFraView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A check of the current watch: whether the server sees it online and its last reported battery
 * (from its latest position); "refresh" asks again.
 */
public class TestActivity extends BaseActivity implements IHealthFraView {

    private HealthPresneter presenter;
    private TextView online, battery;

    @Override
    protected void initPresenter() {
        presenter = new HealthPresneter(this);
    }

    @Override
    public void onPresenterDestroy() {
        presenter.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        Map<String, Object> opts = new HashMap<>();
        opts.put("txt", getString(R.string.refresh));
        inithead(getString(R.string.test_title), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        }, opts);
        ((TextView) findViewById(R.id.test_name)).setText(DeviceList.getUser().getDeviceName());
        ((TextView) findViewById(R.id.test_imei)).setText(DeviceList.getUser().getImei());
        online = (TextView) findViewById(R.id.test_online);
        battery = (TextView) findViewById(R.id.test_battery);
        check();
    }

    private void check() {
        online.setText(R.string.test_checking);
        // Cleared so a previous reading does not stay on screen during a new check.
        battery.setText("");
        if (checkImei()) {
            presenter.getDeviceStatus(DeviceList.getUser().getImei());
        }
    }

    /** cd is the battery percentage, 101 when the watch has reported no position yet. */
    @Override
    public void getDeviceStatus(int cd, String status) {
        // Only "1" means online; null or any other value shows offline.
        online.setText("1".equals(status) ? R.string.test_online : R.string.test_offline);
        // Example: cd 87 shows the label followed by "87%", while cd 101 shows the label followed
        // by "--".
        battery.setText(getString(R.string.test_battery) + (cd > 100 ? "--" : cd + "%"));
    }

    /**
     * Required by IHealthFraView; this screen does nothing with bound devices.
     */
    @Override
    public void getBindDevices(List<BindDeviceBean> data) {
    }
}
