/*
 * Lazily creates one BloodApi from the base class's Retrofit instance and caches it statically
 * until resetService clears it.
 */
package com.oblavex.blood.net;

import com.oblavex.mvp.BaseNetWorkUtils;

public class NetWorkUtils extends BaseNetWorkUtils {

    public static BloodApi service;

    public static BloodApi getService() {
        if (service == null) {
            service = createRetrofit().create(BloodApi.class);
        }
        return service;
    }

    public static void resetService() {
        service = null;
    }
}
