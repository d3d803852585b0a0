/*
 * Shows the current device's do-not-disturb periods in a list and lets the user add, edit or
 * delete them. The list is fetched through the presenter using the device IMEI and the user's
 * phone number, and it arrives in getQuietTimeList. Adding and editing both open
 * QueitTimeEditActivity with request code 1, and any RESULT_OK return reloads the list. A long
 * press asks for confirmation and then deletes through the presenter. setSuccess reloads the list
 * once the user dismisses the success toast.
 */
package com.oblavex.ehealth.ui.activity.home.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.QuietTimePresenter;
import com.oblavex.ehealth.mvp.view.IQuietTimeView;
import com.oblavex.ehealth.network.entity.DisturbBean;
import com.oblavex.ehealth.ui.adapter.QueitTimeAdapt;

import java.util.ArrayList;
import java.util.List;

/**
 * 免打扰列表
 */

public class QueitTimeListActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IQuietTimeView {
    private Widgets widgets;
    private QueitTimeAdapt adapt;
    /**
     * The same list object is handed to the adapter, so getQuietTimeList clears and refills it in
     * place and then notifies the adapter.
     */
    private List<DisturbBean> quietTimes;
    /**
     * Created in initPresenter; queryQuietTime and delQuietTime both use it, so it must be set
     * before initView runs.
     */
    QuietTimePresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_queittime_list);
        initView();
    }

    @Override
    protected void initPresenter() {
        presenter = new QuietTimePresenter(this);
    }

    /**
     * The data list is created before the adapter that wraps it. The footer is added before
     * setAdapter, which older ListView versions require.
     */
    public void initView() {
        super.initView();
        quietTimes = new ArrayList<>();
        inithead(getString(R.string.setting_queittime), null, null);
        widgets = new Widgets();
        widgets.findViews();
        widgets.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QueitTimeListActivity.this, QueitTimeEditActivity.class);
                // An empty intent opens the editor in add mode; only an edit passes a "bean"
                // extra.
                startActivityForResult(intent, 1);
            }
        });

        View footView = getLayoutInflater().inflate(R.layout.item_list_foot, null);
        TextView content = (TextView) footView.findViewById(R.id.content);
        content.setText(R.string.quite_foottxt);
        // The footer is passed as not selectable, so tapping it does not reach onItemClick, where
        // its position (equal to the list size) would be out of range.
        widgets.listview.addFooterView(footView, null, false);

        adapt = new QueitTimeAdapt(this, quietTimes);
        widgets.listview.setAdapter(adapt);
        widgets.listview.setOnItemClickListener(this);
        widgets.listview.setOnItemLongClickListener(this);
        queryQuietTime();
    }


    @Override
    public void onPresenterDestroy() {

    }

    private void queryQuietTime() {
        // Both keys come from global singletons; the result comes back through getQuietTimeList.
        presenter.getQuietTimeList(DeviceList.getUser().getImei(), Constants.User.getInstance().getTelphone());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //编辑、添加免打扰
        if (resultCode == RESULT_OK) {
            queryQuietTime();

        }
    }

    private void delQuietTime(DisturbBean bean) {
        // The loading text is shown first; a successful delete comes back through setSuccess.
        setLoadingText(getString(R.string.deling));
        presenter.delQuietTime(DeviceList.getUser().getImei(), Constants.User.getInstance().getTelphone(), bean.getDevice_time_id());
    }


    private class Widgets {
        View add;
        View delete;
        ListView listview;

        void findViews() {

            add = findViewById(R.id.add);
            delete = findViewById(R.id.delete);
            listview = (ListView) findViewById(R.id.listview);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //编辑免打扰
        DisturbBean disturbBean = quietTimes.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", disturbBean);

        Intent intent = new Intent(QueitTimeListActivity.this, QueitTimeEditActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Declared final so the confirm listener can capture it; the delete runs only after
        // confirmation.
        final DisturbBean bean = quietTimes.get(position);
        new SweetAlertDialog(this, 1)
                .setConfirmText(getString(R.string.del_confimt))
                .showCancelButton(true)
                .setCancelText(getString(R.string.txt_cannel))
                .setTitleText(getString(R.string.del_txt))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        delQuietTime(bean);
                        sweetAlertDialog.dismiss();
                    }
                }).show();

        // Returning true consumes the long press, so onItemClick does not also fire for the same
        // touch.
        return true;
    }


    @Override
    public void setSuccess() {
        // The reload happens only after the user closes the toast, not right after the delete
        // succeeds.
        toastsuccess(getString(R.string.contacts_delsuccess), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
                queryQuietTime();
            }
        });

    }

    @Override
    public void getQuietTimeList(List<DisturbBean> disturbBeans) {
        // A null result is treated as an empty list, so old rows are cleared rather than left on
        // screen.
        if (disturbBeans == null){
            quietTimes.clear();
            adapt.notifyDataSetChanged();
        }else {
            quietTimes.clear();
            quietTimes.addAll(disturbBeans);
            adapt.notifyDataSetChanged();
        }

    }
}
