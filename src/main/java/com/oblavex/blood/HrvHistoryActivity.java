/*
 * Shows a paged list of past HRV measurement records, in which header rows can expand to reveal
 * content rows, and opens a detail screen when a record is tapped. onCreate builds the list and
 * asks HrvPresenter for page 1. The presenter answers through getHrvHistory, which fills or
 * replaces the adapter data. Scrolling to the end calls onLoadMoreRequested, which compares
 * mCurrentCounter with totalSize to either fetch the next page or mark the list as finished.
 * pageIndex, totalSize and mCurrentCounter are the paging state shared by these callbacks, while
 * addECG, getTime and getLastTime do nothing here.
 */
package com.oblavex.blood;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oblavex.blood.entity.HrvData;
import com.oblavex.blood.entity.Item_hr_content;
import com.oblavex.blood.entity.Item_hr_head;
import com.oblavex.blood.mp.HrvPresenter;
import com.oblavex.blood.mp.IHrvActivityView;

import java.util.List;

public class HrvHistoryActivity  extends BaseActivity implements IHrvActivityView, BaseQuickAdapter.RequestLoadMoreListener {
    ImageButton back,home;
    HrvPresenter presenter;
    BloodHistoryAdapter adapter;
    RecyclerView hrvView;
    /**
     * Page requested most recently; starts at 1 and only grows through onLoadMoreRequested.
     */
    int pageIndex = 1;
    /**
     * Total record count reported with page 1, used as the end-of-list limit.
     */
    int totalSize = 0;
    /**
     * Loaded count reported with the latest later page; compared with totalSize to decide whether
     * another page exists.
     */
    int mCurrentCounter = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hrv_history);
        back = (ImageButton) findViewById(R.id.back);
        home = (ImageButton) findViewById(R.id.history);
        TextView tvTitle= (TextView) findViewById(R.id.toolbar_title);
        tvTitle.setText(R.string.txt_xindian);
        // The right toolbar button is hidden but still takes its space in the layout.
        home.setVisibility(View.INVISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        hrvView = (RecyclerView) findViewById(R.id.hrv_history);
        presenter = new HrvPresenter(this);
        hrvView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; rows arrive later through getHrvHistory.
        adapter = new BloodHistoryAdapter(null);
        adapter.setOnLoadMoreListener(this);
        hrvView.setAdapter(adapter);
        showProgress();
        presenter.getHrvHistory(pageIndex);
    }

    @Override
    protected void onPresenterDestroy() {
        presenter.onDestroy();
    }


    @Override
    public void addECG(float mv, long timeStamp) {

    }

    @Override
    public void getHrvHistory(final List<MultiItemEntity> res, int nowTotal, int total) {
        // An empty result shows the no-data view; when it comes from a later page, the load-more
        // footer is also put into its end state so no further pages are requested.
        if (res.size() == 0) {
            adapter.setEmptyView(getErrorView(R.layout.entity_nodata, hrvView));
            if (pageIndex > 1) {
                adapter.loadMoreEnd(false);
            }
        } else {
            // Page 1 records totalSize and replaces whatever the adapter held.
            if(pageIndex == 1){
                totalSize = total;
                adapter.setNewData(res);
            }else {
                // Later pages store nowTotal as the loaded count and, after a 500 ms delay,
                // replace the adapter data with res rather than appending to it, then clear the
                // loading footer.
                mCurrentCounter = nowTotal;
                hrvView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setNewData(res);
                        adapter.loadMoreComplete();
                    }
                }, 500);
            }
        }
    }

    @Override
    public void getTime(String startTime, String endTime) {

    }

    @Override
    public void getLastTime(long timeStecp) {

    }

    @Override
    public void onLoadMoreRequested() {
        // Example: with totalSize 30 and mCurrentCounter 20, pageIndex moves from 2 to 3 and page
        // 3 is requested; once mCurrentCounter reaches 30, the end state is set instead.
        if (mCurrentCounter >= totalSize) {
            // The end state is posted to the view's queue, so it runs after the RecyclerView pass
            // that triggered this callback.
            hrvView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.loadMoreEnd(false);
                }
            });
        } else {
            pageIndex = pageIndex + 1;
            presenter.getHrvHistory(pageIndex);
        }
    }

    /**
     * View holder used for both row types; it adds helpers for the expand label and the text
     * colour.
     */
    class BloodHolder extends BaseViewHolder {

        public BloodHolder(View itemView) {
            super(itemView);
        }

        /**
         * Only an expand value of 1 shows the close label; every other value, including 2, shows
         * the expand label.
         */
        public void setExpandviewState(int expand, boolean isClick) {
            final TextView expandIconView = getView(R.id.explc1);
            // 1 表示已展开
            if (expand == 1) {
                expandIconView.setText(getString(R.string.close));
            } else {
                expandIconView.setText(getString(R.string.expand));
            }
        }

        public void setnewTextColor(int id, int color) {
            // color is a colour resource id, resolved through the activity's resources.
            TextView textview = getView(id);
            textview.setTextColor(getResources().getColor(color));
        }
    }

    private class BloodHistoryAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BloodHolder> {


        public BloodHistoryAdapter(List<MultiItemEntity> data) {
            super(data);
            // View type 0 (header rows) and view type 1 (content rows) get separate layouts;
            // convert switches on the same numbers.
            addItemType(0, R.layout.hrv_item_head);
            addItemType(1, R.layout.hrv_item_content);
        }

        @Override
        protected BloodHolder createBaseViewHolder(View view) {
            return new BloodHolder(view);

        }

        @Override
        protected void convert(BloodHolder helper, final MultiItemEntity item) {
            switch (helper.getItemViewType()) {
                case 0:
                    final Item_hr_head head = (Item_hr_head) item;
                    helper.setOnClickListener(R.id.explc1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time because expanding or collapsing
                            // other headers shifts the rows.
                            int pos = helper.getAdapterPosition();
                            // A header whose state is 2 is never expanded or collapsed; for any
                            // other header, the adapter's expanded flag decides, and the stored
                            // state is set to 1 after expanding and to 0 after collapsing.
                            if (head.isExtand() != 2) {
                                if (head.isExpanded()) {
                                    collapse(pos);
                                    head.setIsExtand(0);
                                } else {
                                    expand(pos);
                                    head.setIsExtand(1);
                                }
                            }
                            // The label is refreshed after every click, including in the state 2
                            // case.
                            helper.setExpandviewState(head.isExtand(), true);
                        }
                    });
                    helper.setExpandviewState(head.isExtand(), false);
                    // The toggle is shown only when the header has at least one sub-item; a null
                    // list counts as none.
                    if (head.getSubItems() != null && head.getSubItems().size() > 0) {
                        helper.setVisible(R.id.explc1, true);
                    } else {
                        helper.setVisible(R.id.explc1, false);
                    }
                    // Each numeric value is turned into a string by the "" prefix before it is
                    // displayed.
                    helper.setText(R.id.item_hrv_date, head.getDate())
                            .setText(R.id.hrv_item_time, head.getTime())
                            .setText(R.id.hrv_f_value, "" + head.getSystolicVal())
                            .setText(R.id.hrv_p_vaule, "" + head.getDiastolicVal())
                            .setText(R.id.hrv_age,
                                    ""+head.getData1())
                            .setText(R.id.hrv_state_value,
                                    head.getHRV())
                            .setOnClickListener(R.id.hrv_content, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Copies the header's fields into an HrvData, passing the
                                    // diastolic value as the fatigue index and the systolic value
                                    // as the pressure index, and joins date and time with a space;
                                    // HrvActivity receives it as the serializable "hrvData" extra.
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    HrvData data = new HrvData();
                                    data.setBiologicalAge(head.getData1()+"");
                                    data.setResume(head.getAysRptResume());
                                    data.setRptUrl(head.getAysRptUrl());
                                    data.setFatigueIndex(head.getDiastolicVal());
                                    data.setPressureIndex(head.getSystolicVal());
                                    data.setTime(head.getDate() +" "+ head.getTime());
                                    data.setFileID(head.getFileId());
                                    data.setHRV(head.getHRV());
                                    bundle.putSerializable("hrvData",data);
                                    intent.putExtras(bundle);
                                    intent.setClass(HrvHistoryActivity.this, HrvActivity.class);
                                    startActivity(intent);
                                }
                            });

                    break;
                case 1:
                    // Content rows show no date and have no expand toggle, but they open the same
                    // detail screen.
                    final  Item_hr_content content = (Item_hr_content) item;
                    helper.setText(R.id.hrv_item_time, ((Item_hr_content) item).getTime())
                            .setText(R.id.hrv_f_value, "" +  content.getSystolicVal())
                            .setText(R.id.hrv_p_vaule, "" + content.getDiastolicVal())
                            .setText(R.id.hrv_age, "" + content.getData1())
                            .setText(R.id.hrv_state_value, content.getHRV())
                            .setOnClickListener(R.id.hrv_content, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Builds the same HrvData a header row would, taken from this
                                    // content item's fields.
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    HrvData data = new HrvData();
                                    data.setBiologicalAge(content.getData1()+"");
                                    data.setResume(content.getAysRptResume());
                                    data.setRptUrl(content.getAysRptUrl());
                                    data.setFatigueIndex(content.getDiastolicVal());
                                    data.setPressureIndex(content.getSystolicVal());
                                    data.setHRV(content.getHRV());
                                    data.setTime(content.getDate() +" "+ content.getTime());
                                    data.setFileID(content.getFileId());
                                    bundle.putSerializable("hrvData",data);
                                    intent.putExtras(bundle);
                                    intent.setClass(HrvHistoryActivity.this, HrvActivity.class);
                                    startActivity(intent);
                                }
                            });
                    break;

                default:
                    break;
            }
        }
    }

}
