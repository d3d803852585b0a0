/*
 * Scans for BLE devices, lists them with signal icons, and posts the tapped device on the EventBus
 * before closing the screen. initPresenter registers a receiver for Bluetooth adapter state
 * changes, gives BleManager a 6000 ms scan timeout and starts a first scan, while pull-to-refresh
 * and stateOn clear the list and scan again. During a scan, a Handler cycles an image through five
 * frames using delayed messages, and a scan that finds devices stops the frames 300 ms after it
 * finishes. When Bluetooth is turned off or BLE is not supported, the screen shows a toast and
 * finishes after 2000 ms.
 */
package com.oblavex.ehealth.ui.activity.home.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.MainApplication;
import com.oblavex.ehealth.app.receiver.BleStateReceiver;
import com.oblavex.ehealth.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SearchBleActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BleStateReceiver.IBleStateListener {
    /**
     * Unregisters the state receiver and drops every pending animation message, so no frame update
     * runs after teardown.
     */
    @Override
    public void onPresenterDestroy() {
        unregisterReceiver(mReceiver);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Messages 1 to 5 show a search frame and schedule the next one. Message 6 stops the frames.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The message number is the frame to show, and each frame calls startAnimation to
            // queue the next one.
            switch (msg.what) {
                case 1:
                    img_search_ble.setImageResource(R.drawable.status_1);
                    startAnimation();
                    break;
                case 2:
                    img_search_ble.setImageResource(R.drawable.status_2);
                    startAnimation();
                    break;
                case 3:
                    img_search_ble.setImageResource(R.drawable.status_3);
                    startAnimation();
                    break;
                case 4:
                    img_search_ble.setImageResource(R.drawable.status_4);
                    startAnimation();
                    break;
                case 5:
                    img_search_ble.setImageResource(R.drawable.status_5);
                    startAnimation();
                    break;
                case 6:
                    stopAnimation();
                    break;
            }
            return false;
        }
    });
    ImageView img_search_ble;

    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * The pull spinner is turned off at once, because progress is shown by the search view; the
     * old frame messages are removed before the restart so that only one cycle runs.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        scanResults.clear();
        adapter.setNewData(null);
        adapter.setEmptyView(getSearchBleView());
        stopAnimation();
        startAnimation();
        // When Bluetooth is off the frames run but no scan starts.
        if (BleManager.getInstance().isBlueEnable()) {
            BleManager.getInstance().scan(new BleScanCallback() {
                @Override
                public void onScanStarted(boolean success) {
                }

                @Override
                public void onScanning(BleDevice result) {
                    // The contains check skips a device already in the list, and the count is
                    // updated after every callback.
                    if (!scanResults.contains(result)) {
                        scanResults.add(result);
                    }
                    blenum.setText(scanResults.size() + "");
                }

                @Override
                public void onScanFinished(final List<BleDevice> scanResultList) {
                    // With no results the search view's children are removed and the no-device
                    // view takes its place; otherwise the frames stop after 300 ms and the list is
                    // shown.
                    if (scanResultList.size() == 0) {
                        ((ViewGroup) adapter.getEmptyView()).removeAllViews();
                        adapter.setEmptyView(getNoBleView());
                    } else {
                        handler.sendEmptyMessageDelayed(6, 300);
                        adapter.setNewData(scanResults);
                    }
                }
            });
        }
    }

    RecyclerView recyclerView;
    BleAdapter adapter;
    TextView blenum;
    /**
     * Shared by both scan callbacks and handed to the adapter as its data once a scan finishes.
     */
    List<BleDevice> scanResults = new ArrayList<>();

    @Override
    protected void initView() {
        super.initView();
        Map<String, Object> map = new HashMap<>();
        map.put("txt", "扫描");
        inithead(getString(R.string.ble_title), this, map);
        recyclerView = (RecyclerView) findViewById(R.id.recyler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BleAdapter(null);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sw);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The search view is the list's empty view, so the animation frames and the counter live
        // inside the empty state.
        adapter.setEmptyView(getSearchBleView());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Looks up the device through the activity's adapter field, not through the
                // callback parameter.
                connectBle(adapter.getItem(position));
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        startAnimation();
    }

    /**
     * Each call inflates a new view and binds img_search_ble and blenum to it, so frames and
     * counts go to the view installed most recently.
     */
    View getSearchBleView() {
        View view = getLayoutInflater().inflate(R.layout.entity_searchble, (ViewGroup) recyclerView.getParent(), false);
        img_search_ble = (ImageView) view.findViewById(R.id.img_search_ble);
        blenum = (TextView) view.findViewById(R.id.blenum);
        return view;
    }

    public void connectBle(BleDevice d) {
        // The scan is cancelled before the device is posted and the screen closes, so no more scan
        // callbacks reach it.
        BleManager.getInstance().cancelScan();
        EventBus.getDefault().post(d);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchble);
        initView();
    }

    View getNoBleView() {
        View view = getLayoutInflater().inflate(R.layout.entity_nodata, (ViewGroup) recyclerView.getParent(), false);
        return view;
    }

    class BleAdapter extends BaseQuickAdapter<BleDevice, BaseViewHolder> {

        public BleAdapter(List<BleDevice> data) {
            super(R.layout.item_bleitem, data);
        }

        @Override
        public int getHeaderLayoutCount() {
            return super.getHeaderLayoutCount();
        }

        /**
         * Picks the signal icon by RSSI: -60 or above gets wifi, -61 to -80 gets wifi_2, and -81
         * to -120 gets wifi_3; below -120 the icon is left unchanged.
         */
        @Override
        protected void convert(BaseViewHolder helper, BleDevice item) {
            helper.setText(R.id.blename, item.getDevice().getName())
                    .setText(R.id.blemac, item.getDevice().getAddress());
            if (item.getRssi() >= -60) {
                helper.setImageResource(R.id.ble_riss, R.drawable.wifi);
            } else if (item.getRssi() < -60 && item.getRssi() >= -80) {
                helper.setImageResource(R.id.ble_riss, R.drawable.wifi_2);
            } else if (item.getRssi() < -80 && item.getRssi() >= -120) {
                helper.setImageResource(R.id.ble_riss, R.drawable.wifi_3);
            }
        }
    }

    @Override
    public void stateOn() {
        // A report that Bluetooth is on restarts the scan through onRefresh.
        onRefresh();
    }

    @Override
    public void stateOff() {
        toast("未开启蓝牙，即将关闭");
        // Uses mHandler from the base class, not the animation handler, so removing animation
        // messages does not cancel this finish.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    //蓝牙广播
    BleStateReceiver mReceiver;


    @Override
    protected void initPresenter() {
        // The receiver is registered before enableBluetooth is called, so the state change that
        // call causes can reach this listener.
        mReceiver = new BleStateReceiver(this);
        registerReceiver(mReceiver, makeFilter());
        BleManager.getInstance().init(MainApplication.getInstance());
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setScanTimeOut(6000)
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
        if (BleManager.getInstance().isSupportBle()) {
            BleManager.getInstance().enableBluetooth();
        } else {
            toast("当前设备不支持Ble");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        }
        // The first scan starts only if Bluetooth is already on; otherwise scanning begins only
        // through a later onRefresh.
        if (BleManager.getInstance().isBlueEnable()) {
            BleManager.getInstance().scan(new BleScanCallback() {
                @Override
                public void onScanStarted(boolean success) {
                }

                @Override
                public void onScanning(BleDevice result) {
                    if (!scanResults.contains(result)) {
                        scanResults.add(result);
                    }
                    blenum.setText(scanResults.size() + "");
                }

                @Override
                public void onScanFinished(final List<BleDevice> scanResultList) {
                    if (scanResultList.size() == 0) {
                        ((ViewGroup) adapter.getEmptyView()).removeAllViews();
                        adapter.setEmptyView(getNoBleView());
                    } else {
                        handler.sendEmptyMessageDelayed(6, 300);
                        // The adapter update is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setNewData(scanResults);
                                recyclerView.invalidate();
                            }
                        });
                    }
                }
            });
        }
    }

    private IntentFilter makeFilter() {
        IntentFilter filter = new IntentFilter();
        // Only adapter on and off state changes are listened for.
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return filter;
    }


    /**
     * Sends the current index after 300 ms, then steps it down and wraps 1 back to 5: starting at
     * 5 it sends 5, 4, 3, 2, 1, 5, because at 1 the index becomes 6 and then 5.
     */
    private void startAnimation() {
        handler.sendEmptyMessageDelayed(index, 300);
        if (index == 1) {
            index = 6;
        }
        index--;
    }

    private void stopAnimation() {
        // Removes pending messages 1 through 6, including a queued stop; index is not reset, so
        // the next start continues from the following frame.
        for (int i = 1; i <= 6; i++) {
            handler.removeMessages(i);
        }
    }

    /**
     * The next frame to send, which stays within 1 to 5 after every startAnimation call.
     */
    int index = 5;

}
