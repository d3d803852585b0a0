/*
 * Lets the user view and edit a watch device's reminder settings and submit them through two
 * presenters. The settings cover blood pressure and heart-rate limits, the sedentary reminder
 * window and interval, heart-rate sampling, the step goal and a white-list switch. initView wires
 * the views and asks SettingPresenter for the current heart-rate, blood-pressure and white-list
 * settings. The presenter answers through the ISettingView callbacks, which fill the views and
 * keep the server values so the is...Changed checks can compare against them. Every edit path
 * first checks isEdit and otherwise shows a no-permission message. Leaving goes through
 * showFinishDialog, which offers to submit when anything differs from what was loaded.
 */
package com.oblavex.ehealth.ui.activity.home;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.githang.statusbar.StatusBarCompat;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.SettingGoalPresenter;
import com.oblavex.ehealth.mvp.presenter.SettingPresenter;
import com.oblavex.ehealth.mvp.view.ISettingView;
import com.oblavex.ehealth.network.response.device.BpSettingResponseInfo;
import com.oblavex.ehealth.network.response.device.DeviceInfoResponseInfo;
import com.oblavex.ehealth.network.response.device.GetHealthSettingResponseInfo;
import com.oblavex.ehealth.network.response.device.HrSettingResponseInfo;
import com.oblavex.ehealth.network.response.device.SedentaryResponseInfo;
import com.oblavex.ehealth.network.response.device.WhiteListResponseInfo;
import com.oblavex.ehealth.network.response.setting.GetAfSettingResponseInfo;
import com.oblavex.ehealth.ui.activity.home.setting.SettingInfoActivity;
import com.oblavex.ehealth.ui.view.CircleImage;
import com.oblavex.ehealth.ui.view.ExpandableLayout;
import com.oblavex.ehealth.ui.view.wheelview.LoopView;
import com.oblavex.ehealth.ui.view.widget.HorizontalWheelView;
import com.oblavex.mvp.CacheConstants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click and focus listener and as the view for both SettingPresenter and
 * SettingGoalPresenter, so both presenters report back through the callbacks near the end of this
 * class.
 */
public class DeviceSettingActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener, ISettingView.ISettingActivityView, ISettingView.ISettingGoalActivityView {

    CircleImage header_img;
    ToggleButton setting_white_togglebtn;
    /**
     * Expandable sections: each header's toggle decides through showHideView whether the section's
     * content is shown, while the step section is expanded once in initView and has no toggle.
     */
    ExpandableLayout layout_jiuzuo;

    ExpandableLayout layout_step;
    ExpandableLayout layout_health;

    ExpandableLayout layout_hr;

    FrameLayout healthContent;
    /**
     * shu_* and shou_* hold the two blood pressure limit pairs that onSubmitListener sends as
     * diastolic and systolic max/min; they are written by showSelectTimeDialog and healthSetting.
     */
    TextView shu_max, shu_min, shou_max, shou_min;
    FrameLayout stepContent;
    EditText edt_target;
    FrameLayout jiuzuoContent;
    /**
     * Sedentary reminder window kept as separate hour and minute texts, joined by getTime on
     * submit; jiuzuo_item holds the reminder interval chosen from periods.
     */
    TextView jiuzuo_starthour, jiuzuo_startmin;
    TextView jiuzuo_endhour, jiuzuo_endmin, jiuzuo_item;
    FrameLayout hrContent;
    /**
     * Heart-rate limits, plus hr_item, the sampling interval chosen from a fixed list of 5, 10, 15
     * or 20.
     */
    TextView heart_max, heart_min, hr_item;

    ToggleButton setting_health_togglebtn;
    ToggleButton setting_sedentary_togglebtn;

    ToggleButton setting_hr_togglebtn;
    TextView health_item;

    /**
     * Wheel contents filled once in onCreate: hours "00".."23" (24 entries), mins "00".."59" (60
     * entries), periods 15 to 180 in steps of 15 (12 entries).
     */
    private List<String> hours = new ArrayList<>();
    private List<String> mins = new ArrayList<>();
    private List<String> periods = new ArrayList<>();
    /**
     * bpshu holds "0".."200" and bpshou "0".."250", both without zero padding, while hrs holds
     * "30".."250"; the range dialogs locate the current value in them by exact string match with
     * indexOf.
     */
    private List<String> bpshu = new ArrayList<>();
    private List<String> bpshou = new ArrayList<>();
    private List<String> hrs = new ArrayList<>();

    private View stepview;
    /**
     * Step goal as loaded from the cache in initView; isTargetChanged compares the edit text
     * against it.
     */
    private String defaultTarget;

    /**
     * Last values delivered by the presenter callbacks; the change checks treat a null reference
     * as a change.
     */
    private SedentaryResponseInfo sedentaryResponseInfo;
    private GetHealthSettingResponseInfo getHealthSettingResponseInfo;
    private HrSettingResponseInfo hrSettingResponseInfo;
    private BpSettingResponseInfo bpSettingResponseInfo;
    private GetAfSettingResponseInfo getAfSettingResponseInfo;
    /**
     * White-list state as last reported by whiteListSetting, the baseline for isWhiteListChanged.
     */
    private boolean isWhiteList;

    @Override
    protected void initPresenter() {
        // Both presenters take this activity as their view: presenter serves the device settings
        // calls and goalPresenter the step goal.
        presenter = new SettingPresenter(this);
        goalPresenter = new SettingGoalPresenter(this);
    }

    /**
     * True only when the shared user's isShare flag is "0"; each editing path checks it and
     * otherwise shows the no-permission message.
     */
    private boolean isEdit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_device);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.main));
        // isEdit must be set before initView runs, because initView reads it to lock the step goal
        // field.
        if (DeviceList.getUser().getIsShare().equals("0"))
            isEdit = true;
        else
            isEdit = false;
        initView();

        // One pass from 0 to 250 fills all picker lists, each keeping only indices in its own
        // range. For example i = 7 adds "07" to hours and mins but "7" to bpshu and bpshou, and
        // nothing to hrs or periods. i = 45 adds to mins, bpshu, bpshou, hrs and periods but not
        // to hours.
        for (int i = 0; i <= 250; i++) {
            if (i < 10) {
                hours.add("0" + i);
                mins.add("0" + i);
            } else {
                if (i < 24) {
                    hours.add(i + "");
                }
                if (i < 60)
                    mins.add(i + "");
            }
            if (i <= 200)
                bpshu.add(String.valueOf(i));
            bpshou.add(String.valueOf(i));

            if (i >= 30)
                hrs.add(String.valueOf(i));

            // Multiples of 15 from 15 through 180, twelve entries in all.
            if (i >= 15 && i <= 180 && i % 15 == 0) {
                periods.add(String.valueOf(i));
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Device info is requested on each resume, but only when the user has a non-empty IMEI;
        // the result arrives in getInfo.
        if (!DeviceList.getUser().getImei().equals("")) {
            presenter.getdeviceInfo(Constants.User.getInstance().getTelphone(), DeviceList.getUser().getImei(), DeviceList.getUser().getSerialNumber());
        }

    }

    @Override
    protected void initView() {
        super.initView();
        TextView public_title = (TextView) findViewById(R.id.title);
        ImageView public_left = (ImageView) findViewById(R.id.left);
        // The toolbar back arrow goes through the same unsaved-changes check as the back key.
        public_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFinishDialog();
            }
        });
        public_title.setText(getString(R.string.setting_device));

        header_img = (CircleImage) findViewById(R.id.header_img);
        setting_white_togglebtn = (ToggleButton) findViewById(R.id.setting_white_togglebtn);
        layout_jiuzuo = (ExpandableLayout) findViewById(R.id.layout_jiuzuo);
        layout_step = (ExpandableLayout) findViewById(R.id.setting_step);

        layout_health = (ExpandableLayout) findViewById(R.id.layout_health);
        layout_hr = (ExpandableLayout) findViewById(R.id.layout_hr);

        // Rows in the health section open the range pickers, and health_item opens the interval
        // picker; all are handled in onClick.
        healthContent = layout_health.getContentLayout();
        shu_max = (TextView) healthContent.findViewById(R.id.shu_max);
        shu_min = (TextView) healthContent.findViewById(R.id.shu_min);
        shou_max = (TextView) healthContent.findViewById(R.id.shou_max);
        shou_min = (TextView) healthContent.findViewById(R.id.shou_min);
        healthContent.findViewById(R.id.linear_shu).setOnClickListener(this);
        healthContent.findViewById(R.id.linear_shou).setOnClickListener(this);
        health_item = (TextView) healthContent.findViewById(R.id.health_item);
        health_item.setOnClickListener(this);

        FrameLayout stepHeader = layout_step.getHeaderLayout();
        // Header made non-clickable, as for the other sections below; expansion is driven by
        // showHideView from the toggles and the server callbacks.
        stepHeader.setClickable(false);
        stepContent = layout_step.getContentLayout();
        edt_target = (EditText) stepContent.findViewById(R.id.edt_target);
        stepview = stepContent.findViewById(R.id.stepview);
        // Users without edit rights get a disabled goal field with stepview made visible, and a
        // tap on stepview shows the no-permission message through onClick.
        if (!isEdit) {
            edt_target.setEnabled(false);
            stepview.setVisibility(View.VISIBLE);
            stepview.setOnClickListener(this);
        }
        // The step section has no toggle, so it is expanded once here.
        layout_step.show();

        //获取目标步数
        String targetStep = aCache.getAsString(CacheConstants.TARGET_STEP);
        // Falls back to 10000 when nothing is cached; the same value becomes defaultTarget, the
        // baseline for change detection.
        targetStep = TextUtils.isEmpty(targetStep) ? "10000" : targetStep;
        defaultTarget = targetStep;
        edt_target.setText(defaultTarget);
        FrameLayout healthHeader = layout_health.getHeaderLayout();
        healthHeader.setClickable(false);
        setting_health_togglebtn = (ToggleButton) healthHeader.findViewById(R.id.setting_health_togglebtn);
        setting_health_togglebtn.setOnClickListener(this);


        //久坐
        jiuzuoContent = layout_jiuzuo.getContentLayout();

        // Rows open the start time, end time and interval pickers; the handling is in onClick.
        jiuzuoContent.findViewById(R.id.linear_jiuzuo_starttime).setOnClickListener(this);
        jiuzuoContent.findViewById(R.id.linear_jiuzuo_endtime).setOnClickListener(this);
        jiuzuoContent.findViewById(R.id.linear_jiuzuo_periodic).setOnClickListener(this);

        jiuzuo_starthour = (TextView) jiuzuoContent.findViewById(R.id.jiuzuo_starthour);
        jiuzuo_startmin = (TextView) jiuzuoContent.findViewById(R.id.jiuzuo_startmin);
        jiuzuo_endhour = (TextView) jiuzuoContent.findViewById(R.id.jiuzuo_endhour);
        jiuzuo_endmin = (TextView) jiuzuoContent.findViewById(R.id.jiuzuo_endmin);
        jiuzuo_item = (TextView) jiuzuoContent.findViewById(R.id.jiuzuo_item);
        jiuzuo_item.setOnClickListener(this);

        FrameLayout jiuzuoHeader = layout_jiuzuo.getHeaderLayout();
        jiuzuoHeader.setClickable(false);
        setting_sedentary_togglebtn = (ToggleButton) jiuzuoHeader.findViewById(R.id.setting_sedentary_togglebtn);
        setting_sedentary_togglebtn.setOnClickListener(this);

        //取心率
        hrContent = layout_hr.getContentLayout();
        heart_max = (TextView) hrContent.findViewById(R.id.heart_max);
        heart_min = (TextView) hrContent.findViewById(R.id.heart_min);
        hrContent.findViewById(R.id.linear_hr).setOnClickListener(this);
        hr_item = (TextView) hrContent.findViewById(R.id.hr_item);
        hr_item.setOnClickListener(this);
        FrameLayout hrHeader = layout_hr.getHeaderLayout();
        hrHeader.setClickable(false);
        setting_hr_togglebtn = (ToggleButton) hrHeader.findViewById(R.id.setting_hr_togglebtn);
        setting_hr_togglebtn.setOnClickListener(this);


        // The white-list toggle handles its clicks in place. A ToggleButton has already flipped
        // when its listener runs, so isChecked is the new state.
        setting_white_togglebtn = (ToggleButton) findViewById(R.id.setting_white_togglebtn);
        setting_white_togglebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = setting_white_togglebtn.isChecked();
                // Editable: switching on asks for confirmation first, switching off is kept. Not
                // editable: the click is undone, e.g. from off the click makes isChecked true and
                // setChecked(false) restores it.
                if (isEdit) {

                    if (isChecked) {
                        showWhiteListDialog();

                    } else {
                        setting_white_togglebtn.setChecked(false);
                    }
                } else {
                    showNotPremission();
                    setting_white_togglebtn.setChecked(!isChecked ? true : false);
                }


            }
        });
        // A single success dialog reused by toast(); confirming it dismisses it and closes the
        // activity.
        successDig = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                finish();
            }
        });


        // Fetches the current heart-rate, blood-pressure and white-list settings; results arrive
        // in hrSetting, bloodSetting and whiteListSetting.
        presenter.gethrSetting(Constants.User.getInstance().getTelphone(), DeviceList.getUser().getImei());
        presenter.getBloodSetting(Constants.User.getInstance().getTelphone(), DeviceList.getUser().getImei());
        presenter.getWhiteListSetting( DeviceList.getUser().getImei());

    }

    private SweetAlertDialog noPermissionDialog = null;

    /**
     * Created on first use and reused afterwards; show is skipped while it is already visible, so
     * repeated taps open it only once.
     */
    private void showNotPremission() {
        if (noPermissionDialog == null) {
            noPermissionDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            noPermissionDialog.setTitleText(getString(R.string._no_premission));
        }
        if (!noPermissionDialog.isShowing())
            noPermissionDialog.show();
    }

    /**
     * Asks the user to confirm turning the white list on. showConfirmdMsg gets a confirm action
     * that sets the toggle on. The warning dialog in confirmDialog is built once, and on later
     * calls gets its texts and both listeners set again; its cancel turns the toggle off and its
     * confirm only dismisses.
     */
    private void showWhiteListDialog() {
        showConfirmdMsg(getString(R.string.white_tips), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                setting_white_togglebtn.setChecked(true);
            }
        });
        if (confirmDialog == null) {
            confirmDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.white_tips))
                    .showCancelButton(true)
                    .setConfirmText(getString(R.string.confirm))
                    .setCancelText(getString(R.string.txt_cannel))
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            setting_white_togglebtn.setChecked(false);
                        }
                    }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    });
        } else {
            confirmDialog.setTitleText(getString(R.string.white_tips))
                    .showCancelButton(true)
                    .setConfirmText(getString(R.string.confirm))
                    .setCancelText(getString(R.string.txt_cannel))
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            setting_white_togglebtn.setChecked(false);
                        }
                    }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    });
        }
        confirmDialog.show();
    }

    /**
     * Submission is refused unless the user's share flag is "0", checked here against the user
     * rather than through isEdit.
     */
    private void onSubmitListener() {
        if (!DeviceList.getUser().getIsShare().equals("0")) {
            msgError(R.string._no_premission);
        } else {
            // Values go as the views show them, except that getTime turns an empty sedentary hour
            // or minute into "99". The report switch and report time are fixed at false and null.
            boolean is = presenter.healthSetting(DeviceList.getUser().getImei(),
                    Constants.User.getInstance().getTelphone(),
                    setting_health_togglebtn.isChecked(),//健康提醒
                    shu_max.getText().toString(),//舒张压最大值
                    getText(shu_min),//舒张压最小值
                    getText(shou_max),//收缩压最大值
                    getText(shou_min),//收缩压最小值
                    getText(heart_max),//心率最大值
                    getText(heart_min),//心率最小值

                    setting_sedentary_togglebtn.isChecked(),//久坐提醒
                    getText(jiuzuo_item),//久坐提醒间隔时间
                    getTime(jiuzuo_starthour, jiuzuo_startmin),//久坐提醒开始时间
                    getTime(jiuzuo_endhour, jiuzuo_endmin),//久坐提醒结束时间
                    setting_hr_togglebtn.isChecked(),   //取心率
                    getText(hr_item),    //取心率提醒间隔
                    false, //目标报告开关
                    getText(health_item),  //健康提醒间隔时间
                    null,  //报告提醒时间
                    setting_white_togglebtn.isChecked());
            // The step goal is sent only when healthSetting returns true, with the trimmed text
            // from the EditText overload of getText and a fixed "0" as the last argument.
            if (is) {
                goalPresenter.setGoal(Constants.User.getInstance().getTelphone(), DeviceList.getUser().getImei(), getText(edt_target), "0");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Switch cases read the state the click has already produced. Editable users expand or
        // collapse the matching section, and others get the previous state restored plus the
        // no-permission message.
        boolean ischecked;

        switch (view.getId()) {
            case R.id.setting_person:
                jump(SettingInfoActivity.class);
                Log.e("TAG", "================jump6===================");
                return;
            // Submits directly, without the unsaved-changes prompt that the back paths use.
            case R.id.finish:
                onSubmitListener();
                return;
            case R.id.setting_health_togglebtn:
                ischecked = setting_health_togglebtn.isChecked();
                if (!isEdit) {
                    showNotPremission();
                    setting_health_togglebtn.setChecked(ischecked ? false : true);
                } else
                    showHideView(ischecked, layout_health);
                return;
            // Range pickers: an empty title puts the dialog in max/min mode, and isTime false
            // makes confirm reject a max below its min.
            case R.id.linear_shou:

                showSelectTimeDialog(shou_max, shou_min, "", getString(R.string.recent_measured_unit),
                        getString(R.string.recent_measured_unit), bpshou, bpshou, false);
                return;
            case R.id.linear_shu:
                showSelectTimeDialog(shu_max, shu_min, "", getString(R.string.recent_measured_unit),
                        getString(R.string.recent_measured_unit), bpshu, bpshu, false);
                return;
            // The health reminder interval offers only 5, 10, 15 or 20; the list is built fresh on
            // each tap.
            case R.id.health_item: {
                List<String> data = new ArrayList<>();
                data.add("5");
                data.add("10");
                data.add("15");
                data.add("20");
                showSelectPeriodDialog(health_item, data);
            }
            return;
            case R.id.setting_hr_togglebtn:
                ischecked = setting_hr_togglebtn.isChecked();
                if (!isEdit) {
                    showNotPremission();
                    setting_hr_togglebtn.setChecked(ischecked ? false : true);
                } else
                    showHideView(ischecked, layout_hr);
                return;
            case R.id.linear_hr:
                showSelectTimeDialog(heart_max, heart_min, "", getString(R.string.hr_unit_type), getString(R.string.hr_unit_type), hrs, hrs, false);
                return;
            case R.id.hr_item:
                List<String> data = new ArrayList<>();
                data.add("5");
                data.add("10");
                data.add("15");
                data.add("20");
                showSelectPeriodDialog(hr_item, data);
                return;
            case R.id.setting_sedentary_togglebtn:
                ischecked = setting_sedentary_togglebtn.isChecked();
                if (!isEdit) {
                    showNotPremission();
                    setting_sedentary_togglebtn.setChecked(ischecked ? false : true);
                } else
                    showHideView(ischecked, layout_jiuzuo);
                return;
            // Time pickers: a title switches the dialog to hour/minute mode, and isTime true
            // copies both wheels on confirm without comparing them.
            case R.id.linear_jiuzuo_starttime: {
                showSelectTimeDialog(jiuzuo_starthour, jiuzuo_startmin, getString(R.string.setting_time), getString(R.string.txt_hour),
                        getString(R.string.txt_min), hours, mins, true);
            }
            return;
            case R.id.linear_jiuzuo_endtime: {
                showSelectTimeDialog(jiuzuo_endhour, jiuzuo_endmin, getString(R.string.setting_time), getString(R.string.txt_hour),
                        getString(R.string.txt_min), hours, mins, true);
            }
            return;

            case R.id.jiuzuo_item:
                showSelectPeriodDialog(jiuzuo_item, periods);
                return;
            // stepview is visible only for users without edit rights, so this case always answers
            // with the no-permission message.
            case R.id.stepview:
                showNotPremission();
                return;
        }
    }


    /**
     * Expands the section for true and collapses it for false.
     */
    private void showHideView(boolean ischecked, ExpandableLayout layout) {
        if (ischecked) {
            layout.show();
        } else {
            layout.hide();
        }
    }

    /**
     * Returns "" for a null view; the pickers use it to read the current value they search for.
     */
    private String getText(TextView textView) {
        return textView != null ? textView.getText().toString() : "";
    }

    /**
     * Shows a horizontal wheel over the given list, starting at the entry equal to the view's
     * current text. On confirm it writes the chosen entry back; cancel leaves the text unchanged.
     * Without edit rights it shows only the error message.
     */
    private void showSelectPeriodDialog(final TextView tvPeriod, final List<String> periods) {
        if (!isEdit) {
            msgError(R.string._no_premission);
        } else {
            final HorizontalWheelView wheelView;
            View outerView = LayoutInflater.from(this).inflate(R.layout.dialog_select_period, null);
            wheelView = (HorizontalWheelView) outerView.findViewById(R.id.wv_number);

            wheelView.setAdapter(new HorizontalWheelView.WheelAdapter() {
                @Override
                protected int getItemCount() {
                    return periods.size();
                }

                @Override
                protected String getItem(int index) {
                    return periods.get(index);
                }
            });

            // If the current text is not in the list, indexOf yields -1 and that value is passed
            // to setCurrentItem.
            wheelView.setCurrentItem(periods.indexOf(getText(tvPeriod)));
            Button btnCancel = (Button) outerView.findViewById(R.id.cancel_button);
            Button btnConfirm = (Button) outerView.findViewById(R.id.confirm_button);

            final AlertDialog dialog = new AlertDialog.Builder(this, R.style.alert_dialog)
                    .setView(outerView)
                    .create();

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    tvPeriod.setText(periods.get(wheelView.getCurrentItem()));
                }
            });
            dialog.show();
        }
    }

    /**
     * Builds the same period picker as showSelectPeriodDialog, with the same permission check and
     * the same write-back on confirm.
     */
    private void showSelectPeriodDialog2(final TextView tvPeriod, final List<String> periods) {
        if (!isEdit) {
            msgError(R.string._no_premission);
        } else {
            final HorizontalWheelView wheelView;
            View outerView = LayoutInflater.from(this).inflate(R.layout.dialog_select_period, null);
            wheelView = (HorizontalWheelView) outerView.findViewById(R.id.wv_number);

            wheelView.setAdapter(new HorizontalWheelView.WheelAdapter() {
                @Override
                protected int getItemCount() {
                    return periods.size();
                }

                @Override
                protected String getItem(int index) {
                    return periods.get(index);
                }
            });

            wheelView.setCurrentItem(periods.indexOf(getText(tvPeriod)));
            Button btnCancel = (Button) outerView.findViewById(R.id.cancel_button);
            Button btnConfirm = (Button) outerView.findViewById(R.id.confirm_button);

            final AlertDialog dialog = new AlertDialog.Builder(this, R.style.alert_dialog)
                    .setView(outerView)
                    .create();

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    tvPeriod.setText(periods.get(wheelView.getCurrentItem()));
                }
            });
            dialog.show();
        }
    }


    /**
     * Two-wheel picker for both time windows and value ranges: maxs feeds the left wheel and mins
     * the right, each starting at the index of its view's current text. With isTime the selections
     * are copied as they are. Otherwise both are parsed as ints: a choice of 90 over 120 shows the
     * error toast and leaves both views unchanged, while 140 over 90 is written.
     */
    private void showSelectTimeDialog(final TextView editHour, final TextView editMin, String title, String hour_uint,

                                      String min_unit, final List<String> maxs, final List<String> mins, final boolean isTime) {

        if (!isEdit) {
            showNotPremission();
        } else {
            View outerView = LayoutInflater.from(this).inflate(R.layout.dialog_select_time, null);
            TextView tvTitle = (TextView) outerView.findViewById(R.id.title_text);
            TextView tvHourUnit = (TextView) outerView.findViewById(R.id.tv_hour_unit);
            TextView tvMinUnit = (TextView) outerView.findViewById(R.id.tv_min_unit);

            TextView tvMax = (TextView) outerView.findViewById(R.id.tvMax);
            TextView tvMin = (TextView) outerView.findViewById(R.id.tvMin);
            TextView maxUnit = (TextView) outerView.findViewById(R.id.max_unit);
            TextView minUnit = (TextView) outerView.findViewById(R.id.min_unit);

            tvHourUnit.setText(hour_uint);
            tvMinUnit.setText(min_unit);

            // maxUnit and minUnit receive the unit texts but stay hidden in both layouts below.
            maxUnit.setText(hour_uint);
            minUnit.setText(min_unit);

            final LoopView wheelViewHour = (LoopView) outerView.findViewById(R.id.wheelViewHour);
            final LoopView wheelViewMin = (LoopView) outerView.findViewById(R.id.wheelViewMin);
            Button btnCancel = (Button) outerView.findViewById(R.id.cancel_button);
            Button btnConfirm = (Button) outerView.findViewById(R.id.confirm_button);

            wheelViewHour.setItems(maxs);
            wheelViewMin.setItems(mins);
            wheelViewHour.setInitPosition(maxs.indexOf(getText(editHour)));
            wheelViewMin.setInitPosition(mins.indexOf(getText(editMin)));
            // An empty title means range mode: the max/min captions take the place of the title
            // and the hour/minute unit labels.
            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
                tvMax.setVisibility(View.VISIBLE);
                tvMin.setVisibility(View.VISIBLE);
                tvHourUnit.setVisibility(View.GONE);
                tvMinUnit.setVisibility(View.GONE);
                maxUnit.setVisibility(View.GONE);
                minUnit.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvMax.setVisibility(View.GONE);
                tvMin.setVisibility(View.GONE);
                tvHourUnit.setVisibility(View.VISIBLE);
                tvMinUnit.setVisibility(View.VISIBLE);
                maxUnit.setVisibility(View.GONE);
                minUnit.setVisibility(View.GONE);
                tvTitle.setText(title);
            }

            final AlertDialog dialog = new AlertDialog.Builder(this, R.style.alert_dialog)
                    .setView(outerView)
                    .create();

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (isTime) {
                        editHour.setText(maxs.get(wheelViewHour.getSelectedItem()));
                        editMin.setText(mins.get(wheelViewMin.getSelectedItem()));
                    } else {
                        // Every entry of bpshu, bpshou and hrs is a plain decimal string, so these
                        // parses succeed for the lists onClick passes with isTime false.
                        int max = Integer.parseInt(maxs.get(wheelViewHour.getSelectedItem()));
                        int min = Integer.parseInt(mins.get(wheelViewMin.getSelectedItem()));
                        if (max < min) {
                            Toast.makeText(DeviceSettingActivity.this, getString(R.string.error_setting), Toast.LENGTH_SHORT).show();
                        } else {
                            editHour.setText(maxs.get(wheelViewHour.getSelectedItem()));
                            editMin.setText(mins.get(wheelViewMin.getSelectedItem()));
                        }
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Reacts only when focus is gained, and then only to tell a user without edit rights that the
     * value cannot be changed.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (!isEdit)
                msgError(R.string._no_premission);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to showFinishDialog instead of closing directly, and false is
        // returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showFinishDialog();
            return false;
        }
        return false;
    }

    private boolean isTargetChanged() {
        // Plain string comparison with the cached baseline, without trimming.
        String currentTarget = edt_target.getText().toString();
        return !currentTarget.equals(defaultTarget);
    }

    /**
     * Reports no change only when a server value exists and both the monitoring switch and the
     * period text equal it. With no server value yet it reports a change, so leaving prompts to
     * save.
     */
    private boolean isHrChanged() {
        if (hrSettingResponseInfo != null) {
            boolean is = setting_hr_togglebtn.isChecked();
            if (hrSettingResponseInfo.getMonitoronoff() == is && hrSettingResponseInfo.getPeriod().equals(hr_item.getText().toString())) {
                return false;
            } else

                return true;
        }
        return true;
    }

    /**
     * A null server value counts as changed. Otherwise the switch, start hour and minute, end hour
     * and minute and interval must all equal the shown text for no change. For example, a shown
     * start hour "08" against a server "8" counts as changed.
     */
    private boolean isJiuzuoChanged() {
        return                sedentaryResponseInfo == null || !(setting_sedentary_togglebtn.isChecked() == sedentaryResponseInfo.getSedentaryRem() &&
                           sedentaryResponseInfo.getStartHour().equals(jiuzuo_starthour.getText().toString()) &&
                        sedentaryResponseInfo.getStartMin().equals(jiuzuo_startmin.getText().toString())&&
                        sedentaryResponseInfo.getEndHour().equals(jiuzuo_endhour.getText().toString())&&
                        sedentaryResponseInfo.getEndMin().equals(jiuzuo_endmin.getText().toString())&&
                        sedentaryResponseInfo.getSedentaryRemPeriod().equals(jiuzuo_item.getText().toString())
                );
    }

    /**
     * Same rule for the health block: the reminder switch and all six limits must equal the server
     * values for no change.
     */
    private boolean isHealthChanged() {
        return getHealthSettingResponseInfo == null || !(getHealthSettingResponseInfo.getHealthyrem() == setting_health_togglebtn.isChecked() &&
                           getHealthSettingResponseInfo.getDiastolicvalmax().equals(shu_max.getText().toString() )&&
                        getHealthSettingResponseInfo.getDiastolicvalmin().equals(shu_min.getText().toString())&&
                        getHealthSettingResponseInfo.getSystolicvalmax().equals(shou_max.getText().toString())&&
                        getHealthSettingResponseInfo.getSystolicvalmin().equals(shou_min.getText().toString()) &&
                        getHealthSettingResponseInfo.getHeartratemax().equals(heart_max.getText().toString())&&
                        getHealthSettingResponseInfo.getHeartratemin().equals(heart_min.getText().toString()));
    }

    private boolean isWhiteListChanged(){
        return  isWhiteList != setting_white_togglebtn.isChecked();
    }

    /**
     * Finishes at once when none of the five checks reports a change. Otherwise a warning offers a
     * choice: cancel discards the edits and finishes, while confirm dismisses and submits without
     * finishing here.
     */
    private void showFinishDialog() {
        if (!isTargetChanged() && !isJiuzuoChanged() && !isHealthChanged() && !isHrChanged() &&!isWhiteListChanged()) {
            finish();
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.not_save))
                    .showCancelButton(true)
                    .setConfirmText(getString(R.string.confirm))
                    .setCancelText(getString(R.string.txt_cannel))
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            finish();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            onSubmitListener();
                        }
                    })
                    .show();
        }
    }

    /**
     * Success dialog and presenters, created in initView and initPresenter.
     */
    SweetAlertDialog successDig;
    SettingPresenter presenter;
    SettingGoalPresenter goalPresenter;


    @Override
    public void getInfo(DeviceInfoResponseInfo info) {
        // Loads the device's head image, using R.drawable.header through getOptions, and caches
        // the whole info object under DEVICEINFO.
        ImageLoader.getInstance().displayImage(info.getDevice_head(), header_img, getOptions(R.drawable.header));
        aCache.put(CacheConstants.DEVICEINFO, info);
    }

    @Override
    public void hrSetting(HrSettingResponseInfo info) {
        // Keeps the server values for isHrChanged and mirrors them into the switch, the section
        // and the interval text.
        hrSettingResponseInfo = info;
        setting_hr_togglebtn.setChecked(info.getMonitoronoff());
        showHideView(info.getMonitoronoff(), layout_hr);
        hr_item.setText(info.getPeriod());
    }

    @Override
    public void bloodSetting(BpSettingResponseInfo info) {
        // Drives the same health switch, section and interval view as healthSetting, so whichever
        // of the two arrives last decides the switch state.
        bpSettingResponseInfo = info;
        setting_health_togglebtn.setChecked(info.getMonitoronoff());
        showHideView(info.getMonitoronoff(), layout_health);
        health_item.setText(info.getPeriod());
    }

    @Override
    public void jiuzuoSetting(SedentaryResponseInfo info) {
        // Keeps the values for isJiuzuoChanged and shows them as received. The time picker
        // preselects them only when they match the zero-padded entries in hours and mins.
        sedentaryResponseInfo = info;
        setting_sedentary_togglebtn.setChecked(info.getSedentaryRem());
        showHideView(info.getSedentaryRem(), layout_jiuzuo);
        jiuzuo_starthour.setText(info.getStartHour());
        jiuzuo_startmin.setText(info.getStartMin());
        jiuzuo_endhour.setText(info.getEndHour());
        jiuzuo_endmin.setText(info.getEndMin());
        jiuzuo_item.setText(info.getSedentaryRemPeriod());
    }

    @Override
    public void healthSetting(GetHealthSettingResponseInfo info) {
        // Keeps the values for isHealthChanged and fills the switch and all six limit texts.
        getHealthSettingResponseInfo = info;
        setting_health_togglebtn.setChecked(info.getHealthyrem());
        showHideView(info.getHealthyrem(), layout_health);
        shu_max.setText(info.getDiastolicvalmax());
        shu_min.setText(info.getDiastolicvalmin());
        shou_max.setText(info.getSystolicvalmax());
        shou_min.setText(info.getSystolicvalmin());
        heart_max.setText(info.getHeartratemax());
        heart_min.setText(info.getHeartratemin());
    }

    @Override
    public void afSeeting(GetAfSettingResponseInfo info) {
    }

    @Override
    public void whiteListSetting(WhiteListResponseInfo info) {
        // "1" means on, and any other value, null included, means off; calling equals on the
        // literal means a null value causes no exception. The result also becomes the isWhiteList
        // baseline.
        if ("1".equals(info.getIsWhiteList())) {
            isWhiteList=true;
            setting_white_togglebtn.setChecked(true);
        } else {
            isWhiteList=false;
            setting_white_togglebtn.setChecked(false);
        }
    }


    /**
     * Overload chosen for EditText arguments such as edt_target; unlike the TextView version it
     * trims and has no null check.
     */
    private String getText(EditText txt) {
        return txt.getText().toString().trim();
    }

    /**
     * Joins hour and minute as "hour:min" and puts "99" in place of an empty part: "08" and ""
     * give "08:99", and two empty texts give "99:99".
     */
    private String getTime(TextView hour, TextView min) {
        String shour = getText(hour);
        String smin = getText(min);

        StringBuilder builder = new StringBuilder();
        if (shour.equals("")) {
            shour = "99";
        }
        builder.append(shour).append(":");

        if (smin.equals("")) {
            smin = "99";
        }
        builder.append(smin);
        return builder.toString();
    }


    @Override
    public void toast(String msg) {
        // Shows the presenter's message in the shared success dialog, whose confirm closes the
        // activity; if the dialog is already showing, only its title changes.
        successDig.setTitleText(msg);
        if (!successDig.isShowing())
            successDig.show();
    }

    @Override
    public void onPresenterDestroy() {
        // Passes the teardown to the settings presenter.
        presenter.onDestroy();
    }

    @Override
    public void getGoalInfo(String targetStep, String targetCarlies) {
        // Shows the goal reported by goalPresenter without changing defaultTarget, so
        // isTargetChanged still compares against the value read in initView.
        edt_target.setText(targetStep);
    }

    @Override
    public void setGoalInfoSuccess(String targetStep, String targetCarlies) {
        // Caches the saved goal under TARGET_STEP, which initView reads as the starting value next
        // time.
        aCache.put(CacheConstants.TARGET_STEP, targetStep);

    }

}
