/*
 * Callbacks that deliver a WatchInfoResponseInfo snapshot and version and cash strings, plus
 * success signals with no arguments for queries and updates.
 */
package com.oblavex.ehealth.mvp.view;

import com.oblavex.ehealth.network.response.device.WatchInfoResponseInfo;
import com.oblavex.mvp.IBaseView;

public interface IDeviceInfoView extends IBaseView{
    void getDevice(WatchInfoResponseInfo responseInfo);
    void queryCashSuccess();
    void updateSuccess();
    void newversion(String versio);
    void cashRes(String cashes,String cash);
    void deviceUpdateSuccess();
}
