/*
 * Delivers a BindDeviceBean list, and has a separate callback that passes a device sn and name.
 */
package com.oblavex.ehealth.mvp.view;

import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.mvp.IBaseView;

import java.util.List;

public interface IdeviceListView extends IBaseView{
    void needPermissionTransfer(String sn, String name);
    void getDevices(List<BindDeviceBean> data);

}
