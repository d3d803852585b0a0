/*
 * Adds tab switching, location delivery and send-success callbacks to ISettingInfoActivityView.
 */
package com.oblavex.ehealth.mvp.view;

import com.amap.api.maps.model.LatLng;
import com.oblavex.ehealth.network.response.location.GetOrbitResponseInfo;

public interface ILocationFragView extends ISettingView.ISettingInfoActivityView{
    void switchTab(int tag,boolean isopen);
    void getnewLocation(GetOrbitResponseInfo responseInfo, LatLng gcj02_destinationLatlng);
    /**
     * Differs from the overload above only in its AMap or Google Maps LatLng class, so a bare null
     * second argument makes the call ambiguous.
     */
    void getnewLocation(GetOrbitResponseInfo responseInfo, com.google.android.gms.maps.model.LatLng latLng);
    void sendLocationSuccess();
}
