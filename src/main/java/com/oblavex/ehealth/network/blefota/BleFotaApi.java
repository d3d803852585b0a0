/*
 * Retrofit endpoints that post a GetFotaVersionRequest or an UploadFotaStateRequest and decode
 * both replies as GetFotaVersionResponse. A further endpoint does a GET for a file by name under
 * files/ and returns an unparsed body, which the caller must close.
 */
package com.oblavex.ehealth.network.blefota;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface BleFotaApi {
    @POST("api/iot/connect")
    Observable<GetFotaVersionResponse> getFotaVersion(@Body GetFotaVersionRequest data);

    @POST("api/iot/data")
    Observable<GetFotaVersionResponse> uploadData(@Body UploadFotaStateRequest request);

    @GET("files/{fileName}")
    Observable<ResponseBody> downloadFota(@Path("fileName") String fileName);
}
