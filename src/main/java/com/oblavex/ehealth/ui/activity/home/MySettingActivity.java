/*
 * Hosts the personal settings menu: each row click opens a sub-screen, and rows tied to a device
 * first pass checkImei. The activity is also the click listener for the time-zone popup and the
 * phone-number input; their confirm buttons hand values to SettingShiquPresenter, and its toast
 * callback closes both afterwards. Account cancellation is posted straight to the account server
 * with OkHttp. Logout and a successful cancellation both end in clearInfo. A clear-data dialog
 * removes chat history and local folders according to two checkboxes.
 */
package com.oblavex.ehealth.ui.activity.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.oblavex.chatlibrary.chat.ConstantsForChat;
import com.oblavex.chatlibrary.chat.XmlUtils;
import com.oblavex.chatlibrary.chat.activity.SingleChatActivityForChat;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.app.MainApplication;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.SettingShiquPresenter;
import com.oblavex.ehealth.mvp.view.IsettingshiquView;
import com.oblavex.ehealth.network.response.ble.SelectNongliResponse;
import com.oblavex.ehealth.network.response.ble.WeatherInfo;
import com.oblavex.ehealth.ui.activity.home.setting.AboutActivity;
import com.oblavex.ehealth.ui.activity.home.setting.DeviceInfoctivity;
import com.oblavex.ehealth.ui.activity.home.setting.QueitTimeListActivity;
import com.oblavex.ehealth.ui.activity.home.setting.SettingGoalActivity;
import com.oblavex.ehealth.ui.activity.home.setting.SettingInfoActivity;
import com.oblavex.ehealth.ui.activity.login.ChangePwdActivity;
import com.oblavex.ehealth.ui.view.TimeZoneSelelctPopupWindow;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.MyApplication;
import com.oblavex.mvp.util.NetWorkUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MySettingActivity extends BaseActivity implements View.OnClickListener , IsettingshiquView {
    /**
     * The last time zone, either chosen in the popup or reported through getTimezone.
     */
    String timeZone="";
    LinearLayout setting_person_info,
            setting_device;
    LinearLayout account_cancellation;
    private Dialog telDialog;
    TelphoneInput telphoneInput;
    LinearLayout setting_about
            ,setting_deviceInfo;
    LinearLayout setting_modify_password;
    LinearLayout setting_clear;
    Button zhuxiao;
    TimeZoneSelelctPopupWindow popupWindow;
    TextView settingcount;
    SettingShiquPresenter presenter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_my);
        inithead(getString(R.string.setting_my), null, null);
        zhuxiao= (Button) findViewById(R.id.zhuxiao);
        settingcount= (TextView) findViewById(R.id.settingcount);
        setting_about= (LinearLayout) findViewById(R.id.setting_about);
        account_cancellation= (LinearLayout) findViewById(R.id.account_cancellation);
        // The update badge appears only when the cached version flag for the current device's IMEI
        // equals "0". The default "1" means a device with no cached flag shows no badge, and with
        // no IMEI the badge keeps its layout visibility.
        String imei= DeviceList.getUser().getImei();
        if (!TextUtils.isEmpty(imei)){
            boolean isUpdate= XmlUtils.get(CacheConstants.DEVICE_NEW_VERSION+imei,"1").equals("0")?true:false;
            if (isUpdate)
                settingcount.setVisibility(View.VISIBLE);
        }
        setting_person_info= (LinearLayout) findViewById(R.id.setting_personInfo);
        setting_device= (LinearLayout) findViewById(R.id.setting_device_setting);
        setting_modify_password= (LinearLayout) findViewById(R.id.setting_modify_password);
        setting_deviceInfo= (LinearLayout) findViewById(R.id.setting_deviceInfo);
        setting_person_info.setOnClickListener(this);
        setting_device.setOnClickListener(this);
        setting_about.setOnClickListener(this);
        setting_clear= (LinearLayout) findViewById(R.id.setting_clear);
        setting_clear.setOnClickListener(this);
        zhuxiao.setOnClickListener(this);
        account_cancellation.setOnClickListener(this);
        setting_modify_password.setOnClickListener(this);
        setting_deviceInfo.setOnClickListener(this);
        findViewById(R.id.setting_goal).setOnClickListener(this);
        findViewById(R.id.setting_queittime).setOnClickListener(this);
        findViewById(R.id.setting_safety).setOnClickListener(this);
        // Both the popup and the input view send their button clicks to onClick here. That is why
        // the switch handles cancel_button, btn_ok, intput_cancel and input_confirm as well as the
        // menu rows.
        popupWindow=new TimeZoneSelelctPopupWindow(this,this);
        telphoneInput=new TelphoneInput();
        telphoneInput.intput_cancel.setOnClickListener(this);
        telphoneInput.input_confirm.setOnClickListener(this);
        initView();
    }


    @Override
    protected void initPresenter() {
         presenter=new SettingShiquPresenter(this);
    }

    @Override
    public void onPresenterDestroy() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.setting_personInfo:
                // The personal info screen also needs a network connection; without one, an error
                // message is shown.
                if(checkImei(true)){
                    if (NetWorkUtil.isNetWorkAvailable(this))
                    jump(SettingInfoActivity.class);
                    else
                        msgError(getString(R.string.network));
                }
                break;
            case R.id.setting_device_setting:
                if(checkImei())
                    jump(DeviceSettingActivity.class);
                break;
            case R.id.setting_deviceInfo:
                if(checkImei())
                    jump(DeviceInfoctivity.class);
                break;
            case R.id.setting_goal:
                if(checkImei())
                    jump(SettingGoalActivity.class);
                break;
            case R.id.setting_queittime:
                if(checkImei())
                    jump(QueitTimeListActivity.class);
                break;
            // Safety settings, password change, about, clear data and logout need no device check.
            case R.id.setting_safety:
                jump(SafeSettingActivity.class);
                break;
            case R.id.setting_modify_password:
                jump(ChangePwdActivity.class);
                break;
            case R.id.account_cancellation:
                showConfirmdMsg(getString(R.string.accountcancellation), new SweetAlertDialog.OnSweetClickListener() {
                    // The username is read when this confirm listener is created, which happens
                    // when the row is tapped.
                    String username=Constants.User.getInstance().getTelphone();
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Posts {"id": telephone, "status": "2"} as JSON to the account server's
                        // setStatus endpoint. The OkHttp callback runs off the main thread, so the
                        // result is handled through runOnUiThread. A successful HTTP status clears
                        // the login data; any other status shows the cancellation-failed message.
                        MediaType  jsonType = MediaType.parse("application/json; charset=utf-8");
                        Map<String,String> param=new HashMap<>();
                        param.put("id",username);
                        param.put("status","2");
                        RequestBody loginBody=RequestBody.create(jsonType, JSON.toJSONString(param));
                        String url=Constants.ACCOUNT_SERVER + "/api/buss/appUserInfo/setStatus";
                        OkHttpClient client=new OkHttpClient();
                        Request request=new Request.Builder().url(url).post(loginBody).addHeader("Content-Type","application/json").build();
                        Call call=client.newCall(request);
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                e.getMessage();
                            }

                            @Override
                            public void onResponse(Call call, final Response response) throws IOException {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (response.isSuccessful()) {
                                            clearInfo(MySettingActivity.this);
                                        } else {
                                            msgError(R.string.accountcancellation_failed);
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
                break;
            case R.id.setting_about:
                jump(AboutActivity.class);
                break;
            case R.id.setting_clear:
                showClearData();
                break;
            case R.id.zhuxiao:
                // Logout clears the stored user info after confirmation, with no server call.
                showConfirmdMsg(getString(R.string.areyouout), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        clearInfo(MySettingActivity.this);
                    }
                });
                break;
            case R.id.cancel_button:
                popupWindow.dismiss();
                break;
            case R.id.btn_ok:
                // The chosen zone is kept locally and sent for the current device's IMEI. The
                // popup is closed in toast once the presenter reports success.
                timeZone=popupWindow.getSelectItem();
                presenter.setTimeZone(DeviceList.getUser().getImei(),popupWindow.getSelectItem());
                break;
            case R.id.intput_cancel:
                telDialog.dismiss();
                break;
            case R.id.input_confirm:
                // Sends the user's own phone number together with the digits typed into the input
                // dialog.
                presenter.setPhone(Constants.User.getInstance().getTelphone(),telphoneInput.input.getText().toString());
                break;
        }
    }

    @Override
    public void toast(String regId) {
        // Success message. It also closes the dialogs that may have started the request: telDialog
        // is checked for null, and the popup is dismissed unconditionally.
        super.toast(regId);
        if(telDialog!=null)
            telDialog.dismiss();
        popupWindow.dismiss();
    }

    /**
     * Inflates the phone-number input view once, when the activity is created. Field initializers
     * run before the constructor body, so v exists before input and the buttons are looked up in
     * it. Input is limited to digits and at most 11 characters.
     */
    class TelphoneInput{
        View v = getLayoutInflater().inflate(R.layout.dialog_input, null);
        TextView dialog_title= (TextView) v.findViewById(R.id.dialog_title);
        EditText input= (EditText) v.findViewById(R.id.input);
        TextView intput_cancel;
        TextView input_confirm;
        public TelphoneInput() {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            intput_cancel= (TextView) v.findViewById(R.id.intput_cancel);
            input_confirm= (TextView) v.findViewById(R.id.input_confirm);
        }
    }

    /**
     * Builds a dialog with two checkboxes. The window background is set to color 0, which is
     * transparent, so only the custom layout shows.
     */
    private void showClearData(){
        View v = getLayoutInflater().inflate(R.layout.dialog_clearhistroy, null);
        CheckBox chat= (CheckBox) v.findViewById(R.id.clearchat);
        CheckBox notice= (CheckBox) v.findViewById(R.id.notice);

        final Dialog clearDialog = new AlertDialog.Builder(this).setView(v).create();
        Window window = clearDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        clearDialog.show();
        v.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDialog.dismiss();
            }
        });
        v.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat box clears chat history for the current device's IMEI, and the notice
                // box deletes two folders. With neither box ticked, the dialog just closes with no
                // message.
                if (chat.isChecked())
                    SingleChatActivityForChat.clearchat(MySettingActivity.this, DeviceList.getUser().getImei());
                if(notice.isChecked()){
                    ConstantsForChat.delFolder(MyApplication.HRV_FILE);
                    ConstantsForChat.delFolder(MainApplication.AD_FILE);
                }
                clearDialog.dismiss();
                // Confirming the success dialog calls CreateFileContent for both folder paths,
                // even when only the chat box was ticked.
                if (chat.isChecked() || notice.isChecked()) toastsuccess(getString(R.string.contacts_delsuccess),new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                                ConstantsForChat.CreateFileContent(MyApplication.HRV_FILE);
                                ConstantsForChat.CreateFileContent(MainApplication.AD_FILE);
                            }
                        });
            }
        });
    }

    @Override
    public void getSettingPhone(String phone) {
          // Puts the phone number reported back into the input field.
          telphoneInput.input.setText(phone);
    }

    @Override
    public void getTimezone(String timeZone, int isDSL) {
        // Only the zone is kept; isDSL is not used here.
        this.timeZone=timeZone;
    }

    /**
     * View callbacks that this screen takes no action on.
     */
    @Override
    public void getTimezoneFail() {

    }

    @Override
    public void getWeatherInfo(WeatherInfo weatherInfo) {

    }

    @Override
    public void selectNongli(SelectNongliResponse response) {

    }

}
