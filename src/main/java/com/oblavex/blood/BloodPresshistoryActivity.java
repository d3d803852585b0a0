/*
 * Shows a paged, pull-to-refresh list of blood pressure readings. onCreate and onRefresh ask the
 * presenter for page one, and onLoadMoreRequested asks for the next page. The presenter answers
 * through getBloodList or msgError, which update the adapter and the shared paging fields. When an
 * imei extra was passed, every query uses the imei and bg form; otherwise it uses the page-only
 * form. Header rows can expand into their sub-readings, and tapping any row copies its values into
 * a BloodData and opens BloodPressurActivity with it.
 */
package com.oblavex.blood;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oblavex.blood.entity.BloodData;
import com.oblavex.blood.entity.Item_hr_content;
import com.oblavex.blood.entity.Item_hr_head;
import com.oblavex.blood.mp.BloodHistoryActivityPresenter;
import com.oblavex.blood.mp.IBloodHistoryView;
import com.oblavex.blood.utils.BloodUitls;
import com.oblavex.blood.view.BarRulerView;

import java.util.List;

/**
 * 血压历史记录页面
 */
public class BloodPresshistoryActivity extends BaseActivity implements IBloodHistoryView, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {


    ImageButton back;
    ImageButton history;
    RecyclerView bloodView;
    SwipeRefreshLayout id_swipe_ly;
    /**
     * Replaced by a new instance on each refresh; onPresenterDestroy destroys only the instance
     * held at that moment.
     */
    BloodHistoryActivityPresenter presenter;
    BloodHistoryAdapter adapter;

    /**
     * Paging state: pageIndex is the page last requested (a failed later page steps it back).
     * totalSize is taken only from page one, and mCurrentCounter only from later pages'
     * nowTotal, so it stays 0 until page two arrives.
     */
    int pageIndex = 1;
    int totalSize = 0;
    int mCurrentCounter = 0;
    String imei;
    String getbg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Whether imei is null picks the getBloodData overload here, in onRefresh and in
        // onLoadMoreRequested; bg is passed along with it and may be null.
        imei = getIntent().getStringExtra("imei");
        getbg = getIntent().getStringExtra("bg");
        setContentView(R.layout.activity_blood_history);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.txt_xueya);
        back = (ImageButton) findViewById(R.id.back);
        id_swipe_ly = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        id_swipe_ly.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        id_swipe_ly.setOnRefreshListener(this);
        // The spinner starts on because the first request is made at the end of onCreate;
        // getBloodList switches it off whenever an answer arrives.
        id_swipe_ly.setRefreshing(true);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        history = (ImageButton) findViewById(R.id.history);
        // INVISIBLE rather than GONE, so the button keeps its space in the toolbar.
        history.setVisibility(View.INVISIBLE);
        bloodView = (RecyclerView) findViewById(R.id.blood_history);
        presenter = new BloodHistoryActivityPresenter(this);
        // Starts with no rows; page one later fills it through setNewData.
        adapter = new BloodHistoryAdapter(null);
        bloodView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnLoadMoreListener(this);
        bloodView.setAdapter(adapter);
        if (imei != null) {
            presenter.getBloodData(imei, getbg, pageIndex);
        } else {
            presenter.getBloodData(pageIndex);
        }
    }


    @Override
    protected void onPresenterDestroy() {
        presenter.onDestroy();
    }

    @Override
    public void getBloodList(final List<MultiItemEntity> data, int nowTotal, int totalSize) {
        // An empty response sets the empty view and, on a later page, ends load-more; rows
        // already in the adapter are kept.
        if (data == null || data.size() == 0) {
            adapter.setEmptyView(getErrorView(R.layout.entity_nodata, bloodView));
            if (pageIndex > 1) {
                adapter.loadMoreEnd(false);
            }
        } else {
            // Page one replaces every row, so a refresh drops rows loaded from earlier pages.
            if (pageIndex == 1) {
                this.totalSize = totalSize;
                adapter.setNewData(data);
            } else {
                mCurrentCounter = nowTotal;
                // Later pages are applied after 500 ms, and the captured page number drops the
                // update if pageIndex changed meanwhile; e.g. page 3 arrives, the user pulls to
                // refresh within 500 ms, pageIndex becomes 1, and the runnable returns without
                // touching the list.
                final int page = pageIndex;
                bloodView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (page != pageIndex) {
                            return;
                        }
                        // setNewData replaces all adapter rows with this list rather than
                        // appending it.
                        adapter.setNewData(data);
                        adapter.loadMoreComplete();
                    }
                }, 500);

            }
        }
        // Runs for both page one and later pages, before the delayed update of a later page lands.
        id_swipe_ly.setRefreshing(false);
    }

    @Override
    public void msgError(String errorString) {
        // A later page that failed is asked for again by the next load-more.
        if (pageIndex > 1) {
            // E.g. page 3 fails: pageIndex goes back to 2, and the next load-more asks for page 3
            // again.
            pageIndex--;
            adapter.loadMoreFail();
        }
        super.msgError(errorString);
    }

    @Override
    public void onRefresh() {
        // totalSize is not reset here; it is overwritten when page one arrives with rows.
        pageIndex = 1;
        mCurrentCounter = 0;
        presenter = new BloodHistoryActivityPresenter(this);
        if (imei != null) {
            presenter.getBloodData(imei, getbg, pageIndex);
        } else {
            presenter.getBloodData(pageIndex);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Until a later page sets mCurrentCounter it is 0, so this holds only when totalSize is 0
        // or below. E.g. totalSize 45: page 2 with nowTotal 40 leads to a request for page 3, and
        // nowTotal 45 ends loading.
        if (mCurrentCounter >= totalSize) {
            bloodView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.loadMoreEnd(false);
                }
            });
        } else {
            pageIndex++;
            if (imei != null) {
                presenter.getBloodData(imei, getbg, pageIndex);
            } else {
                presenter.getBloodData(pageIndex);
            }
        }
    }

    /**
     * Binds two row kinds, type 0 headers (Item_hr_head) that can expand into type 1 rows
     * (Item_hr_content), through the expand and collapse methods of BaseMultiItemQuickAdapter.
     */
    private class BloodHistoryAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BloodHolder> {

        @Override
        protected BloodHolder createBaseViewHolder(View view) {
            return new BloodHolder(view);
        }


        public BloodHistoryAdapter(List<MultiItemEntity> data) {
            super(data);
            addItemType(0, R.layout.br_item_head);
            addItemType(1, R.layout.br_item_content);
        }

        @Override
        protected void convert(final BloodHolder helper, MultiItemEntity item) {
            switch (helper.getItemViewType()) {
                case 0:
                    final Item_hr_head head = (Item_hr_head) item;

                    // The expand control is shown only when the header has at least one sub-item.
                    if (head.getSubItems() != null && head.getSubItems().size() > 0) {
                        helper.setVisible(R.id.explc1, true);
                    } else {
                        helper.setVisible(R.id.explc1, false);
                    }
                    helper.setOnClickListener(R.id.explc1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time, since expanding or collapsing
                            // rows above shifts it after binding.
                            int pos = helper.getAdapterPosition();


                            // isExtand 2 leaves the expanded state untouched, while toggling
                            // stores 1 for expanded and 0 for collapsed; the label then follows
                            // the stored value.
                            if (head.isExtand() != 2) {
                                if (head.isExpanded()) {
                                    collapse(pos);
                                    head.setIsExtand(0);
                                } else {

                                    expand(pos);
                                    head.setIsExtand(1);
                                }
                            }
                            helper.setExpandviewState(head.isExtand(), true);
                        }
                    });
                    // The bar position comes from BloodUitls.getBpType of this header's own
                    // systolic and diastolic values.
                    helper.showBarRulerView(BloodUitls.getBpType(head.getSystolicVal(), head.getDiastolicVal()));
                    // A recycled holder gets its label and linear_view visibility back from the
                    // header's stored state.
                    helper.setExpandviewState(head.isExtand(), false);
                    helper.setText(R.id.item_br_date, head.getDate())
                            .setText(R.id.time, head.getTime())
                            .setText(R.id.systolic_value, head.getSystolicVal() + "")
                            .setText(R.id.diastolic_value, head.getDiastolicVal() + "")
                            .setOnClickListener(R.id.br_content, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Copies the header's fields into a BloodData that
                                    // BloodPressurActivity reads from the brData extra; the date
                                    // and the time are joined with one space.
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    BloodData data = new BloodData();
                                    data.setAysRptUrl(head.getAysRptUrl());
                                    data.setAysRptResume(head.getAysRptResume());
                                    data.setDiastolicVal(head.getDiastolicVal());
                                    data.setSystolicVal(head.getSystolicVal());
                                    data.setTime(head.getDate() + " " + head.getTime());
                                    data.setBloodType(head.getBloodType());
                                    data.setBloodColor(head.getBloodColor());
                                    bundle.putSerializable("brData", data);
                                    intent.putExtras(bundle);
                                    intent.setClass(BloodPresshistoryActivity.this, BloodPressurActivity.class);
                                    startActivity(intent);
                                }
                            });
                    break;

                case 1:
                    final Item_hr_content content = (Item_hr_content) item;
                    final List<MultiItemEntity> multiItemEntityList = getData();
                    // getParentPosition finds the header owning this sub-row in the adapter data;
                    // the next line casts that entry to a header.
                    int index = getParentPosition(item);
                    Item_hr_head hrhead = (Item_hr_head) multiItemEntityList.get(index);
                    List<Item_hr_content> contentList = hrhead.getSubItems();
                    if (contentList != null && contentList.size() > 0) {
                        Item_hr_content hr_content = contentList.get(contentList.size() - 1);
                        // A sub-row whose time, summary and type equal those of the header's last
                        // sub-item hides its divider, and the others show it. Because this
                        // compares values, any sub-item equal to the last one also hides it.
                        if (hr_content.getTime().equals(content.getTime())
                                && hr_content.getAysRptResume().equals(content.getAysRptResume())
                                && hr_content.getBloodType() == content.getBloodType()) {
                            helper.setVisible(R.id.linear_view, false);
                        } else {
                            helper.setVisible(R.id.linear_view, true);
                        }
                    }
                    // Same bar mapping as for headers, using the sub-row's values.
                    helper.showBarRulerView(BloodUitls.getBpType(content.getSystolicVal(), content.getDiastolicVal()));
                    helper.setText(R.id.time, content.getTime())
                            .setText(R.id.systolic_value, content.getSystolicVal() + "")
                            .setText(R.id.diastolic_value, content.getDiastolicVal() + "")
                            .setOnClickListener(R.id.br_content, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Built like the header's BloodData, with the date taken from
                                    // the sub-row itself.
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    BloodData data = new BloodData();
                                    data.setAysRptUrl(content.getAysRptUrl());
                                    data.setTime(content.getDate() + " " + content.getTime());
                                    data.setAysRptResume(content.getAysRptResume());
                                    data.setDiastolicVal(content.getDiastolicVal());
                                    data.setSystolicVal(content.getSystolicVal());
                                    data.setBloodType(content.getBloodType());
                                    data.setBloodColor(content.getBloodColor());
                                    bundle.putSerializable("brData", data);
                                    intent.putExtras(bundle);
                                    intent.setClass(BloodPresshistoryActivity.this, BloodPressurActivity.class);
                                    startActivity(intent);
                                }
                            });
                    break;
            }

        }
    }

    /**
     * Holder that lets convert switch the expand label and divider and set the bar ruler in one
     * call.
     */
    class BloodHolder extends BaseViewHolder {

        public BloodHolder(View view) {
            super(view);
        }


        public void setExpandviewState(int state, boolean ann) {
            TextView expandIconView = getView(R.id.explc1);
            LinearLayout view = getView(R.id.linear_header);
            LinearLayout viewLayout = getView(R.id.linear_view);

            // Only state 1 shows the close label and linear_view; 0, 2 and any other value show
            // the expand label and hide it.
            if (state == 1) {
                expandIconView.setText(getString(R.string.close));
                viewLayout.setVisibility(View.VISIBLE);
            } else {
                expandIconView.setText(getString(R.string.expand));
                viewLayout.setVisibility(View.GONE);
            }

        }

        /**
         * per is passed on as returned by BloodUitls.getBpType.
         */
        public void showBarRulerView(float per) {
            BarRulerView barRulerView = getView(R.id.bar_ruler_view);
            barRulerView.setPercent(per);
        }

    }

}
