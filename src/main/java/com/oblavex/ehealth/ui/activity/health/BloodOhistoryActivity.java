/*
 * Shows a paged, pull-to-refresh list of readings grouped under header rows that can expand to
 * show child rows. onCreate builds the views and asks BloodOpresenter for page 1, using the
 * current device's IMEI and the signed-in user's phone number. The presenter answers through
 * getBloodOList, which fills the adapter. onRefresh starts again from page 1, and
 * onLoadMoreRequested moves to the next page until mCurrentCounter reaches totalSize. Tapping any
 * row opens BloodOinfoActivity with that reading's time, summary and value.
 */
package com.oblavex.ehealth.ui.activity.health;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oblavex.blood.view.BarRulerView;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.BloodOpresenter;
import com.oblavex.ehealth.mvp.view.IbloodOView;
import com.oblavex.ehealth.network.entity.Item_bo_content;
import com.oblavex.ehealth.network.entity.Item_bo_head;

import java.util.List;

public class BloodOhistoryActivity extends BaseActivity implements IbloodOView,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{

    ImageButton  back,history;
    SwipeRefreshLayout  id_swipe_ly;
    RecyclerView bloodView;
    BloodHistoryAdapter   adapter;
    BloodOpresenter       presenter;
    /**
     * totalSize is set only when page 1 comes back with data, and onLoadMoreRequested compares it
     * against mCurrentCounter.
     */
    int                 pageIndex=1,totalSize=0;       //加载的页数
    /**
     * Updated only from pages after the first and reset to 0 on refresh, so after page 1 it stays
     * 0 and load-more proceeds whenever totalSize is above 0.
     */
    int                 mCurrentCounter=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_history);
        TextView title  = (TextView)findViewById(R.id.toolbar_title);
        title.setText("血氧");
        back = (ImageButton) findViewById(R.id.back);
        id_swipe_ly = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        id_swipe_ly.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        id_swipe_ly.setOnRefreshListener(this);
        // The spinner is shown at once because the first request goes out at the end of onCreate;
        // getBloodOList clears it.
        id_swipe_ly.setRefreshing(true);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        history = (ImageButton) findViewById(R.id.history);
        // INVISIBLE keeps the button's space in the toolbar, so the title does not shift.
        history.setVisibility(View.INVISIBLE);

        bloodView = (RecyclerView) findViewById(R.id.blood_history);
        presenter =new BloodOpresenter(this);
        // The adapter starts with no data; rows arrive only through setNewData in getBloodOList.
        adapter = new BloodHistoryAdapter(null);
        bloodView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnLoadMoreListener(this);
        bloodView.setAdapter(adapter);
        presenter.getBloodOData(DeviceList.getUser().getImei(), Constants.User.getInstance().getTelphone(),pageIndex);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onPresenterDestroy() {
        presenter.onDestroy();
    }

    @Override
    public void getBloodOList(final List<MultiItemEntity> data, int currentCount, int totalCount) {
        if(data==null||data.size()==0){
            adapter.setEmptyView(getErrorView(R.layout.entity_nodata,bloodView));
            // On a later page an empty result stops load-more, so onLoadMoreRequested is not fired
            // again for this list.
            if (pageIndex > 1) {
                adapter.loadMoreEnd(false);
            }
        }else{
            if (pageIndex == 1) {
                // Only the first page's totalCount is kept; later pages do not change totalSize.
                totalSize=totalCount;
                adapter.setNewData(data);
            } else {
                mCurrentCounter=currentCount;
                // Later pages are applied 500 ms after the callback. The adapter data is then
                // replaced with the returned list, and loadMoreComplete lets the adapter ask for
                // the next page. data is final so the Runnable can capture it.
                bloodView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setNewData(data);
                        adapter.loadMoreComplete();
                    }
                    }, 500);
            }
        }
        // Runs on every branch, so both pull-to-refresh and the initial spinner stop whatever the
        // result.
        id_swipe_ly.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Refresh resets the paging state before asking again for page 1, so the next load-more
        // starts from page 2.
        pageIndex = 1;
        mCurrentCounter = 0;
        presenter =new BloodOpresenter(this);
        presenter.getBloodOData(DeviceList.getUser().getImei(), Constants.User.getInstance().getTelphone(),pageIndex);
    }

    public View getErrorView(int entity, final RecyclerView v) {
        // Passing the RecyclerView's parent supplies layout params, but the view is not attached
        // because the adapter owns it as its empty view.
        return getLayoutInflater().inflate(entity, (ViewGroup)v.getParent(), false);
    }

    @Override
    public void onLoadMoreRequested() {
        // For example, if page 1 came back empty, totalSize stays 0 and mCurrentCounter is 0, so 0
        // >= 0 ends load-more without a request.
        if (mCurrentCounter >= totalSize) {
            // Posted so the adapter is changed after the current load-more callback returns rather
            // than inside it.
            bloodView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.loadMoreEnd(false);
                }
            });

        } else {
            pageIndex += 1;
            presenter.getBloodOData(DeviceList.getUser().getImei(), Constants.User.getInstance().getTelphone(),pageIndex);
        }
    }

    /**
     * Type 0 rows are headers (Item_bo_head) that can expand. Type 1 rows are their children
     * (Item_bo_content).
     */
    private class BloodHistoryAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BloodHolder> {

        @Override
        protected BloodHolder createBaseViewHolder(View view) {
            return new BloodHolder(view);
        }

        public BloodHistoryAdapter(List<MultiItemEntity> data) {
            super(data);
            addItemType(0, R.layout.bo_item_head);
            addItemType(1, R.layout.bo_item_content);
        }

        @Override
        protected void convert(final BloodHolder helper, MultiItemEntity item) {
            switch (helper.getItemViewType()) {
                case 0:
                    final Item_bo_head head = (Item_bo_head) item;
                    // The expand control is hidden when a header has no children, so there is
                    // nothing to expand.
                    if (head.getSubItems() == null ||head.getSubItems().size()<=0) {
                        helper.setVisible(R.id.explc1, false);
                    } else {
                        helper.setVisible(R.id.explc1, true);
                    }
                    helper.setOnClickListener(R.id.explc1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time because rows move as other
                            // headers expand or collapse.
                            int pos = helper.getAdapterPosition();
                            // A header with isExtand 2 is never toggled. Otherwise the adapter's
                            // expanded flag decides, and isExtand records the new state (1 open, 0
                            // closed) for setExpandviewState.
                            if (head.getIsExtand() != 2) {
                                if (head.isExpanded()) {
                                    collapse(pos);
                                    head.setIsExtand(0);
                                } else {
                                    expand(pos);
                                    head.setIsExtand(1);
                                }
                            }
                            helper.setExpandviewState(head.getIsExtand(),true);
                        }
                    });
                    // For example, a value of 95 gives (95 - 75) * 0.04 = 0.8, 75 gives 0, and
                    // values below 75 give a negative percent.
                    helper.showBarRulerView((float) ((head.getVal() - 75) *0.04));
                    // Holders are recycled, so the expand state is redrawn on every bind rather
                    // than only on click.
                    helper.setExpandviewState(head.getIsExtand(),false);
                    helper.setText(R.id.item_br_date, head.getDate())
                            .setText(R.id.time, head.getTime())
                            .setText(R.id.systolic_value, "" +head.getVal())
                            .setOnClickListener(R.id.br_content, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent=new Intent();
                                    Bundle bundle=new Bundle();
                                    // The same three extras (time, aysRptResume, value) are sent
                                    // from content rows, so BloodOinfoActivity gets one format
                                    // from both row types.
                                    bundle.putString("time",head.getDateTime());
                                    bundle.putString("aysRptResume",head.getAysRptResume());
                                    bundle.putInt("value",head.getVal());
                                    intent.putExtras(bundle);
                                    intent.setClass(BloodOhistoryActivity.this,BloodOinfoActivity.class);
                                    BloodOhistoryActivity.this.startActivity(intent);
                                }
                            });
                    break;
                case 1:
                     final Item_bo_content content = (Item_bo_content) item;
                    List<MultiItemEntity> multiItemEntityList = getData();
                    // Finds the header this child belongs to, so the child can be compared with
                    // that header's last child.
                    int index = getParentPosition(item);
                     Item_bo_head hrhead = (Item_bo_head) multiItemEntityList.get(index);
                    List<Item_bo_content> contentList =hrhead.getSubItems();
                    if(contentList!=null&&contentList.size()>0){
                        Item_bo_content hr_content=contentList.get(contentList.size()-1);
                        // The linear_view layout is hidden on the group's last child. A row counts
                        // as last when both its time and its summary equal the last child's.
                        if(hr_content.getTime().equals(content.getTime())&&hr_content.getAysRptResume().equals(content.getAysRptResume())) {
                            helper.setVisible(R.id.linear_view,false);
                        }else{
                            helper.setVisible(R.id.linear_view,true);
                        }
                    }
                    helper.showBarRulerView((float) ((content.getVal() - 75) *0.04));
                    helper.setText(R.id.time, content.getTime())
                            .setText(R.id.systolic_value, "" + content.getVal())
                            .setOnClickListener(R.id.br_content, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent=new Intent();
                                    Bundle bundle=new Bundle();
                                    bundle.putString("time",content.getDateTime());
                                    bundle.putString("aysRptResume",content.getAysRptResume());
                                    bundle.putInt("value",content.getVal());
                                    intent.putExtras(bundle);
                                    intent.setClass(BloodOhistoryActivity.this,BloodOinfoActivity.class);
                                    BloodOhistoryActivity.this.startActivity(intent);
                                }
                            });
                    break;
            }
        }
    }

    class BloodHolder extends BaseViewHolder {

        public BloodHolder(View view) {
            super(view);
        }

        /**
         * A state of 1 shows the close label and the linear_view layout. Any other value,
         * including 2, shows the expand label and removes the layout with GONE.
         */
        public void setExpandviewState(int state, boolean ann) {
            TextView expandIconView = (TextView)getView(R.id.explc1);
            LinearLayout viewLayout = (LinearLayout)getView(R.id.linear_view);
            if(state == 1) {
                expandIconView.setText(getString(R.string.close));
                viewLayout.setVisibility(View.VISIBLE);

            } else {
                expandIconView.setText(getString(R.string.expand));
                viewLayout.setVisibility(View.GONE);

            }
        }

        public void showBarRulerView(float per) {
            BarRulerView barRulerView = (BarRulerView)getView(R.id.bar_ruler_view);
            // The value is passed through unchanged, so the range of per comes only from the
            // arithmetic in convert.
            barRulerView.setPercent(per);
        }

    }
}
