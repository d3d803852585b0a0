package com.oblavex.ehealth.util;

import android.os.SystemClock;

/**
 * Guards buttons against repeated taps.
 */
public class ButtonUtils {
    private static final long DIFF = 1000;
    private static long lastClickTime;
    private static int lastButtonId = -1;

    /**
     * True when the same view was tapped less than a second ago (a repeated tap); the first tap,
     * or a tap on another view, returns false and starts a new interval.
     */
    public static boolean isFastDoubleClick(int viewId) {
        long time = SystemClock.elapsedRealtime();
        if (lastButtonId == viewId && lastClickTime > 0 && time >= lastClickTime && time - lastClickTime < DIFF) {
            return true;
        }
        lastClickTime = time;
        lastButtonId = viewId;
        return false;
    }
}
