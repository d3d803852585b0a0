// Stand-in for FastBle 2.3.x (not served by any registry): only the members this app calls; the BLE radio is a device, so a scan reports the
// devices a test put in NEARBY: onScanStarted at once, each device through onScanning on the main looper, then onScanFinished with them
// after the scan rule's timeout. Bluetooth state is the BluetoothAdapter's (taken as on where there is none).
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.List;

public class BleManager {
    /** The devices in range, as a test sets them. */
    public static final List<BleDevice> NEARBY = new ArrayList<>();
    private static BleManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter adapter;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void init(Application app) {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public boolean isSupportBle() {
        return adapter != null;
    }

    public boolean isBlueEnable() {
        return adapter == null || adapter.isEnabled();
    }

    public void enableBluetooth() {
        if (adapter != null) {
            adapter.enable();
        }
    }

    public void scan(final BleScanCallback callback) {
        cancelScan();
        callback.onScanStarted(true);
        final List<BleDevice> found = new ArrayList<>(NEARBY);
        for (final BleDevice device : found) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onScanning(device);
                }
            });
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onScanFinished(found);
            }
        }, scanRule.getScanTimeOut());
    }

    public void cancelScan() {
        handler.removeCallbacksAndMessages(null);
    }
}
