/*
 * Loads the atrial-fibrillation records page by page for the current watch and the logged-in
 * phone. The first page replaces the list, stores the server's total and shows the no-data view
 * when empty. Later pages, asked for when the list scrolls to its end, are appended until the
 * loaded count reaches that total. A tapped row sends its imei and time to the detail screen.
 */
package com.oblavex.ehealth.ui.activity.health;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.AfPresenter;
import com.oblavex.ehealth.mvp.view.IAFView;
import com.oblavex.ehealth.network.entity.AFBean;

import java.util.List;

/**
 * The watch's atrial-fibrillation records, newest first, page by page; a record opens
 * AfDeatilActivity.
 */
public class AfActivity extends BaseActivity implements IAFView, BaseQuickAdapter.RequestLoadMoreListener {
    AfPresenter presenter;
    RecyclerView afList;
    BaseQuickAdapter<AFBean, BaseViewHolder> adapter;
    /**
     * One-based page index; it is incremented before each further request and never reset.
     */
    int pageIndex = 1;
    /**
     * Stays 0 until the first page arrives; it is taken only from the first page's reply.
     */
    int totalSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_af);
        initView();
        // The presenter must already exist here; initView does not create it.
        presenter.getAfList(DeviceList.getUser().getImei(), Constants.User.getInstance().getTelphone(), pageIndex);
    }

    @Override
    protected void initView() {
        super.initView();
        inithead(getString(R.string.af_title), null, null);
        afList = (RecyclerView) findViewById(R.id.af_list);
        afList.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; the first reply fills it through setNewData.
        adapter = new BaseQuickAdapter<AFBean, BaseViewHolder>(R.layout.item_af, null) {
            @Override
            protected void convert(BaseViewHolder helper, AFBean item) {
                helper.setText(R.id.af_time, item.getTime())
                        .setText(R.id.af_avg, getString(R.string.af_avg, item.getAvgHeart()))
                        .setText(R.id.af_result, item.getResult());
            }
        };
        // Makes the adapter call onLoadMoreRequested when the list reaches its end.
        adapter.setOnLoadMoreListener(this);
        afList.setAdapter(adapter);
        afList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(AfActivity.this, AfDeatilActivity.class);
                intent.putExtra("imei", DeviceList.getUser().getImei());
                // The record's time, together with the imei, is what the detail screen uses to
                // fetch this one record.
                intent.putExtra("time", ((AFBean) adapter.getData().get(position)).getTime());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initPresenter() {
        presenter = new AfPresenter(this);
    }

    @Override
    public void onPresenterDestroy() {
        presenter.onDestroy();
    }

    @Override
    public void getAfList(List<AFBean> data, int total) {
        // Any reply that arrives while pageIndex is 1 counts as the first page.
        if (pageIndex == 1) {
            totalSize = total;
            adapter.setNewData(data);
            if (data == null || data.isEmpty()) {
                // The empty view only appears when the first page has no rows; later empty pages
                // show nothing extra.
                adapter.setEmptyView(getLayoutInflater().inflate(R.layout.entity_nodata, (ViewGroup) afList.getParent(), false));
            }
        } else {
            // A null later page adds nothing, but loading is still marked complete so the footer
            // is not left spinning.
            if (data != null) adapter.addData(data);
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // For example, with a total of 25, once 25 rows are loaded the footer ends instead of
        // asking for more; false keeps the end view visible.
        if (adapter.getData().size() >= totalSize) {
            adapter.loadMoreEnd(false);
        } else {
            // The next page number is raised first, so the reply is handled as a later page and
            // appended.
            pageIndex++;
            presenter.getAfList(DeviceList.getUser().getImei(), Constants.User.getInstance().getTelphone(), pageIndex);
        }
    }
}
