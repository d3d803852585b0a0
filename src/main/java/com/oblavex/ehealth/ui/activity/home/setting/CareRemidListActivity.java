/*
 * Shows the reminders for the current device and user phone in a ListView backed by the reminds
 * list, which the adapter reads directly. Each onResume asks the presenter for the list, and
 * getRemindList replaces the list's contents in place before notifying the adapter. A long press
 * asks for confirmation in a warning dialog, then asks the presenter to delete the reminder by its
 * id. delSuccess shows a toast and requests the list again.
 */
package com.oblavex.ehealth.ui.activity.home.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.CareRemindPresenter;
import com.oblavex.ehealth.mvp.view.IcareRemindView;
import com.oblavex.ehealth.network.entity.RemindBean;
import com.oblavex.ehealth.ui.adapter.CareRemindAdapt;

import java.util.ArrayList;
import java.util.List;

/**
 * The wearer's care reminders. Add and a tap open CareRemidEditActivity (a tap with the extra
 * "remidBean"), a long press deletes; the list reloads whenever the screen shows.
 */
public class CareRemidListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, IcareRemindView {
    CareRemindPresenter presenter;
    /**
     * Final and shared with CareRemindAdapt, so it is cleared and refilled rather than replaced. A
     * new list object would leave the adapter reading the old one.
     */
    private final List<RemindBean> reminds = new ArrayList<>();
    private CareRemindAdapt adapt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_queittime_list);
        initView();
    }

    @Override
    protected void initPresenter() {
        presenter = new CareRemindPresenter(this);
    }

    @Override
    public void onPresenterDestroy() {
        presenter.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();
        inithead(getString(R.string.remind), null, null);
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extra is passed here, unlike a row tap, which sends the chosen reminder.
                jump(CareRemidEditActivity.class);
            }
        });
        ListView listview = (ListView) findViewById(R.id.listview);
        adapt = new CareRemindAdapt(this, reminds);
        listview.setAdapter(adapt);
        listview.setOnItemClickListener(this);
        listview.setOnItemLongClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate also picks up changes made in the editor when the
        // user comes back.
        presenter.getRemindList(DeviceList.getUser().getImei(), Constants.User.getInstance().getTelphone());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, CareRemidEditActivity.class);
        // position indexes reminds directly. RemindBean goes in as an extra, so it has to be
        // Serializable or Parcelable.
        intent.putExtra("remidBean", reminds.get(position));
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Taken before the dialog opens, so the confirm acts on this row's id even if the list
        // reloads meanwhile.
        final RemindBean bean = reminds.get(position);
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.del_txt))
                .setConfirmText(getString(R.string.del_confimt))
                .showCancelButton(true)
                .setCancelText(getString(R.string.txt_cannel))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        presenter.delRemind(DeviceList.getUser().getImei(), Constants.User.getInstance().getTelphone(), bean.getRemindId());
                    }
                }).show();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public void getRemindList(List<RemindBean> data) {
        reminds.clear();
        // A null answer leaves the list empty and the adapter shows no rows.
        if (data != null) {
            reminds.addAll(data);
        }
        adapt.notifyDataSetChanged();
    }

    @Override
    public void delSuccess() {
        toastsuccess(getString(R.string.contacts_delsuccess), null);
        // Reloads instead of removing the row locally, so the list matches what the server now
        // holds.
        presenter.getRemindList(DeviceList.getUser().getImei(), Constants.User.getInstance().getTelphone());
    }
}
