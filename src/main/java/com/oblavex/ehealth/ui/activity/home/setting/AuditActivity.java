/*
 * Lists the pending applications to join a device and lets the user approve or refuse each one.
 * onCreate works out which device identifier to query. Then queryAuditList asks AudioPresenter for
 * one page of applications. The presenter answers through getAuditList, auditsuccess or
 * getapplyFail, and those callbacks refill the shared applyList in place and refresh the adapter.
 * Approve and refuse each open a confirm dialog before auditUser sends the decision. The success
 * dialog's confirm sets page back to 1 and reloads the list.
 */
package com.oblavex.ehealth.ui.activity.home.setting;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.app.dao.bean.UnreadPushBean;
import com.oblavex.ehealth.app.dao.impl.UnreadBeanDao;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.AudioPresenter;
import com.oblavex.ehealth.mvp.view.IAuditView;
import com.oblavex.ehealth.network.entity.ApplyFamilyBean;
import com.oblavex.ehealth.ui.adapter.AuditAdapt;
import com.oblavex.mvp.util.DateUtils;
import com.oblavex.mvp.util.XmlUtils;

import java.util.ArrayList;
import java.util.List;

public class AuditActivity extends BaseActivity implements IAuditView, SwipeRefreshLayout.OnRefreshListener, AuditAdapt.AuditCallBack {
    AudioPresenter presenter;
    SwipeRefreshLayout id_swipe_ly;
    private AuditAdapt auditAdapt;
    private List<ApplyFamilyBean> applyList;

    /**
     * The 1-based page that the next queryAuditList requests. getAuditList raises it after each
     * successful load, and the success dialog's confirm resets it to 1.
     */
    private int page = 1;
    private int PAGE_SIZE = 10;
    /**
     * Identifier of the device whose applications are shown. When getDeviceType is "1" it goes in
     * the presenter's first identifier slot. Any other value, null included, puts it in the second
     * slot.
     */
    private String getImei;
    private String getDeviceType;

    @Override
    protected void initPresenter() {
        presenter = new AudioPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_audit);
        initView();
        if (getIntent() != null) {
            getImei = getIntent().getStringExtra("imei");
            getDeviceType = getIntent().getStringExtra("device_type");
        }

        // The fallback order is the intent's imei, then the device user's imei as type "1", then
        // the user's serial number as type "2". If the intent supplies an imei but no device_type,
        // getDeviceType stays null, and queries and audits pass the id in the non-imei slot.
        if (TextUtils.isEmpty(getImei)) {
            getImei = DeviceList.getUser().getImei();
            getDeviceType = "1";
        }

        if (TextUtils.isEmpty(getImei)) {
            getImei = DeviceList.getUser().getSerialNumber();
            getDeviceType = "2";
        }

        queryAuditList();
    }

    @Override
    protected void requestData() {
        super.requestData();
        queryAuditList();
    }

    @Override
    public void initView() {
        super.initView();
        inithead(getString(R.string.setting_audit), null, null);
        // Inflated without a parent, so the footer's layout params come from the ListView when it
        // is added.
        View footView = getLayoutInflater().inflate(R.layout.item_list_foot, null);
        TextView contentText = (TextView) footView.findViewById(R.id.content);
        contentText.setText(getString(R.string.audio_txt));
        ListView listView = (ListView) findViewById(R.id.listview);
        id_swipe_ly = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        id_swipe_ly.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        id_swipe_ly.setOnRefreshListener(this);
        // The adapter keeps this same list instance, so every refresh clears and refills it in
        // place and then calls notifyDataSetChanged instead of replacing it.
        applyList = new ArrayList<>();
        auditAdapt = new AuditAdapt(this, applyList, this);

        // The footer is added before setAdapter, which older Android versions require. Passing
        // false makes it non-selectable, so clicks on the footer are not handled as list items.
        listView.addFooterView(footView, null, false);

        listView.setAdapter(auditAdapt);
    }

    @Override
    public void onPresenterDestroy() {
        presenter.onDestroy();
    }

    private void queryAuditList() {

        setLoadingText(getString(R.string.loading));
        // The presenter takes separate imei and serial-number arguments. The id goes into exactly
        // one of them, and the other is null.
        if ("1".equals(getDeviceType)) {
            presenter.getApplyList(getImei, null,
                    Constants.User.getInstance().getTelphone(), PAGE_SIZE, page);
        } else {
            presenter.getApplyList(null, getImei,
                    Constants.User.getInstance().getTelphone(), PAGE_SIZE, page);
        }
    }

    /**
     * 重置未读消息
     */
    private void resetUnread() {

        // Looks up the record keyed by the signed-in user's imei with type 1, not by getImei. If
        // no record exists, nothing changes.
        UnreadPushBean unread = UnreadBeanDao.queryByImei(DeviceList.getUser().getImei(), 1);
        if (unread != null) {
            unread.setNumber(0);
            unread.setLastReadTime(DateUtils.getNowTime(DateUtils.dateFormat3));
            UnreadBeanDao.update(unread);
        }
    }

    /**
     * 家人审核
     *
     * @param statue 1 同意  2 拒绝
     */
    private void auditUser(ApplyFamilyBean bean, int statue) {

        // statue follows the javadoc above. The dialogs below pass 1 from agree and 2 from refuse,
        // and the device id slot is chosen the same way as in queryAuditList.
        if ("1".equals(getDeviceType)) {
            presenter.audioUser(Constants.User.getInstance().getTelphone(), getImei, null,
                    bean.getApply_id(), bean.getUser_phone(), statue);
        } else {
            presenter.audioUser(Constants.User.getInstance().getTelphone(), null, getImei,
                    bean.getApply_id(), bean.getUser_phone(), statue);
        }
    }

    private void showAgreeDialog(final ApplyFamilyBean bean) {
        // Cancel only dismisses the dialog. Confirm sends the approval first and then dismisses,
        // so closing the dialog never cancels a request that has already been sent.
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.remind))
                .setContentText(getString(R.string.audio_txt_agree) + bean.getUser_phone() + getString(R.string.audio_txt1_agree))
                .showCancelButton(true)
                .setCancelText(getString(R.string.cancel))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                })
                .setConfirmText(getString(R.string.confirm))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        auditUser(bean, 1);
                        sweetAlertDialog.dismiss();
                    }
                })
                .show();
    }

    private void showRefusedDialog(final ApplyFamilyBean bean) {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.remind))
                .setContentText(getString(R.string.audio_txt_refuse) + bean.getUser_phone() + getString(R.string.audio_txt1_refuse))
                .showCancelButton(true)
                .setCancelText(getString(R.string.cancel))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                })
                .setConfirmText(getString(R.string.confirm))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        auditUser(bean, 2);
                        sweetAlertDialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void getAuditList(List<ApplyFamilyBean> applyFamilyBeans, String lastUpdateTime) {

        id_swipe_ly.setRefreshing(false);

        if (applyFamilyBeans == null) {
            applyList.clear();
            auditAdapt.notifyDataSetChanged();
        } else {
            // Saves the server's update time and the local load time in XmlUtils. Only a non-null
            // result updates them, and the unread count is reset to zero at the same moment.
            XmlUtils.put("audit_updateTime", lastUpdateTime);
            applyList.clear();
            applyList.addAll(applyFamilyBeans);
            auditAdapt.notifyDataSetChanged();
            page++;
            resetUnread();
            XmlUtils.put("auditTime", DateUtils.getNowTime("yyyy-MM-dd HH:mm:SS"));
        }
    }

    @Override
    public void auditsuccess(int resid) {
        // For resid 1, the success dialog's confirm reloads from page 1. Any other value
        // re-queries page 1 with size 10 of this screen's device.
        if (resid == 1) {
            toast(R.string.audio_ok);
        } else {
            presenter.getApplyList("1".equals(getDeviceType) ? getImei : null, getImei, Constants.User.getInstance().getTelphone(), 10, 1);
        }

    }

    @Override
    public void toast(int regId) {

        // After the user confirms, page goes back to 1 before the reload, so the list restarts
        // from the first page once an audit succeeds.
        toastsuccess(getString(regId), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
                page = 1;
                queryAuditList();
            }
        });
    }

    @Override
    public void getapplyFail(int code) {
        // Code 2 empties the list and clears the unread count. Code -2 shows a warning whose
        // confirm closes this screen. Any other code changes nothing.
        switch (code) {
            case 2:
                applyList.clear();
                auditAdapt.notifyDataSetChanged();
                resetUnread();
                break;
            case -2:
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.audio_error))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                finish();
                            }
                        })
                        .show();
                break;


        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh always asks for page 1 with size 10 of this screen's device. It leaves
        // page unchanged.
        presenter.getApplyList("1".equals(getDeviceType) ? getImei : null, getImei, Constants.User.getInstance().getTelphone(), 10, 1);
    }

    /**
     * The footer is not selectable, so position always indexes an application row in applyList.
     */
    @Override
    public void onAgreeClicked(int position) {
        showAgreeDialog(applyList.get(position));
    }

    @Override
    public void onRefusedClicked(int position) {
        showRefusedDialog(applyList.get(position));
    }
}
