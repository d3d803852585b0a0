package com.jalrarel.app.fotat;

/**
 * A watch found by a Scanner: its Bluetooth name, address and signal strength (dBm).
 */
public class BluetoothDeviceInfo {
    public String name;
    public String address;
    public int rssi;
}
