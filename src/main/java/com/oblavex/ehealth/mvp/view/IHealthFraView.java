/*
 * Delivers a device status (cd, sn) and a BindDeviceBean list; IHomeFraView declares the same
 * signatures without sharing this type.
 */
package com.oblavex.ehealth.mvp.view;

import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.mvp.IBaseView;

import java.util.List;

public interface IHealthFraView extends IBaseView{
    void getDeviceStatus(int cd, String sn);
    void getBindDevices(List<BindDeviceBean> data);
}
