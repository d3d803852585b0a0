package com.jalrarel.bluetoothle;

import android.content.Context;

/**
 * Start-up hook of the proximity and find-me profiles; no screen of this app uses them, so there
 * is nothing to set up.
 */
public class LocalPxpFmpController {
    public static void initPxpFmpFunctions(Context context) {
    }
}
