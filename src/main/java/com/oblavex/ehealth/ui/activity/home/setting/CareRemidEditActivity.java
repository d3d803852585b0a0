/*
 * Edits one care reminder: a time taken from two wheels, a set of repeat weekdays picked in one
 * dialog, and a label typed or chosen in another. initView builds the widgets and both
 * non-cancelable dialogs. initBundle then loads the reminder passed in, or starts a new one.
 * Weekday choices reach remindBean only when the week dialog is confirmed. The header's confirm
 * button runs setRemind, which checks the inputs and hands everything to CareRemindPresenter. The
 * presenter reports success through toast, whose confirm closes the screen.
 */
package com.oblavex.ehealth.ui.activity.home.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.CareRemindPresenter;
import com.oblavex.ehealth.mvp.view.IcareRemindView;
import com.oblavex.ehealth.network.entity.RemindBean;
import com.oblavex.ehealth.ui.view.FlowRadioGroup;
import com.oblavex.ehealth.ui.view.WheelView;
import com.oblavex.ehealth.util.EmojiFilter;
import com.oblavex.mvp.util.StringUtils;
import com.oblavex.step.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CareRemidEditActivity extends BaseActivity implements View.OnClickListener, IcareRemindView {
    CareRemindPresenter presenter;
    private Widgets widgets;
    private Dialog weekDialog;
    private Dialog inputDialog;
    /**
     * The reminder being edited. Its day fields change only when the week dialog is confirmed, and
     * resetWeekDialog copies them back onto the checkboxes.
     */
    private RemindBean remindBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_remind_edit);
        initView();
        initBundle();
    }

    @Override
    protected void initPresenter() {
        presenter = new CareRemindPresenter(this);
    }

    /**
     * Must run after initView because it moves the wheels and checkboxes that initView creates.
     * Without extras, the wheels keep the current time.
     */
    private void initBundle() {
        if (getIntent().getExtras() == null) {
            remindBean = new RemindBean();

        } else {
            remindBean = (RemindBean) getIntent().getExtras().getSerializable("remidBean");
            // The stored time is split on dots. For example, "08.30" puts the hour wheel at index
            // 8 and the minute wheel at index 30.
            String[] time = remindBean.getTime().split("\\.");
            widgets.startHours.setSeletion(Integer.parseInt(time[0]));
            widgets.startMin.setSeletion(Integer.parseInt(time[1]));
            widgets.inputLabel.setText(remindBean.getRemContext());
            resetWeekDialog();
        }

    }


    @Override
    public void initView() {
        super.initView();
        // The header's right-hand button shows the confirm text in the main color, and its click
        // reaches onClick as R.id.right.
        Map<String, Object> map = new HashMap<>();
        map.put("txt", getString(R.string.confirm));
        map.put("rightColor", getResources().getColor(R.color.main));
        inithead(getString(R.string.remind_txtedit), this, map);

        widgets = new Widgets();
        widgets.weekSelect = getLayoutInflater().inflate(R.layout.dialog_weekselect, null);
        widgets.inputView = getLayoutInflater().inflate(R.layout.dialog_flowinput, null);
        widgets.findViews();
        widgets.findWeekSelectViews();
        widgets.findInputView();
        widgets.repeat.setOnClickListener(this);
        widgets.label.setOnClickListener(this);
        widgets.weekCancel.setOnClickListener(this);
        widgets.weekConfirm.setOnClickListener(this);
        widgets.inputCancel.setOnClickListener(this);
        widgets.inputConfirm.setOnClickListener(this);
        // Input is filtered through EmojiFilter and capped at 20 characters.
        widgets.inputLabel.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(20),});
        // Both dialogs are non-cancelable, so they close only through their own buttons, which
        // keeps the checkbox and label state tied to those handlers.
        weekDialog = new AlertDialog.Builder(this).setView(widgets.weekSelect).setCancelable(false).create();

        inputDialog = new AlertDialog.Builder(this).setView(widgets.inputView).setCancelable(false).create();
        List<String> hourList = new ArrayList<>();
        List<String> minList = new ArrayList<>();
        // Values are zero-padded, so each item's index equals its number. For example, hour 7 is
        // "07" at index 7, which lets setSeletion take a numeric hour or minute directly.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add("" + i);
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minList.add("0" + i);
            } else {
                minList.add("" + i);
            }
        }
        widgets.startHours.setItems(hourList);
        widgets.startMin.setItems(minList);
        // New reminders start at the current hour and minute. initBundle overrides this when a
        // reminder is passed in.
        widgets.startHours.setSeletion(Integer.valueOf(TimeUtils.getDate("HH")));
        widgets.startMin.setSeletion(Integer.valueOf(TimeUtils.getDate("mm")));
    }

    @Override
    public void onPresenterDestroy() {

    }

    /**
     * The weekday check reads the checkboxes, not remindBean. Days saved to the bean are those
     * from the last confirmed week dialog, because week_cancel restores the checkboxes from the
     * bean.
     */
    private void setRemind() {

        String remContext = widgets.inputLabel.getText().toString().trim();
        if (!varifyWeek()) {
            msgWait(R.string.remind_errorhasone);
        } else if (StringUtils.isEmpty(remContext.trim())) {
            msgWait(R.string.remind_hastitle);
        } else {
            presenter.setRemind(DeviceList.getUser().getImei(),
                    Constants.User.getInstance().getTelphone(),
                    remContext,
                    remindBean,
                    StringUtils.getFitTime(widgets.startHours.getSeletedItem()) + ":" +
                            StringUtils.getFitTime(widgets.startMin.getSeletedItem()) + ":" + "00"
            );
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header confirm button is the only path to saving.
            case R.id.right: {
                setRemind();
            }
            break;
            case R.id.repeat: {
                weekDialog.show();
            }
            break;
            case R.id.label: {
                inputDialog.show();
            }
            break;

            case R.id.intput_cancel: {
                inputDialog.dismiss();
            }
            break;
            // Confirming only closes the dialog. The text stays in inputLabel, and setRemind reads
            // it from there.
            case R.id.input_confirm: {

                inputDialog.dismiss();
            }
            break;
            // Cancel throws away unconfirmed ticks by restoring the checkboxes from remindBean.
            case R.id.week_cancel: {
                weekDialog.dismiss();
                resetWeekDialog();
            }
            break;
            // With no day ticked, the dialog stays open after the message, so the bean is only
            // written when at least one day is chosen.
            case R.id.week_confirm: {
                if (!varifyWeek()) {
                    msgWait(R.string.remind_hasoneday);
                    weekDialog.show();
                } else {
                    setRemindWeek();
                    weekDialog.dismiss();
                }

            }
            break;
        }
    }

    /**
     * Every day is first reset to "0" and then set to "1" if its box is ticked. For example,
     * ticking one and five gives Mon and Fri "1" and all other days "0". one through seven map to
     * Monday through Sunday.
     */
    private void setRemindWeek() {
        remindBean.setMon("0");
        remindBean.setTues("0");
        remindBean.setWed("0");
        remindBean.setThur("0");
        remindBean.setFri("0");
        remindBean.setSat("0");
        remindBean.setSun("0");
        if (widgets.one.isChecked()) {
            remindBean.setMon("1");
        }
        if (widgets.two.isChecked()) {
            remindBean.setTues("1");
        }
        if (widgets.three.isChecked()) {
            remindBean.setWed("1");
        }
        if ( widgets.four.isChecked()) {
            remindBean.setThur("1");
        }

        if ( widgets.five.isChecked()) {
            remindBean.setFri("1");
        }

        if (widgets.six.isChecked()) {
            remindBean.setSat("1");
        }

        if (widgets.seven.isChecked()) {
            remindBean.setSun("1");
        }
    }

    /**
     * Mirrors setRemindWeek: it clears all seven boxes, then ticks each day whose field equals
     * "1". It does nothing while remindBean is null.
     */
    private void resetWeekDialog() {
        if (remindBean != null) {
            widgets.one.setChecked(false);
            widgets.two.setChecked(false);
            widgets.three.setChecked(false);
            widgets.four.setChecked(false);
            widgets.five.setChecked(false);
            widgets.six.setChecked(false);
            widgets.seven.setChecked(false);
            if (remindBean.getMon().equals("1")) {
                widgets.one.setChecked(true);
            }
            if (remindBean.getTues().equals("1")) {
                widgets.two.setChecked(true);
            }
            if (remindBean.getWed().equals("1")) {
                widgets.three.setChecked(true);
            }
            if (remindBean.getThur().equals("1")) {
                widgets.four.setChecked(true);
            }

            if (remindBean.getFri().equals("1")) {
                widgets.five.setChecked(true);
            }

            if (remindBean.getSat().equals("1")) {
                widgets.six.setChecked(true);
            }

            if (remindBean.getSun().equals("1")) {
                widgets.seven.setChecked(true);
            }
        }

    }

    /**
     * The success dialog's confirm closes this screen.
     */
    @Override
    public void toast(String msg) {
        toastsuccess(msg, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
                finish();
            }
        });
    }


    /**
     * Returns true when at least one of the seven weekday boxes is ticked.
     */
    private boolean varifyWeek() {
        boolean result = false;

        if (widgets.one.isChecked()) {
            result = true;
        }
        if (widgets.two.isChecked()) {
            result = true;
        }
        if (widgets.three.isChecked()) {
            result = true;
        }

        if (widgets.four.isChecked()) {
            result = true;
        }

        if (widgets.five.isChecked()) {
            result = true;
        }
        if (widgets.six.isChecked()) {
            result = true;
        }
        if (widgets.seven.isChecked()) {
            result = true;
        }
        return result;
    }

    /**
     * Returns true only for the exact string "1". Null or any other value gives false.
     */
    private boolean judgeIsSelect(String day) {
        boolean result = false;
        if (day != null && day.equals("1")) {
            result = true;
        }
        return result;
    }

    @Override
    public void getRemindList(List<RemindBean> remindBeans) {

    }

    @Override
    public void delSuccess() {

    }

    /**
     * Holds views from the activity layout and from the two inflated dialog layouts. weekSelect
     * and inputView must be inflated before findWeekSelectViews and findInputView run, because
     * both look up children inside them.
     */
    private class Widgets {
        View weekSelect;
        CheckBox one;
        CheckBox two;
        CheckBox three;
        CheckBox four;
        CheckBox five;
        CheckBox six;
        CheckBox seven;
        TextView weekCancel;
        TextView weekConfirm;
        View inputView;
        EditText inputLabel;
        TextView inputCancel;
        TextView inputConfirm;
        TextView inputTitle;
        FlowRadioGroup group;
        WheelView startHours;
        WheelView startMin;
        View repeat;
        View label;

        void findViews() {
            startHours = (WheelView) findViewById(R.id.starth);
            startMin = (WheelView) findViewById(R.id.startm);
            repeat = findViewById(R.id.repeat);
            label = findViewById(R.id.label);
        }

        void findWeekSelectViews() {
            one = (CheckBox) weekSelect.findViewById(R.id.one);
            two = (CheckBox) weekSelect.findViewById(R.id.two);
            three = (CheckBox) weekSelect.findViewById(R.id.three);
            four = (CheckBox) weekSelect.findViewById(R.id.four);
            five = (CheckBox) weekSelect.findViewById(R.id.five);
            six = (CheckBox) weekSelect.findViewById(R.id.six);
            seven = (CheckBox) weekSelect.findViewById(R.id.seven);
            weekCancel = (TextView) weekSelect.findViewById(R.id.week_cancel);
            weekConfirm = (TextView) weekSelect.findViewById(R.id.week_confirm);
        }

        void findInputView() {
            inputLabel = (EditText) inputView.findViewById(R.id.input);
            inputCancel = (TextView) inputView.findViewById(R.id.intput_cancel);
            inputConfirm = (TextView) inputView.findViewById(R.id.input_confirm);
            inputTitle = (TextView) inputView.findViewById(R.id.dialog_title);
            group = (FlowRadioGroup) inputView.findViewById(R.id.lable_group);
            // Choosing a label chip copies that radio button's text into inputLabel. If the
            // checked id does not resolve to a RadioButton inside inputView, the exception is
            // printed and the label stays as it was.
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    try {
                        inputLabel.setText(((RadioButton) inputView.findViewById(i)).getText());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
