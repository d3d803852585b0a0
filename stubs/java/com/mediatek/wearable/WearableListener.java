// Stand-in for the MediaTek wearable SDK (not served by any registry): only the members this app calls; told of link changes.
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;

public interface WearableListener {
    void onModeSwitch(int mode);

    void onConnectChange(int oldState, int newState);

    void onDeviceScan(BluetoothDevice device);

    void onDeviceChange(BluetoothDevice device);
}
