/*
 * Shows the contact list for the current device. queryContact asks ContactsPresenter for contacts
 * keyed by the device IMEI or serial number and the signed-in phone, and the presenter answers
 * through the IContactsView callbacks, of which only getContants acts here. The result is sorted
 * on a ThreadUtils pool thread and then written on the UI thread into contactsBeans, the list the
 * ContactAdapt was built on. Tapping a row or the add button opens ContactEditActivity, and the
 * list reloads on every onResume, so changes made there show on return.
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
import android.widget.ListView;

import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.base.BaseFragment;
import com.oblavex.ehealth.mvp.presenter.ContactsPresenter;
import com.oblavex.ehealth.mvp.view.IContactsView;
import com.oblavex.ehealth.network.entity.ContactsBean;
import com.oblavex.ehealth.network.entity.FamilyBean;
import com.oblavex.ehealth.ui.adapter.ContactAdapt;
import com.oblavex.ehealth.util.ContactsComparents;
import com.oblavex.mvp.util.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 首页联系人 (通讯录)
 */

public class ContactFragment extends BaseFragment implements AdapterView.OnItemClickListener, IContactsView {

    private View mView;
    /**
     * Backing list handed to the adapter in initView; after that it is only cleared and refilled,
     * never reassigned, so the adapter keeps seeing the same object.
     */
    private List<ContactsBean> contactsBeans;
    private ContactAdapt adapt;

    ContactsPresenter presenter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; mView is kept because initView looks up the list and the add
        // button through it, so it must be set before initView runs.
        mView = inflater.inflate(R.layout.fragment_contact, null);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    protected void initPresenter() {
        presenter = new ContactsPresenter(this);
    }


    @Override
    public void initView() {
        super.initView();
        // initView runs from onViewCreated, so a fresh list and adapter are built each time the
        // view is created.
        contactsBeans = new ArrayList<>();
        adapt = new ContactAdapt(getActivity(), contactsBeans);
        ListView apListView = (ListView) mView.findViewById(R.id.listview);
        apListView.setAdapter(adapt);
        apListView.setOnItemClickListener(this);
        mView.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                // The add path sends "family" as "0" with no bean, while a row tap sends the same
                // flag plus the tapped contact.
                b.putString("family", "0");
                startMeActivity(ContactEditActivity.class, b);
            }
        });
    }

    @Override
    public void requestData() {
        super.requestData();
        queryContact();
    }

    @Override
    public void onPresenterDestroy() {
        presenter.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        queryContact();
    }

    private void queryContact() {
        // A non-empty IMEI selects query type "1" with the IMEI; otherwise the serial number is
        // sent with type "2". For example, an empty IMEI and serial "S1" give getContacts("S1",
        // "2", phone).
        if (!TextUtils.isEmpty(DeviceList.getUser().getImei())) {
            presenter.getContacts(DeviceList.getUser().getImei(), "1", Constants.User.getInstance().getTelphone());
        } else {
            presenter.getContacts(DeviceList.getUser().getSerialNumber(), "2", Constants.User.getInstance().getTelphone());
        }
    }

    @Override
    public void getHomeGroup(List<FamilyBean> homeGroup) {

    }

    /**
     * A null result empties the list and refreshes it right away. Otherwise the contents are
     * replaced once sortList has sorted a copy on the pool thread.
     */
    @Override
    public void getContants(List<ContactsBean> contactsBeans) {
        if (contactsBeans == null) {
            this.contactsBeans.clear();
            adapt.notifyDataSetChanged();
        } else {
            final List<ContactsBean> sorted = new ArrayList<>(contactsBeans);
            // sort off the UI thread, sortList refreshes the adapter afterwards
            ThreadUtils.getPool().execute(new Runnable() {
                @Override
                public void run() {
                    sortList(sorted);
                }
            });
        }
    }

    private void sortList(final List<ContactsBean> sorted) {
        Collections.sort(sorted, new ContactsComparents());
        // Collections.sort runs on a pool thread on a copy, but the adapter's list and
        // notifyDataSetChanged belong to the UI thread, so the sorted copy is posted back.
        Activity activity = getActivity();
        // The fragment may have been detached while the pool thread sorted; then there is no
        // activity to post to, and the result is dropped.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                contactsBeans.clear();
                adapt.clear();
                contactsBeans.addAll(sorted);
                adapt.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void finshCallBack(String msg) {

    }

    @Override
    public void updateHomeContactsCallBack() {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes contactsBeans directly, which lines up with the rows because the
        // adapter shows this same list.
        ContactsBean bean = contactsBeans.get(i);
        Bundle b = new Bundle();
        b.putString("family", "0");
        b.putSerializable("bean", bean);
        startMeActivity(ContactEditActivity.class, b);
    }

    @Override
    public void tranAdminCallBack() {

    }
}
