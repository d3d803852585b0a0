/*
 * Loads the device's group through ContactsPresenter, keyed by the imei when one was passed and
 * otherwise by the serial number, with type "1" or "2" to match. getHomeGroup keeps every member
 * except the current user, and a tap on a row stores its position in picked. The header's confirm
 * button asks for a pick if none was made, otherwise it calls tranAdmin with the picked member's
 * phone. tranAdminCallBack then returns the ids and finishes.
 */
package com.oblavex.ehealth.ui.activity.home.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.ContactsPresenter;
import com.oblavex.ehealth.mvp.view.IContactsView;
import com.oblavex.ehealth.network.entity.ContactsBean;
import com.oblavex.ehealth.network.entity.FamilyBean;
import com.oblavex.ehealth.ui.adapter.TransferAdapt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Before the administrator leaves a device that has other members, one of them is picked to take
 * over. Confirm hands the device to that member and returns RESULT_OK with "Imei", "SerialNumber"
 * and "Bg", so the caller can unbind.
 */
public class PermissionTransferActivity extends BaseActivity implements IContactsView {

    private ContactsPresenter presenter;
    private TransferAdapt adapter;
    private final List<FamilyBean> members = new ArrayList<>();
    /**
     * type follows imei: "1" when an imei came in, "2" when only a serial number did. The same id
     * and type pair is sent with both requests.
     */
    private String imei, serialNumber, type, tel;
    /**
     * -1 means no pick. It is reset whenever the list reloads, since old positions may no longer
     * match.
     */
    private int picked = -1;

    @Override
    protected void initPresenter() {
        presenter = new ContactsPresenter(this);
    }

    @Override
    public void onPresenterDestroy() {
        presenter.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_transfer);
        Map<String, Object> opts = new HashMap<>();
        opts.put("txt", getString(R.string.confirm));
        // The listener reads imei, serialNumber and type only when clicked, so they can be set
        // after inithead.
        inithead(getString(R.string.transfer_title), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (picked < 0) {
                    msgWait(getString(R.string.transfer_tips));
                } else {
                    // picked indexes members, the list with the current user already removed.
                    presenter.tranAdmin(TextUtils.isEmpty(imei) ? serialNumber : imei, type, tel, members.get(picked).getUser_phone());
                }
            }
        }, opts);
        imei = getIntent().getStringExtra("Imei");
        serialNumber = getIntent().getStringExtra("SerialNumber");
        type = TextUtils.isEmpty(imei) ? "2" : "1";
        tel = Constants.User.getInstance().getTelphone();
        RecyclerView list = (RecyclerView) findViewById(R.id.transfer_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TransferAdapt(this, members);
        adapter.setListener(new TransferAdapt.OnClickFamilyListener() {
            @Override
            public void onClickFamilyListener(int position) {
                picked = position;
            }
        });
        list.setAdapter(adapter);
        presenter.getHomeGroup(TextUtils.isEmpty(imei) ? serialNumber : imei, type, tel);
    }

    @Override
    public void getHomeGroup(List<FamilyBean> data) {
        members.clear();
        if (data != null) {
            for (FamilyBean bean : data) {
                // A member with no phone is kept, since equals(null) is false; tel must be
                // non-null here.
                if (!tel.equals(bean.getUser_phone())) {
                    members.add(bean);
                }
            }
        }
        picked = -1;
        adapter.setCount(-1);
    }

    @Override
    public void tranAdminCallBack() {
        Intent result = new Intent();
        result.putExtra("Imei", imei);
        result.putExtra("SerialNumber", serialNumber);
        // Bg is read from the current device rather than from the extras, unlike Imei and
        // SerialNumber, which echo what came in.
        result.putExtra("Bg", com.oblavex.chatlibrary.chat.device.DeviceList.getUser().getB_g());
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * The remaining IContactsView callbacks have no role on this screen.
     */
    @Override
    public void getContants(List<ContactsBean> data) {
    }

    @Override
    public void updateHomeContactsCallBack() {
    }

    @Override
    public void finshCallBack(String code) {
    }
}
