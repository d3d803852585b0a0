/*
 * Pages the current device's notices from NotifPresenter into a BaseQuickAdapter, appending each
 * page to what is shown. load remembers the page it asked for in requested. getNotif adopts that
 * number as page only when rows came back, so after an empty page the next load-more asks for the
 * same number again. Load-more ends once the shown count reaches the total the server reports.
 */
package com.oblavex.ehealth.ui.activity.home.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.app.MainApplication;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.NotifPresenter;
import com.oblavex.ehealth.mvp.view.INotifPresenter;
import com.oblavex.ehealth.network.response.setting.NotifResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The current device's notices (alarms, requests, device messages), newest first; more load as the
 * list is scrolled to its end. Opening it clears the device's unread count.
 */
public class NotifActivity extends BaseActivity implements INotifPresenter {

    private NotifPresenter presenter;
    private BaseQuickAdapter<MultiItemEntity, BaseViewHolder> adapter;
    private View empty;
    /**
     * Last page that returned rows. It stays 0 until the first rows arrive, so load-more always
     * asks for page + 1.
     */
    private int page;
    /**
     * Page of the latest request; only one request is tracked at a time.
     */
    private int requested;

    @Override
    protected void initPresenter() {
        presenter = new NotifPresenter(this);
    }

    @Override
    public void onPresenterDestroy() {
        presenter.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notif);
        inithead(getString(R.string.notifications), null, null);
        empty = findViewById(R.id.notif_empty);
        RecyclerView list = (RecyclerView) findViewById(R.id.notif_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<MultiItemEntity, BaseViewHolder>(R.layout.item_notif, new ArrayList<MultiItemEntity>()) {
            @Override
            protected void convert(BaseViewHolder helper, MultiItemEntity item) {
                // Every item must be a NotifPresenter.NotifItem; any other MultiItemEntity would
                // fail this cast.
                NotifResponseInfo.NotifBean bean = ((NotifPresenter.NotifItem) item).bean;
                helper.setText(R.id.notif_type, bean.getType())
                        .setText(R.id.notif_content, bean.getContent())
                        .setText(R.id.notif_time, bean.getTime());
            }
        };
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load(page + 1);
            }
        });
        list.setAdapter(adapter);
        // Opening the screen clears this device's unread counter, before anything has loaded.
        MainApplication.notifyCount.remove(DeviceList.getUser().getImei());
        load(1);
    }

    private void load(int page) {
        requested = page;
        presenter.getNotif(DeviceList.getUser().getImei(), DeviceList.getUser().getSerialNumber(),
                Constants.User.getInstance().getTelphone(), page);
    }

    @Override
    public void getNotif(List<MultiItemEntity> rows, int total, int code) {
        if (!rows.isEmpty()) {
            // Example: page 2 requested and 10 rows back sets page to 2. Zero rows back keeps page
            // at 1.
            page = requested;
            adapter.addData(rows);
        }
        // Example: with a total of 25 and 25 rows shown, paging ends. With 20 shown, load-more
        // stays active for the next page.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
        // The empty view depends on all rows loaded so far, not only on this page.
        empty.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }
}
