/*
 * Edits one DisturbBean in place. Four wheels hold start hour, start minute, end hour and end
 * minute, and seven checkboxes in a non-cancellable dialog hold the week days. The bean comes from
 * the intent, or is a new one preset to 22:00–07:00 with state "1" and every day on. Day flags
 * reach the bean only when the week dialog is confirmed with at least one day. The times are read
 * from the wheels only when the header's right button sends the bean to the presenter, and
 * setSuccess then returns RESULT_OK.
 */
package com.oblavex.ehealth.ui.activity.home.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.QuietTimePresenter;
import com.oblavex.ehealth.mvp.view.IQuietTimeView;
import com.oblavex.ehealth.network.entity.DisturbBean;
import com.oblavex.ehealth.ui.view.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds a quiet period, or edits the one in the extra "bean" (DisturbBean): start and end time on
 * wheels, the week days in a dialog. Saving returns RESULT_OK.
 */
public class QueitTimeEditActivity extends BaseActivity implements View.OnClickListener, IQuietTimeView {
    /**
     * Checkbox ids with Monday at index 0, matching flags and setFlags index for index.
     */
    private static final int[] DAY_IDS = {R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven};
    QuietTimePresenter presenter;
    private DisturbBean bean;
    /**
     * Order is start hour, start minute, end hour, end minute; both the parse of stored times and
     * the save rely on it.
     */
    private WheelView[] wheels;
    private CheckBox[] days = new CheckBox[7];
    private Dialog weekDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_queittime_edit);
        initView();
    }

    @Override
    protected void initPresenter() {
        presenter = new QuietTimePresenter(this);
    }

    @Override
    public void onPresenterDestroy() {
        presenter.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();
        Map<String, Object> map = new HashMap<>();
        map.put("txt", getString(R.string.confirm));
        inithead(getString(R.string.setting_queittime), this, map);
        wheels = new WheelView[]{(WheelView) findViewById(R.id.starth), (WheelView) findViewById(R.id.startm),
                (WheelView) findViewById(R.id.endh), (WheelView) findViewById(R.id.endm)};
        for (int w = 0; w < wheels.length; w++) {
            List<String> items = new ArrayList<>();
            // Even indexes are hours (00–23) and odd indexes are minutes (00–59). Each item is
            // padded to two digits, so 7 becomes "07" and an item's index equals its value.
            for (int i = 0; i < (w % 2 == 0 ? 24 : 60); i++) {
                items.add(i < 10 ? "0" + i : "" + i);
            }
            wheels[w].setItems(items);
        }
        View weekView = getLayoutInflater().inflate(R.layout.dialog_weekselect, null);
        for (int i = 0; i < 7; i++) {
            days[i] = (CheckBox) weekView.findViewById(DAY_IDS[i]);
        }
        weekView.findViewById(R.id.week_cancel).setOnClickListener(this);
        weekView.findViewById(R.id.week_confirm).setOnClickListener(this);
        // Not cancellable, so it closes only through its own cancel or confirm buttons, both
        // handled in onClick.
        weekDialog = new AlertDialog.Builder(this).setView(weekView).setCancelable(false).create();
        findViewById(R.id.repeat).setOnClickListener(this);

        bean = (DisturbBean) getIntent().getSerializableExtra("bean");
        if (bean == null) {
            bean = new DisturbBean();
            bean.setStartTime("22:00");
            bean.setEndTime("07:00");
            bean.setState("1");
            // setFlags writes into bean, so it has to run after the new bean exists.
            setFlags(new String[]{"1", "1", "1", "1", "1", "1", "1"});
        }
        // Example: "22:00" and "07:00" join to "22:00:07:00", which splits into 22, 00, 07, 00 for
        // the four wheels. Each time must be exactly H:m with one colon for the four parts to line
        // up.
        String[] time = (bean.getStartTime() + ":" + bean.getEndTime()).split(":");
        for (int w = 0; w < wheels.length; w++) {
            wheels[w].setSeletion(Integer.parseInt(time[w]));
        }
        resetDays();
    }

    /**
     * Returns the day flags from Monday to Sunday, the order of DAY_IDS.
     */
    private String[] flags() {
        return new String[]{bean.getMon(), bean.getTues(), bean.getWed(), bean.getThur(), bean.getFri(), bean.getSat(), bean.getSun()};
    }

    private void setFlags(String[] f) {
        bean.setMon(f[0]);
        bean.setTues(f[1]);
        bean.setWed(f[2]);
        bean.setThur(f[3]);
        bean.setFri(f[4]);
        bean.setSat(f[5]);
        bean.setSun(f[6]);
    }

    private void resetDays() {
        String[] f = flags();
        for (int i = 0; i < 7; i++) {
            // Only "1" counts as on; null or any other value shows unchecked.
            days[i].setChecked("1".equals(f[i]));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.repeat:
                weekDialog.show();
                break;
            case R.id.week_cancel:
                weekDialog.dismiss();
                // Cancel restores the checkboxes from the bean, discarding ticks made in the
                // dialog.
                resetDays();
                break;
            case R.id.week_confirm:
                String[] f = new String[7];
                boolean any = false;
                for (int i = 0; i < 7; i++) {
                    f[i] = days[i].isChecked() ? "1" : "0";
                    any |= days[i].isChecked();
                }
                // Example: with all seven unticked, any stays false, so the hint shows and the
                // dialog stays open with nothing stored.
                if (!any) {
                    msgWait(R.string.remind_hasoneday);
                } else {
                    setFlags(f);
                    weekDialog.dismiss();
                }
                break;
            case R.id.right:
                // Example: wheels at 23, 30, 06, 05 give "23:30" and "06:05", since the wheel
                // items are already padded.
                bean.setStartTime(wheels[0].getSeletedItem() + ":" + wheels[1].getSeletedItem());
                bean.setEndTime(wheels[2].getSeletedItem() + ":" + wheels[3].getSeletedItem());
                // Week flags were already stored by week_confirm; state keeps whatever value the
                // bean had.
                presenter.setQuietTime(DeviceList.getUser().getImei(), Constants.User.getInstance().getTelphone(), bean);
                break;
            default:
                break;
        }
    }

    @Override
    public void setSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void getQuietTimeList(List<DisturbBean> data) {
    }
}
