/*
 * Callback contract for an OkHttp interceptor: one method returns the Request to send down the
 * Interceptor.Chain, and the other receives a string together with the chain and the Response and
 * returns the Response to pass on.
 */
package com.oblavex.ehealth.network.blefota.logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public interface HttpHandler {

    Response onHttpResultResponse(String srt, Interceptor.Chain chain, Response response);

    Request onHttpRequestBefore(Interceptor.Chain chain, Request request);

}
