/*
 * Edits the step and calorie goals for the current user and device. On start the fields are filled
 * from cached values, or from SettingGoalPresenter.getGoal when no step goal is cached, and that
 * answer arrives in getGoalInfo. Pressing complete sends both values through setGoal. toast then
 * caches the values read at the last click and shows a success dialog whose confirm closes the
 * screen.
 */
package com.oblavex.ehealth.ui.activity.home.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.SettingGoalPresenter;
import com.oblavex.ehealth.mvp.view.ISettingView;
import com.oblavex.mvp.CacheConstants;

public class SettingGoalActivity extends BaseActivity implements ISettingView.ISettingGoalActivityView
, View.OnClickListener {
    EditText edit_cal;// 卡路里
    EditText edit_step;// 步数
    Button btn_complete;// 完成

    SettingGoalPresenter presenter;
    /**
     * These hold the values read from the fields at the last click, or the cached ones on start;
     * toast writes them to the cache.
     */
    String targetStep;
    String targetCar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_goal);
        initView();
    }
    @Override
    protected void initView() {
        super.initView();
        inithead(getString(R.string.setting_goal), this, null);
        edit_cal = (EditText) findViewById(R.id.edit_cal);
        edit_step = (EditText) findViewById(R.id.edit_step);
        btn_complete = (Button) findViewById(R.id.btn_complete);
        btn_complete.setOnClickListener(this);

        // Only the step entry decides. If it is cached, the calorie text is taken from the cache
        // even when that entry is missing. If it is not, the presenter must already exist, and
        // initPresenter creates it.
        targetStep = aCache.getAsString(CacheConstants.TARGET_STEP);
        targetCar = aCache.getAsString(CacheConstants.TATGET_CAR);
        if (targetStep == null){
            presenter.getGoal(Constants.User.getInstance().getTelphone(), DeviceList.getUser().getImei());
        } else {
            edit_cal.setText(targetCar);
            edit_step.setText(targetStep);
        }


    }

    @Override
    public void onPresenterDestroy() {
        presenter.onDestroy();
    }
    @Override
    protected void initPresenter() {
        presenter = new SettingGoalPresenter(this);
    }

    @Override
    public void toast(String msg) {
        // The raw field text is cached, so a blank calorie goal is sent as "0" but kept here as
        // the empty text.
        aCache.put(CacheConstants.TARGET_STEP, targetStep);
        aCache.put(CacheConstants.TATGET_CAR, targetCar);
        // Confirming the success dialog finishes the activity.
        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(msg)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onClick(View view) {
        // Values are kept in fields so that toast() can cache them later. Both the step and
        // calorie goals are sent, a blank calorie goal as "0".
        targetStep = edit_step.getText().toString();
        targetCar = edit_cal.getText().toString();
        presenter.setGoal(Constants.User.getInstance().getTelphone(), DeviceList.getUser().getImei(),
                  targetStep, TextUtils.isEmpty(targetCar) ? "0" : targetCar);
    }

    @Override
    public void getGoalInfo(String targetSteps, String targetCarlies) {
        // Server values only fill the fields. targetStep and targetCar keep their values from
        // initView until the next click, so toast caches nothing from here.
        edit_cal.setText(targetCarlies);
        edit_step.setText(targetSteps);
    }

    @Override
    public void setGoalInfoSuccess(String targetStep, String cal) {

    }
}
