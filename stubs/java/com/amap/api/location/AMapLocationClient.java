// Stand-in for the AMap SDK (not served by any registry): only the members this app calls; the device position is whatever a test set with setTestLocation; without one each fix
// carries error code 12 (no location). Fixes arrive on the main looper, every 2 s unless the option says once.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static AMapLocation testLocation;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            AMapLocation fix = testLocation;
            if (fix == null) {
                fix = new AMapLocation("");
                fix.setErrorCode(12);
            }
            if (listener != null) listener.onLocationChanged(fix);
            if (!option.onceLocation) handler.postDelayed(this, 2000);
        }
    };

    public AMapLocationClient(Context context) {
    }

    /** Test hook: the position every later fix reports (null for none). */
    public static void setTestLocation(AMapLocation location) {
        testLocation = location;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void onDestroy() {
        handler.removeCallbacks(deliver);
        listener = null;
    }
}
