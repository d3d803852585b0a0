/*
 * Holds one app-wide executor for background tasks.
 */
package com.oblavex.mvp.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    /**
     * A cached pool reuses idle threads and starts new ones when all are busy.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    /** The shared pool for background work. */
    public static ExecutorService getPool() {
        return POOL;
    }
}
