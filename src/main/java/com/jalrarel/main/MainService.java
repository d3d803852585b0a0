package com.jalrarel.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The background service of the watch link, started once by MainApplication; it stays running
 * (sticky) so the link outlives the screens.
 */
public class MainService extends Service {
    private static boolean active;

    /** True between onCreate and onDestroy. */
    public static boolean isMainServiceActive() {
        return active;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        active = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        active = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
