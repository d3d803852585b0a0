/*
 * Keeps static shared state: a StepApi built on the first getService call from the inherited
 * createRetrofit and rebuilt after resetService, and a Context that BaseObserver uses to open the
 * no-network screen.
 */
package com.oblavex.step.step;

import android.content.Context;

import com.oblavex.mvp.BaseNetWorkUtils;

public class NetWorkUtils extends BaseNetWorkUtils {

    public static StepApi service;

    public static StepApi getService() {
        if (service == null) {
            service = createRetrofit().create(StepApi.class);
        }
        return service;
    }

    public static void resetService() {
        service = null;
    }

    public static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context c) {
        context = c;
    }

}
