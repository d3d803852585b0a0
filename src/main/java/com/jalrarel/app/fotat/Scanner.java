/*
 * Declares a scanner that streams discovered Bluetooth devices until stopped.
 */
package com.jalrarel.app.fotat;

import rx.Observable;

public interface Scanner {
    Observable<BluetoothDeviceInfo> startScan();

    void stopScan();
}
