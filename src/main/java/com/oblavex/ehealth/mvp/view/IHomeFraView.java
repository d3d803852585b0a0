/*
 * Extends ISettingInfoActivityView, so implementers must also provide getInfo; its goal callback
 * matches the one in ISettingGoalActivityView.
 */
package com.oblavex.ehealth.mvp.view;

import com.oblavex.chatlibrary.chat.device.BindDeviceBean;

import java.util.List;

public interface IHomeFraView extends ISettingView.ISettingInfoActivityView{
    void getDeviceStatus(int cd, String sn);
    void getGoalInfo(String goal,String step);
    void getBindDevices(List<BindDeviceBean> data);
}
