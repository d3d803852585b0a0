/*
 * Hosts two tabs, ContactsHomeFragment for the device's family group and ContactFragment for the
 * contact list, switched by the header's left and right buttons. On creation it reads imei,
 * device_type and bg from the intent, asks DevicesPresenter for the user's bound devices, builds
 * both fragments and shows the first. When the devices arrive in getDevices, the one matching the
 * intent's key becomes the current DeviceList user, which the fragments read when they query.
 */
package com.oblavex.ehealth.ui.activity.home.contacts;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblavex.chatlibrary.chat.XmlUtils;
import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.base.BaseFragment;
import com.oblavex.ehealth.mvp.presenter.DevicesPresenter;
import com.oblavex.ehealth.mvp.view.IdeviceListView;
import com.oblavex.mvp.CacheConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表Activity
 */
public class ContactsListActivity extends BaseActivity implements View.OnClickListener, IdeviceListView {
    private List<BaseFragment> fragments;
    /**
     * Index into fragments of the tab shown; -1 means none is shown yet, so switchTab has nothing
     * to hide on its first call.
     */
    private int index = -1;
    private Widgets widgets;
    private DevicesPresenter presenter;
    private String imei;
    private String device_type;
    private String bg;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_contacts_list);

        initView();
        inithead(getString(R.string.invite_familym), null, null);

    }

    @Override
    protected void requestData() {
        super.requestData();
        // switchTab(0) returns at once when tab 0 is already shown; only the first fragment gets
        // requestData, while ContactFragment loads from its own onResume.
        switchTab(0);
        fragments.get(0).requestData();

    }

    @Override
    protected void initPresenter() {
        presenter = new DevicesPresenter(this);
    }

    @Override
    protected void initView() {

        widgets = new Widgets();
        widgets.findViews();
        widgets.head_left.setOnClickListener(this);
        widgets.head_right.setOnClickListener(this);

        if (getIntent() != null) {
            imei = getIntent().getStringExtra("imei");
            device_type = getIntent().getStringExtra("device_type");
            bg = getIntent().getStringExtra("bg");
            // The presenter must already exist here, since getDevices is called on it before the
            // fragments are built.
            presenter.getDevices(Constants.User.getInstance().getTelphone());
        }

        fragments = new ArrayList<>();
        // With no imei extra the plain fragment is used, and it falls back to the current
        // DeviceList user's IMEI or serial number.
        fragments.add(imei == null ? new ContactsHomeFragment() : ContactsHomeFragment.newInstance(imei, device_type, bg));
        fragments.add(new ContactFragment());

        // 首先显示第一个
        switchTab(0);

    }


    @Override
    public void onPresenterDestroy() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_left:
                switchTab(0);
                break;
            case R.id.head_right:
                switchTab(1);
                break;
        }
    }

    /**
     * 切换UI
     */
    public void switchTab(int page) {
        // A tap on the tab already shown does nothing.
        if (page == index) {
            return;
        }
        if (page == 0) {
            widgets.head_left.setSelected(true);
            widgets.head_right.setSelected(false);
        } else {
            widgets.head_left.setSelected(false);
            widgets.head_right.setSelected(true);
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment f = fragments.get(page);
        if (index > -1) {
            transaction.hide(fragments.get(index));
        }
        // A fragment is added to the container only once; later switches just hide and show it, so
        // its view and loaded list survive tab changes.
        if (f.isAdded()) {
            transaction.show(f);
        } else {
            transaction.add(R.id.fragment, f);
            transaction.show(f);
        }
        transaction.commit();
        index = page;
    }


    private class Widgets {
        ImageButton back;
        TextView head_left;
        TextView head_right;

        void findViews() {
            back = (ImageButton) findViewById(R.id.left);
            head_left = (TextView) findViewById(R.id.head_left);
            head_right = (TextView) findViewById(R.id.head_right);

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        }
    }

    @Override
    public void getDevices(List<BindDeviceBean> beanList) {
        // The list is stored even when null or empty, before any matching.
        DeviceList.setList(beanList);
        if (beanList != null && beanList.size() > 0) {
            for (BindDeviceBean bindDeviceBean : beanList) {
                // device_type "1" matches the key against each device's IMEI, "2" against its
                // serial number, and any other type leaves the current user unchanged. For
                // example, type "2" with key "S1" selects the first device whose serial is "S1".
                if ("1".equals(device_type)) {
                    if (bindDeviceBean.getImei().equals(imei)) {
                        // The previous user's family user name is carried onto the matched device
                        // before it replaces the current user, and the device id is cached under
                        // DEVICE_ID.
                        final String userName = DeviceList.getUser().getFamilyUserName();
                        bindDeviceBean.setFamilyUserName(userName);
                        DeviceList.setUser(bindDeviceBean);
                        XmlUtils.put(CacheConstants.DEVICE_ID, bindDeviceBean.getId());
                        break;
                    }
                } else if ("2".equals(device_type)) {
                    if (bindDeviceBean.getSerialNumber().equals(imei)) {
                        final String userName = DeviceList.getUser().getFamilyUserName();
                        bindDeviceBean.setFamilyUserName(userName);
                        DeviceList.setUser(bindDeviceBean);
                        XmlUtils.put(CacheConstants.DEVICE_ID, bindDeviceBean.getId());
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void needPermissionTransfer(String imei, String serianumber) {

    }
}
