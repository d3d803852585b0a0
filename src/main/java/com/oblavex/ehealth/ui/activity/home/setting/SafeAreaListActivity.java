/*
 * Lists the safe areas stored for the current device and user, and opens an edit screen to add or
 * change one. Each onResume asks SaveAreaPresenter for the list using the device IMEI and the
 * user's phone number. The presenter answers through getSafearea, which refills the list the
 * adapter shows, and setSuccess queries the list again. Deleting goes through the adapter's
 * selection mode. Both edit paths hand the whole list over as JSON, and the stored SELECT_AREA_KEY
 * value decides which edit screen opens.
 */
package com.oblavex.ehealth.ui.activity.home.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oblavex.chatlibrary.chat.XmlUtils;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.SaveAreaPresenter;
import com.oblavex.ehealth.mvp.view.ISafeAreaView;
import com.oblavex.ehealth.network.entity.SaveLocationBean;
import com.oblavex.ehealth.ui.adapter.SafeAreAdapt;
import com.oblavex.mvp.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class SafeAreaListActivity extends BaseActivity implements ISafeAreaView {

    private Widget widgets;
    /**
     * Holds the loaded areas. SafeAreAdapt is built on this same object, so after initview it is
     * only ever changed in place, never reassigned.
     */
    private List<SaveLocationBean> safeAreas;
    private SafeAreAdapt adapt;
    SaveAreaPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_safe_list);
        this.initview();
    }

    @Override
    protected void initPresenter() {
        presenter = new SaveAreaPresenter(this);
    }

    @Override
    public void onPresenterDestroy() {
        presenter.onDestroy();
    }

    private void initview() {
        super.initView();
        this.safeAreas = new ArrayList<>();
        adapt = new SafeAreAdapt(this, safeAreas);

        inithead(getString(R.string.setting_safearea), null, null);

        widgets = new Widget();
        widgets.findViews();

        widgets.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At most five areas are allowed: with five already loaded, size() is 5, so the
                // error message shows and no edit screen opens.
                if (SafeAreaListActivity.this.safeAreas.size() >= 5) {
                    msgError(R.string.safe_error3);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("json", GsonUtils.toJson(safeAreas));
                    // Any stored value other than "CN" opens SafeAreaEditActivityGoogle; "CN",
                    // which is also the default when the key is unset, opens SafeAreaEditActivity.
                    if (!XmlUtils.get("SELECT_AREA_KEY", "CN").equals("CN")) {
                        startMeActivity(SafeAreaEditActivityGoogle.class, bundle);// 跳转到添安全区域界面
                    } else {
                        startMeActivity(SafeAreaEditActivity.class, bundle);// 跳转到添安全区域界面
                    }

                }
            }
        });
        widgets.delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button toggles. The first press only turns on selection in the adapter; the
                // second deletes whatever was marked and turns selection off. Either way the list
                // is redrawn.
                if (adapt.isSelect()) {
                    deleteArea();
                    adapt.setSelect(false);
                } else {
                    adapt.setSelect(true);
                }
                adapt.notifyDataSetChanged();
            }
        });
        widgets.listview.setAdapter(adapt);
        widgets.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("json", GsonUtils.toJson(safeAreas));
                // Unlike the add button, this path also passes the index of the tapped row along
                // with the full list.
                bundle.putInt("position", position);
                if (!XmlUtils.get("SELECT_AREA_KEY", "CN").equals("CN")) {
                    startMeActivity(SafeAreaEditActivityGoogle.class, bundle);
                } else {
                    startMeActivity(SafeAreaEditActivity.class, bundle);
                }
            }

        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Querying here rather than in onCreate reloads the list every time the activity comes
        // back to the front, including on return from either edit screen.
        this.querySafeArea();
    }

    /**
     * 查询安全区域
     */
    public void querySafeArea() {
        setLoadingText(getString(R.string.loading));
        presenter.getSafeArea(DeviceList.getUser().getImei(), Constants.User.getInstance().getTelphone());
    }

    /**
     * 删除安全区域
     */
    public void deleteArea() {
        setLoadingText(getString(R.string.deling));
        showProgress();
        // Each selected area gets its own delete call; each success queries the list again.
        final List<?> removes = adapt.getRemoves();
        for (Object o : removes) {
            SaveLocationBean sb = (SaveLocationBean) o;
            presenter.delSafeArea(DeviceList.getUser().getImei(), Constants.User.getInstance().getTelphone(), sb.getDevice_safe_id());
        }
        // The marked entries are cleared once their delete calls are issued, so the next selection
        // starts empty.
        adapt.clearRemoves();
        hideProgress();
    }


    private class Widget {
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
    public void setSuccess() {
        querySafeArea();
    }

    @Override
    public void getLocation(String getlocation) {

    }

    @Override
    public void getSafearea(List<SaveLocationBean> beans) {
        // A null result empties the list and a non-null one replaces its content. Both update the
        // list in place, so the adapter keeps showing the same object.
        if (beans == null) {
            safeAreas.clear();
            adapt.notifyDataSetChanged();
        } else {
            safeAreas.clear();
            safeAreas.addAll(beans);
            adapt.notifyDataSetChanged();
        }
    }
}
