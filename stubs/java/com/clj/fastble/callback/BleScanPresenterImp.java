// Stand-in for FastBle 2.3.x (not served by any registry): only the members this app calls; what a scan reports while it runs.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

public interface BleScanPresenterImp {
    void onScanStarted(boolean success);

    void onScanning(BleDevice bleDevice);
}
