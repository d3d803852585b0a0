/*
 * Thin wrapper over android.util.Log in which each of five log levels has a form that takes a tag
 * and a form that uses a fixed tag. Every call is gated by one constant flag.
 */
package com.oblavex.ehealth.network.blefota.logger;

import android.util.Log;

/**
 * 日志封装
 */
public class LogUtil {
    /**
     * Constant true, so every method below forwards to Log; setting it to false turns all of them
     * into no-ops.
     */
    private static final boolean isDebug = true;

    /**
     * Tag used by the single-argument overloads.
     */
    private static final String TAG = "TAG";

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (isDebug) {
            Log.v(tag, msg);
        }
    }

    /**
     * The single-argument overloads mirror the ones above but always log under TAG.
     */
    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (isDebug) {
            Log.w(TAG, msg);
        }
    }

    public static void v(String msg) {
        if (isDebug) {
            Log.v(TAG, msg);
        }
    }

}
