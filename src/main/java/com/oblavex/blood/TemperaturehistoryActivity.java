/*
 * Shows a paged list of daily temperature summaries (maximum, minimum and average) and opens a
 * per-day screen when a row is tapped. onCreate reads the optional "imei" and "bg" extras and asks
 * TemperatureActivityPresenter for page 1. When an imei is present the device-specific request is
 * used, otherwise the page-only one, and onRefresh and onLoadMoreRequested follow the same rule.
 * Results arrive in getHeartRateList(list, total), which adds the received rows to
 * mCurrentCounter. onLoadMoreRequested compares that count with totalSize to fetch the next page
 * or end the list, and onFailed rolls the page number back.
 */
package com.oblavex.blood;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.oblavex.blood.entity.TemperatureData;
import com.oblavex.blood.mp.ITemperatureActivityView;
import com.oblavex.blood.mp.TemperatureActivityPresenter;
import com.oblavex.mvp.util.DateUtils;
import com.oblavex.mvp.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TemperaturehistoryActivity extends BaseActivity implements ITemperatureActivityView, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    ImageButton back;
    RecyclerView bloodView;
    TempAdapter adapter;
    TemperatureActivityPresenter presenter;
    int pageIndex = 1;
    TextView title;
    String imei ;
    String bg;
    /**
     * Total record count reported with page 1.
     */
    int totalSize = 0;
    /**
     * Sum of rows received since the last reset; only onRefresh resets it to 0.
     */
    int mCurrentCounter = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_temperature_history);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.temperature));
        bloodView = (RecyclerView) findViewById(R.id.tem_history);
        adapter = new TempAdapter(null);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        bloodView.setLayoutManager(manager);
        adapter.setOnLoadMoreListener(this);
        bloodView.setAdapter(adapter);
        bloodView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        bloodView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's time is reformatted from DateUtils.dateFormat3 to year-month-day and
                // passed to TempRateActivity as the "time" extra.
                String time = DateUtils.getNowTime(((TemperatureData) adapter.getData().get(position)).getTime(), DateUtils.dateFormat3, "yyyy-MM-dd");
                Intent mIntent = new Intent(TemperaturehistoryActivity.this, TempRateActivity.class);
                mIntent.putExtra("time", time);
                startActivity(mIntent);
            }
        });
        presenter = new TemperatureActivityPresenter(this);
        imei = getIntent().getStringExtra("imei");
        bg = getIntent().getStringExtra("bg");
        presenter = new TemperatureActivityPresenter(this);
        showProgress();
        // Without an imei extra, bg is not sent.
        if(imei != null){
            presenter.getTemperature(false,imei,pageIndex,bg);
        }else {
            presenter.getTemperature(false,pageIndex);
        }
    }

    @Override
    protected void onPresenterDestroy() {
        presenter.onDestroy();
    }


    @Override
    public void getRespot(String respot, String url) {

    }

    @Override
    public void getHeartRateListOfday(List<Map<String, Object>> rateList) {

    }

    @Override
    public void getheartData(double maxHeart, double minHeart, double avgHeart) {

    }

    @Override
    public void onRefresh() {
        // Resetting both values makes the next result go through the page 1 branch, which replaces
        // the list and re-reads totalSize.
        pageIndex = 1;
        mCurrentCounter = 0;
        if(imei != null){
            presenter.getTemperature(false,imei,pageIndex,bg);
        }else {
            presenter.getTemperature(false,pageIndex);
        }
    }

    @Override
    public void onFailed(String s) {
        LogUtil.e("Tag",s);
        // After a failed later page, pageIndex is stepped back so the next load-more asks for the
        // same page again; a failed page 1 leaves it unchanged.
        if (pageIndex > 1) {
            pageIndex = pageIndex - 1;
            adapter.loadMoreFail();
        }
        msgError(s);
    }

    @Override
    public void getHeartRateList(List<TemperatureData> list) {

    }

    @Override
    public void getHeartRateList(final List<TemperatureData> list, int total) {
        // A null or empty page shows the no-data view; past page 1, it also puts load-more into
        // its end state.
        if(list == null || list.size() == 0){
            adapter.setEmptyView(getErrorView(R.layout.entity_nodata2, bloodView));
            if (pageIndex > 1) {
                adapter.loadMoreEnd(false);
            }
        }else {
            // Rows are counted at once, although later pages reach the adapter one second
            // afterwards.
            mCurrentCounter = mCurrentCounter+ list.size();
            if (pageIndex == 1) {
                totalSize = total;
                adapter.setNewData(list);
            } else {
                // Later pages are appended after a 1000 ms delay, and the loading footer is
                // cleared afterwards.
                bloodView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.addData(list);
                        adapter.loadMoreComplete();
                    }
                }, 1000);
            }
            for (TemperatureData heart : list
                    ) {
                Log.e("TAG",heart.toString());
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Example: with a total of 25 and 10 rows per page, the count goes 10, 20, 25; after page
        // 3 it equals totalSize, so the next request only shows the end footer.
        if (mCurrentCounter >= totalSize) {
            // Posted to the view's queue, so the end state is set after the RecyclerView pass that
            // called this method.
            bloodView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.loadMoreEnd(false);
                }
            });
        } else {
            pageIndex = pageIndex + 1;
            if(imei != null){
                presenter.getTemperature(false,imei,pageIndex,bg);
            }else {
                presenter.getTemperature(false,pageIndex);
            }
        }
    }

    class TempAdapter extends BaseQuickAdapter<TemperatureData, BaseViewHolder> {

        public TempAdapter(List<TemperatureData> data) {
            super(R.layout.item_temp_content, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TemperatureData item) {
            SimpleDateFormat formatdate = new SimpleDateFormat("yyyy-MM-dd");
            // Both sides are year-month-day strings, so any reading from the current day is
            // labelled 今天 (today) instead of its date.
            if (DateUtils.getNowTime(item.getTime(), DateUtils.dateFormat3, "yyyy-MM-dd").equals(formatdate.format(new Date()))) {
                helper.setText(R.id.hr_fastest, "" + item.getMaxTemp())
                .setText(R.id.hr_slowest, "" + item.getMinTemp())
                .setText(R.id.hr_avg, "" + item.getAvgTemp())
                .setText(R.id.time, "今天");
            } else {
                helper.setText(R.id.hr_fastest, "" + item.getMaxTemp())
                        .setText(R.id.hr_slowest, "" + item.getMinTemp())
                        .setText(R.id.hr_avg, "" + item.getAvgTemp())
                        .setText(R.id.time, DateUtils.getNowTime(item.getTime(), DateUtils.dateFormat3, "yyyy-MM-dd"));
            }
        }
    }
}
