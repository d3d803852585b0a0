/*
 * Shows and edits one watch's details through DeviceInfoPresenter, keyed by imei, the user's phone
 * number tel and the bg value, all fixed in onCreate. On start it asks for the details, which
 * getDevice fills in, and checks for a firmware update; newversion answers that check by showing
 * the update button. The balance takes two steps: queryCash asks for it, then queryCashSuccess
 * fetches the result with getCash and cashRes shows it. Saving the phone number reloads the
 * details once updateSuccess arrives.
 */
package com.oblavex.ehealth.ui.activity.home.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.DeviceInfoPresenter;
import com.oblavex.ehealth.mvp.view.IDeviceInfoView;
import com.oblavex.ehealth.network.response.device.WatchInfoResponseInfo;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.util.XmlUtils;

/**
 * The watch's own details (extras "imei" and "bg" from a push, else the current device): its phone
 * number (editable), model, firmware version (with an update when the server has a newer one) and
 * SIM balance (asked of the carrier, then read back).
 */
public class DeviceInfoctivity extends BaseActivity implements IDeviceInfoView, View.OnClickListener {

    private DeviceInfoPresenter presenter;
    /**
     * imei and bg always come from the same source: both from the intent, or both from the current
     * device.
     */
    private String imei, bg, tel;
    private EditText phone;
    private TextView model, version, fee, copyright;
    private Button update;

    @Override
    protected void initPresenter() {
        presenter = new DeviceInfoPresenter(this);
    }

    @Override
    public void onPresenterDestroy() {
        presenter.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        inithead(getString(R.string.setting_deviceinfo), null, null);
        imei = getIntent().getStringExtra("imei");
        bg = getIntent().getStringExtra("bg");
        // Only an empty imei triggers the fallback. An intent with an imei but no bg keeps bg
        // null.
        if (TextUtils.isEmpty(imei)) {
            imei = DeviceList.getUser().getImei();
            bg = DeviceList.getUser().getB_g();
        }
        tel = Constants.User.getInstance().getTelphone();
        phone = (EditText) findViewById(R.id.info_phone);
        model = (TextView) findViewById(R.id.info_model);
        version = (TextView) findViewById(R.id.info_version);
        fee = (TextView) findViewById(R.id.info_fee);
        copyright = (TextView) findViewById(R.id.info_copyright);
        update = (Button) findViewById(R.id.info_update);
        findViewById(R.id.info_save).setOnClickListener(this);
        findViewById(R.id.info_query).setOnClickListener(this);
        update.setOnClickListener(this);
        presenter.getDeviceInfo(imei, tel, bg);
        presenter.checkUpdate(imei, 0, false, bg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_save:
                // Both saving and the balance query send the number as it stands in the field,
                // trimmed, not the one last loaded.
                presenter.updateTel(tel, imei, phone.getText().toString().trim(), bg);
                break;
            case R.id.info_query:
                presenter.queryCash(imei, tel, phone.getText().toString().trim(), bg);
                break;
            case R.id.info_update:
                presenter.checkUpdate(imei, 1, true, bg);
                break;
        }
    }

    @Override
    public void getDevice(WatchInfoResponseInfo info) {
        // Overwrites the phone field, so an unsaved edit is lost whenever the details reload, for
        // example after updateSuccess.
        phone.setText(info.getDevice_phone());
        model.setText(info.getDevice_model());
        version.setText(info.getDevice_version());
        fee.setText(info.getDevice_fee());
        copyright.setText(info.getCopyright());
    }

    @Override
    public void queryCashSuccess() {
        presenter.getCash(imei, tel, bg);
    }

    @Override
    public void cashRes(String date, String cash) {
        // With a date, the balance shows on the first line and the date below it. With an empty or
        // null date, only the balance shows.
        fee.setText(TextUtils.isEmpty(date) ? cash : cash + "\n" + date);
    }

    @Override
    public void updateSuccess() {
        toast(getString(R.string.setting_success));
        presenter.getDeviceInfo(imei, tel, bg);
    }

    @Override
    public void newversion(String text) {
        update.setText(text);
        update.setVisibility(View.VISIBLE);
    }

    @Override
    public void deviceUpdateSuccess() {
        update.setVisibility(View.GONE);
        // The key is DEVICE_NEW_VERSION plus imei, so this flag is stored for each watch
        // separately.
        XmlUtils.put(CacheConstants.DEVICE_NEW_VERSION + imei, "1");
    }
}
