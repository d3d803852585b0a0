/*
 * Shows the family group members of one device and lets the user invite or edit them. The device
 * key and its type are fixed in onCreateView from the newInstance arguments, falling back to the
 * current DeviceList user, and queryHomeGroupInfo sends them with the signed-in phone to
 * ContactsPresenter. The presenter answers in getHomeGroup, which sorts a copy on a pool thread
 * and has sortList post it into datas, the list ContactsHomeAdapt shows. The group reloads on
 * resume, on requestData and on each ChangeDeviceEvent, and what a row tap allows depends on the
 * user's share flag.
 */
package com.oblavex.ehealth.ui.activity.home.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.app.event.ChangeDeviceEvent;
import com.oblavex.ehealth.base.BaseFragment;
import com.oblavex.ehealth.mvp.presenter.ContactsPresenter;
import com.oblavex.ehealth.mvp.view.IContactsView;
import com.oblavex.ehealth.network.entity.ContactsBean;
import com.oblavex.ehealth.network.entity.FamilyBean;
import com.oblavex.ehealth.ui.adapter.ContactsHomeAdapt;
import com.oblavex.ehealth.util.NameComparents;
import com.oblavex.mvp.util.GsonUtils;
import com.oblavex.mvp.util.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home 首页-联系人 fragment
 */

public class ContactsHomeFragment extends BaseFragment implements AdapterView.OnItemClickListener, IContactsView {

    private Widget widget;
    /*
     * UI
     */
    private View mView;

    /**
     * 数据
     */
    private List<FamilyBean> datas;
    /**
     * Adapter
     */
    private ContactsHomeAdapt adapt;
    private ContactsPresenter presenter;
    /**
     * Device key sent to getHomeGroup, either an IMEI or a serial number; getDeviceType says
     * which, "1" or "2".
     */
    private String getImei;
    private String getDeviceType;
    private String getBg;
    /**
     * Raw Comparator applied to the FamilyBean copy in sortList.
     */
    private Comparator comparents = new NameComparents();

    /**
     * @param imei 设备号
     */
    public static ContactsHomeFragment newInstance(String imei, String device_type, String bg) {
        // Stores the key, its type and a bg value as arguments, which onCreateView reads back.
        ContactsHomeFragment myFragment = new ContactsHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("imei", imei);
        bundle.putString("device_type", device_type);
        bundle.putString("bg", bg);
        myFragment.setArguments(bundle);
        return myFragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            getImei = getArguments().getString("imei");
            getDeviceType = getArguments().getString("device_type");
            getBg = getArguments().getString("bg");
        }
        // Fallback order is the argument key, then the user's IMEI with type "1", then the user's
        // serial number with type "2". With no arguments and an empty IMEI, a serial "S1" gives
        // key "S1" and type "2". A non-empty argument key keeps the argument's device type as
        // given.
        if (TextUtils.isEmpty(getImei)) {
            getImei = DeviceList.getUser().getImei();
            getDeviceType = "1";
        }
        if (TextUtils.isEmpty(getImei)) {
            getImei = DeviceList.getUser().getSerialNumber();
            getDeviceType = "2";
        }
        mView = inflater.inflate(R.layout.fragment_contact, null);

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here lets pushChangeDevice receive ChangeDeviceEvent on the main thread.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        queryHomeGroupInfo();
    }

    @Override
    public void requestData() {
        super.requestData();
        queryHomeGroupInfo();
    }

    @Override
    protected void initPresenter() {
        presenter = new ContactsPresenter(this);
    }

    /**
     * 初始化UI
     */
    @Override
    public void initView() {
        super.initView();
        widget = new Widget();
        widget.findViews();
        datas = new ArrayList<>();
        adapt = new ContactsHomeAdapt(getActivity(), datas);
        widget.btnAdd.setVisibility(View.VISIBLE);
        widget.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                // The invite screen gets the current group serialized to JSON, so it sees whatever
                // datas holds at the moment of the click.
                b.putString("familyList", GsonUtils.toJson(datas));
                startMeActivity(InviteActivity.class, b);
            }
        });

        widget.listView.setAdapter(adapt);

        widget.listView.setOnItemClickListener(this);

        // Visibility was set to VISIBLE just above and is overridden here, so the share flag
        // decides the final state each time initView runs.
        if (DeviceList.getUser().getIsShare().equals("1")) {
            widget.btnAdd.setVisibility(View.GONE);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushChangeDevice(ChangeDeviceEvent e) {
        queryHomeGroupInfo();
    }

    @Override
    public void onPresenterDestroy() {
        presenter.onDestroy();
    }

    private void queryHomeGroupInfo() {
        // showProgress here is matched by hideProgress at the start of getHomeGroup, which runs
        // for a null result too.
        showProgress();
        presenter.getHomeGroup(getImei, getDeviceType, Constants.User.getInstance().getTelphone());
    }


    // 排序数据
    private void sortList(final List<FamilyBean> sorted) {

        Collections.sort(sorted, comparents);

        // 更新UI
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                datas.clear();
                adapt.clear();
                datas.addAll(sorted);
                adapt.notifyDataSetChanged();
            }
        });

    }


    /**
     * item click 事件
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        final FamilyBean bean = datas.get(i);

        // Every row is editable when the share flag is "0"; otherwise only the row whose
        // user_phone equals the signed-in phone opens the editor, and any other row shows the
        // contacts_noadminnodo message. The editor gets "family" "1", the bean and the whole group
        // as JSON.
        if (DeviceList.getUser().getIsShare().equals("0") || bean.getUser_phone().equals(Constants.User.getInstance().getTelphone())) {
            Bundle b = new Bundle();
            b.putString("family", "1");
            b.putSerializable("bean", bean);
            b.putString("familyList", GsonUtils.toJson(datas));
            startMeActivity(ContactEditActivity.class, b);
        } else {
            msgWait(R.string.contacts_noadminnodo);
        }
    }

    /**
     * A null result empties both lists. A non-null result is copied and sorted off the UI thread,
     * and sortList posts the copy into the list with the refresh.
     */
    @Override
    public void getHomeGroup(List<FamilyBean> homeGroup) {
        hideProgress();
        if (homeGroup == null) {
            datas.clear();
            adapt.clear();
            adapt.notifyDataSetChanged();
        } else {
            final List<FamilyBean> sorted = new ArrayList<>(homeGroup);
            ThreadUtils.getPool().execute(new Runnable() {
                @Override
                public void run() {
                    // Locks the class object rather than the instance, so at most one sort runs at
                    // a time across all instances of this fragment.
                    synchronized (ContactsHomeFragment.class) {
                        sortList(sorted);
                    }
                }
            });
        }
    }

    @Override
    public void getContants(List<ContactsBean> contactsBeans) {

    }

    @Override
    public void finshCallBack(String msg) {

    }

    @Override
    public void updateHomeContactsCallBack() {

    }

    @Override
    public void tranAdminCallBack() {

    }

    private class Widget {
        ListView listView;
        LinearLayout btnAdd;

        void findViews() {
            // mView must already be inflated, which holds because findViews is called from
            // initView after onCreateView.
            listView = (ListView) mView.findViewById(R.id.listview);
            btnAdd = (LinearLayout) mView.findViewById(R.id.btn_add);
        }
    }
}
