package com.jalrarel.bluetoothle;

import android.content.Context;

/**
 * Start-up hook of the BLE profiles. The watch's BLE link is the MediaTek WearableManager that
 * MainApplication initialises next, so there is nothing more to set up here.
 */
public class LeProfileUtils {
    public static void init(Context context) {
    }
}
