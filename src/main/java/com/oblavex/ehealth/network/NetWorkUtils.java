/*
 * Lazily builds and caches three Retrofit proxies in static fields: two W311Api proxies from the
 * base class's createRetrofit and createW311Retrofit, and one BleFotaApi from BleFotaUtils. Each
 * getter builds its proxy on the first call and returns the cached one afterwards.
 */
package com.oblavex.ehealth.network;

import com.oblavex.ehealth.network.api.W311Api;
import com.oblavex.ehealth.network.blefota.BleFotaApi;
import com.oblavex.ehealth.network.blefota.BleFotaUtils;
import com.oblavex.mvp.BaseNetWorkUtils;

public class NetWorkUtils extends BaseNetWorkUtils {
    public static W311Api service;
    public static W311Api w311Service;
    public static BleFotaApi fotaApi;

    public static BleFotaApi getFotaApi() {
        if (fotaApi == null) {
            fotaApi = BleFotaUtils.createFotaRetrofit().create(BleFotaApi.class);
        }
        return fotaApi;
    }

    public static W311Api getService() {
        if (service == null) {
            service = createRetrofit().create(W311Api.class);
        }
        return service;
    }

    /**
     * Clears only the proxy behind getService, so its next call rebuilds it; w311Service and
     * fotaApi stay cached.
     */
    public static void resetService() {
        service = null;
    }

    public static W311Api getW311Service() {
        if (w311Service == null) {
            w311Service = createW311Retrofit().create(W311Api.class);
        }
        return w311Service;
    }

}
