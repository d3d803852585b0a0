/*
 * Lists the user's bound devices that lack the counterpart identifier, so one of them can be
 * paired with the device now being bound. Intent extras pick the mode: isWatch decides which
 * serial is read, the header title and tips text, and which field is used for filtering and
 * display. The relate button on a row sets isRelated and calls bindWatch with this device's serial
 * and the row's. The unrelated button binds using only the intent values. bindSuccess reads
 * isRelated to decide whether to open SettingInfoActivity for setup or go straight back to
 * MainActivity.
 */
package com.oblavex.ehealth.ui.activity.home.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.chatlibrary.chat.manager.AppManager;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.BindPresenter;
import com.oblavex.ehealth.mvp.presenter.DevicesPresenter;
import com.oblavex.ehealth.mvp.view.IBindActivityView;
import com.oblavex.ehealth.mvp.view.IdeviceListView;
import com.oblavex.ehealth.ui.MainActivity;
import com.oblavex.mvp.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关联设备
 */
public class RelatedActivity extends BaseActivity implements IdeviceListView,IBindActivityView, View.OnClickListener {
    private RecyclerView recyclerView;
    private LinearLayout btn_unrelated;
    private TextView tvTips;

    private RelatedAdapter adapter;
    private BindPresenter bindPresenter;
    private DevicesPresenter presenter;
    /**
     * Defaults to true, which matches the default used when the extra is read in onCreate.
     */
    private boolean isWatch = true;//是否是手表
    private String watchSN;
    private String bsSN;
    /**
     * Sent to bindWatch as a string, so the default 0 becomes "0".
     */
    private int role = 0;
    private String nickName;
    /**
     * Shared by the two bind paths and bindSuccess. It must be set before the bind result arrives
     * to choose the right follow-up.
     */
    private boolean isRelated = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_related);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        btn_unrelated =  (LinearLayout)findViewById(R.id.btn_unrelated);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        btn_unrelated.setOnClickListener(unrelatedOnClickListener);
        isWatch = getIntent().getBooleanExtra("isWatch", true);
        nickName = getIntent().getStringExtra("nickName");
        role = getIntent().getIntExtra("role", 0);
        // Only one of the two serials is read; the other stays null and is passed on as null to
        // bindWatch and SettingInfoActivity.
        if (isWatch){
            watchSN = getIntent().getStringExtra("watchSN");
        }else {
            bsSN = getIntent().getStringExtra("bsSN");
        }

        // Both branches build the same header map for the right-hand "refresh" text and its
        // colours. Only the title and tips differ. Passing this activity as the listener routes
        // the header's right button to onClick.
        if (!isWatch) {
            Map<String, Object> map = new HashMap<>();
            map.put("txt", getString(R.string.refresh));
            map.put("titleColor", getResources().getColor(R.color.black));
            map.put("rightColor", getResources().getColor(R.color.main));
            inithead(getString(R.string.relate_watch_title), RelatedActivity.this, map);
            tvTips.setText(getString(R.string.related_watch_tips));
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("txt", getString(R.string.refresh));
            map.put("titleColor", getResources().getColor(R.color.black));
            map.put("rightColor", getResources().getColor(R.color.main));
            inithead(getString(R.string.relate_bs_title), RelatedActivity.this, map);
            tvTips.setText(getString(R.string.related_bs_tips));
        }
        // The presenter must already exist here; the list comes back through getDevices.
        presenter.getDevices(Constants.User.getInstance().getTelphone());
    }

    @Override
    protected void initPresenter() {
        presenter = new DevicesPresenter(this);
        bindPresenter = new BindPresenter(RelatedActivity.this);
    }

    @Override
    public void onPresenterDestroy() {
        presenter.onDestroy();
    }

    @Override
    public void getDevices(List<BindDeviceBean> bindDeviceBeans) {
        // Even a null result installs an adapter, so the list area is reset instead of keeping old
        // rows.
        if (bindDeviceBeans == null){
            adapter = new RelatedAdapter(bindDeviceBeans);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        } else {
            List<BindDeviceBean> list = new ArrayList<>();
            for (BindDeviceBean bindDeviceBean : bindDeviceBeans) {
                // TextUtils.isEmpty treats null and "" alike. In watch mode, a bean whose IMEI is
                // empty is kept and a bean that already has an IMEI is dropped. In base-station
                // mode the same test is applied to the serial number.
                if ((isWatch && TextUtils.isEmpty(bindDeviceBean.getImei())) ||
                        (!isWatch && TextUtils.isEmpty(bindDeviceBean.getSerialNumber()))){
                    list.add(bindDeviceBean);
                }
            }
            // A new adapter and layout manager are set on every call, including refreshes.
            adapter = new RelatedAdapter(list);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void needPermissionTransfer(String imei, String serianumber) {

    }

    @Override
    public void msgError(final String errorString) {
        runOnUiThread(new Runnable() {
            public void run() {
                // errorDialog is built once and reused on later errors. Confirming it closes this
                // activity.
                if (errorDialog == null) {
                    errorDialog = new SweetAlertDialog(RelatedActivity.this, 1)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(
                                        SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    RelatedActivity.this.finish();
                                }
                            });
                }
                // A null or empty error message is replaced by a fixed text; any other message is
                // shown as given.
                errorDialog.setTitleText(TextUtils.isEmpty(errorString) ? "未知错误" : "" + errorString).show();
                errorDialog.show();
            }
        });
    }

    @Override
    public void bindSuccessWithoutSetting() {
        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(getString(R.string.bind_success))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(
                            SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        AppManager.finishOtherActivity(MainActivity.class);
                    }
                }).show();
    }

    @Override
    public void bindSuccess() {
        // isRelated is false only on the unrelated-button path. That path continues to
        // SettingInfoActivity with isBinding and isEdit set, and with whichever of watchSN and
        // bsSN this mode read, leaving the other null.
        if (!isRelated){
            LogUtil.e("bindSuccess");
            Intent intent = new Intent(this, SettingInfoActivity.class);
            intent.putExtra("isBinding", true);
            intent.putExtra("IMEI", watchSN);
            intent.putExtra("bsSN", bsSN);
            intent.putExtra("isEdit", true);
            startActivity(intent);
            AppManager.finishOtherActivity(MainActivity.class);
        } else {
            LogUtil.e("关联成功");
            AppManager.finishOtherActivity(MainActivity.class);
        }
    }

    @Override
    public void uploadInfo() {
        new SweetAlertDialog(this, 3)
                .setTitleText(getString(R.string.bind_apply))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(
                            SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        AppManager.finishOtherActivity(MainActivity.class);
                    }
                }).show();
    }

    @Override
    public void uploadSuucess() {

    }

    /**
     * Rows come from the filtered list built in getDevices; each row has its own relate button.
     */
    class RelatedAdapter extends BaseQuickAdapter<BindDeviceBean, MyHolder> {

        @Override
        protected MyHolder createBaseViewHolder(View view) {
            return new MyHolder(view);
        }

        public RelatedAdapter(@Nullable List<BindDeviceBean> data) {
            super(R.layout.related_item_layout, data);
        }

        @Override
        protected void convert(final MyHolder helper, final BindDeviceBean item) {
            // The field shown is the one the filter did not require to be empty. In watch mode the
            // rows have no IMEI, so their serial number is shown.
            helper.setText(R.id.device_name, item.getDeviceName())
                    .setText(R.id.device_sn,
                            isWatch ? item.getSerialNumber() : item.getImei());//手表

            helper.setOnClickListener(R.id.btn_related, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgress();
                    // Set before the request is sent, so bindSuccess sees the related path.
                    isRelated = true;
                        if (isWatch){
                            // bindWatch receives the IMEI first and then the serial. In watch mode
                            // these are this watch and the row's serial; in the other mode they
                            // are the row's IMEI and this device's bsSN.
                            bindPresenter.bindWatch(Constants.User.getInstance().getTelphone(), watchSN, item.getSerialNumber(), nickName, ""+role, isWatch);

                        } else {
                            bindPresenter.bindWatch(Constants.User.getInstance().getTelphone(), item.getImei(), bsSN, nickName, ""+role, isWatch);
                        }
                    }
            });
        }

    }

    /**
     * The adapter's createBaseViewHolder returns this type. setclickable returns the holder so
     * calls can be chained like the BaseViewHolder setters.
     */
    class MyHolder extends BaseViewHolder {
        public MyHolder(View view) {
            super(view);
        }
        public MyHolder setclickable(int viewId, boolean isable){
            View view = getView(viewId);
            view.setClickable(isable);
            return this;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // R.id.right is the header's right button that initHead was given; it reloads the
            // device list.
            case R.id.right://刷新
                presenter.getDevices(Constants.User.getInstance().getTelphone());
                break;
            default:
                break;
        }
    }

        /**
         * Binds with only the serials from the intent, then sets isRelated to false so bindSuccess
         * opens SettingInfoActivity.
         */
        private View.OnClickListener unrelatedOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String tel = Constants.User.getInstance().getTelphone();

                //以无关联关系的方式绑定
                bindPresenter.bindWatch(tel, watchSN, bsSN, nickName, ""+role, isWatch);
                isRelated = false;
            }
        };
}
