/*
 * Creates Retrofit clients for two hosts through one builder. They share the OkHttp timeouts, the
 * Gson from GsonUtils and an RxJava call adapter, so API methods can return Observables. Each call
 * builds a new client and a new Retrofit.
 */
package com.oblavex.mvp;

import com.oblavex.mvp.util.GsonUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instances the NetWorkUtils classes create their APIs from.
 */
public class BaseNetWorkUtils {
    /** The fixed host of createW311Retrofit. */
    public static final String W311_URL = "http://cn-server.example:8080/";

    /** Against the current MyApplication.baseUrl (chosen by region). */
    public static Retrofit createRetrofit() {
        // Reads MyApplication.baseUrl at call time, so APIs built earlier keep the URL they were
        // built with.
        return create(MyApplication.baseUrl);
    }

    public static Retrofit createW311Retrofit() {
        return create(W311_URL);
    }

    private static Retrofit create(String url) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // Retrofit requires the base URL to end in a slash.
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGsonInstance()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
