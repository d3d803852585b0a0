/*
 * Declares one Retrofit POST that sends a BaseData body and emits the reply as a StepResponse.
 */
package com.oblavex.step.step;

import com.oblavex.mvp.BaseData;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface StepApi {
    @POST("NewGTSmartDevice/cmd.do")
    Observable<StepResponse> getSportGoal(@Body BaseData request);
}
