/*
 * Lists daily heart-rate summaries a page at a time. onCreate builds the list and asks the
 * presenter for page 1 through requestData; the presenter answers through getHeartRateList(list,
 * total), and onLoadMoreRequested raises pageIndex and asks again until the rows received reach
 * the total. pageIndex, totalSize and mCurrentCounter are the paging state these methods share,
 * and onFailed rolls pageIndex back so a failed page is asked for again. Tapping a row either
 * hands its day back to a caller that started this screen for a result, or opens the day view.
 */
package com.oblavex.blood;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.oblavex.blood.entity.HeartRateData;
import com.oblavex.blood.mp.HeartReateActivityPresenter;
import com.oblavex.blood.mp.IHeartRateActivityView;
import com.oblavex.mvp.util.DateUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Paged list of daily heart-rate max/min/average, today marked. A day opens HeartRateActivity for
 * it, or, when HeartRateActivity asked for a day (started for a result), goes back to it with
 * "time" = yyyy-MM-dd.
 */
public class HeartRatehistoryActivity extends BaseActivity implements IHeartRateActivityView, BaseQuickAdapter.RequestLoadMoreListener {
    RecyclerView listView;
    HrAdapter adapter;
    HeartReateActivityPresenter presenter;
    String imei;
    String bg;
    /**
     * 1-based page number; page 1 replaces the list's rows, any later page is appended to them.
     */
    int pageIndex = 1;
    /**
     * Total record count taken from the page-1 answer only; the totals that come with later pages
     * are ignored.
     */
    int totalSize = 0;
    /**
     * Rows received so far over all pages; onLoadMoreRequested compares it with totalSize to know
     * when to stop.
     */
    int mCurrentCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_temperature_history);
        imei = getIntent().getStringExtra("imei");
        bg = getIntent().getStringExtra("bg");
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.heart_rate_history);
        ((ImageButton) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView = (RecyclerView) findViewById(R.id.tem_history);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // Starts with no rows; they arrive through getHeartRateList.
        adapter = new HrAdapter(null);
        adapter.setOnLoadMoreListener(this);
        listView.setAdapter(adapter);
        listView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The first ten characters of the row's date, its yyyy-MM-dd part, so the date
                // must be at least that long.
                String day = ((HeartRateData) adapter.getData().get(position)).getDate().substring(0, 10);
                Intent intent = new Intent().putExtra("time", day);
                // getCallingActivity is non-null only when this screen was started for a result,
                // so the day goes back to that caller instead of opening a new day screen.
                if (getCallingActivity() != null) {
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // imei and bg are forwarded only when this screen was given an imei; otherwise
                    // the day screen gets "time" alone.
                    if (imei != null) {
                        intent.putExtra("imei", imei).putExtra("bg", bg);
                    }
                    startActivity(intent.setClass(HeartRatehistoryActivity.this, HeartRateActivity.class));
                }
            }
        });
        presenter = new HeartReateActivityPresenter(this);
        showProgress();
        requestData();
    }

    @Override
    protected void requestData() {
        presenter.getHeartRateHistory(imei, bg, pageIndex);
    }

    @Override
    protected void onPresenterDestroy() {
        presenter.onDestroy();
    }

    @Override
    public void getHeartRateList(final List<HeartRateData> list, int total) {
        // An empty page, first or later, sets the no-data view and ends load-more, and
        // mCurrentCounter stays unchanged, so no further page is asked for.
        if (list.isEmpty()) {
            adapter.setEmptyView(getErrorView(R.layout.entity_nodata2, listView));
            adapter.loadMoreEnd(false);
            return;
        }
        mCurrentCounter += list.size();
        // Page 1 replaces the rows and records the total; a later page is appended and load-more
        // is marked done, so scrolling to the end again can ask for the next one.
        if (pageIndex == 1) {
            totalSize = total;
            adapter.setNewData(list);
        } else {
            adapter.addData(list);
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Stops once every record has arrived; for example with a total of 25 and pages of 10, the
        // counter reaches 25 after the third page and loading ends. The end is posted to run after
        // the current callback returns rather than inside it.
        if (mCurrentCounter >= totalSize) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.loadMoreEnd(false);
                }
            });
        } else {
            // If this page fails, onFailed undoes the increment.
            pageIndex++;
            requestData();
        }
    }

    /**
     * The day-view callbacks are not used here: getHeartRateHistory only ever answers through the
     * paged overload with a total.
     */
    @Override
    public void getHeartRateList(List<HeartRateData> list) {
    }

    @Override
    public void getHeartRateListOfday(List<Map<String, Object>> list) {
    }

    @Override
    public void getheartData(int max, int min, long avg) {
    }

    @Override
    public void getRespot(String resume, String rptUrl) {
    }

    @Override
    public void onFailed(String failedMes) {
        // Only a load-more failure is rolled back; for example a failed page 3 puts pageIndex back
        // to 2, so the next load-more asks for page 3 again, while a page-1 failure leaves
        // pageIndex at 1.
        if (pageIndex > 1) {
            pageIndex--;
            adapter.loadMoreFail();
        }
        msgError(failedMes);
    }

    class HrAdapter extends BaseQuickAdapter<HeartRateData, BaseViewHolder> {
        HrAdapter(List<HeartRateData> data) {
            super(R.layout.item_temp_content, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HeartRateData item) {
            String day = item.getDate().substring(0, 10);
            // Today's row shows the "today" text instead of its date; the match compares the row's
            // yyyy-MM-dd part with now formatted by DateUtils.dateFormat1, so it holds only when
            // that format yields the same form.
            boolean today = day.equals(DateUtils.getNowTime(new Date().getTime(), DateUtils.dateFormat1));
            helper.setText(R.id.hr_fastest, "" + item.getMaxHeart())
                    .setText(R.id.hr_slowest, "" + item.getMinHeart())
                    .setText(R.id.hr_avg, "" + item.getAvgHeart())
                    .setText(R.id.time, today ? getString(R.string.totay) : day);
        }
    }
}
