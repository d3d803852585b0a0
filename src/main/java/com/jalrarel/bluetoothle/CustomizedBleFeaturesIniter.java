package com.jalrarel.bluetoothle;

/**
 * Start-up hook of customised BLE clients; this app adds none beyond the MediaTek WearableManager.
 */
public class CustomizedBleFeaturesIniter {
    public static void initBleClients() {
    }
}
