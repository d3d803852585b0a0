// Stand-in for FastBle 2.3.x (not served by any registry): only the members this app calls; told of a scan's start, each device, and the end.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback implements BleScanPresenterImp {
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
