package com.jalrarel.main;

import android.app.Application;

/**
 * The running application for the watch link code (MainApplication sets it in onCreate).
 */
public class BTNotificationApplication {
    public static Application sInstance;
}
