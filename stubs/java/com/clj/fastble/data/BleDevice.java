// Stand-in for FastBle 2.3.x (not served by any registry): only the members this app calls; a scanned device and its signal strength. It keeps
// identity equals, as the real class does (the app de-duplicates with List.contains).
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {
    private final BluetoothDevice device;
    private final int rssi;

    /** Same arguments as the library's; the app reads no scan record or time, so they are not kept. */
    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampNanos) {
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }
}
