/*
 * Retrofit service for the blood module. Six calls post a BaseData body to the same command
 * endpoint and differ only in the type the reply is converted into. The seventh call posts query
 * parameters to a download endpoint.
 */
package com.oblavex.blood.net;

import com.oblavex.mvp.BaseData;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface BloodApi {
    @POST("NewGTSmartDevice/cmd.do")
    Observable<LoginResponseInfo> doLogin(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<OxyResponse> getOxygenData(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<TemperatureResponse> getTemperature(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<BloodResponse> getBloodData(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<HeartRateResponse> getHeartRate(@Body BaseData data);

    /**
     * Unlike the other calls, this one sends its parameters in the query string and returns the
     * unconverted ResponseBody, so the caller reads the downloaded bytes itself.
     */
    @POST("NewGTSmartDevice/fileDownload.do")
    Observable<okhttp3.ResponseBody> getFile(@QueryMap Map<String, String> params);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<HrvResponse> getHrvHistory(@Body BaseData data);


}
