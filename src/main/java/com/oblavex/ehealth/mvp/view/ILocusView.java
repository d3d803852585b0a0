/*
 * getLocationSuccess is overloaded, taking either a String address or a GetOrbitResponseInfo, and
 * the argument type picks the variant.
 */
package com.oblavex.ehealth.mvp.view;

import com.oblavex.ehealth.network.response.location.GetOrbitResponseInfo;
import com.oblavex.mvp.IBaseView;

public interface ILocusView extends IBaseView{
    void getLocationSuccess(String destinationAdress);
    void getLocationSuccess(GetOrbitResponseInfo responseInfo);
}
