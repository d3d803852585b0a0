package com.oblavex.ehealth.network.blefota;

import com.oblavex.mvp.util.GsonUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instance of the firmware (FOTA) server.
 */
public class BleFotaUtils {
    /**
     * The code names no firmware server address, so the default is the backend host; the System
     * property "ehealth.fota.url" points it elsewhere.
     */
    public static String getFotaUrl() {
        return System.getProperty("ehealth.fota.url", "http://cn-server.example:8080/");
    }

    public static Retrofit createFotaRetrofit() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(getFotaUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGsonInstance()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
