/*
 * MAC callbacks; getDeviceMac has a String overload and a no-argument overload, and the compiler
 * picks one from the call's arguments.
 */
package com.oblavex.ehealth.mvp.view;

import com.oblavex.mvp.IBaseView;

public interface IFollowActivityView extends IBaseView{
    void openSuccess(String mac);
    void openDeviceBT();
    void getDeviceMac(String mac);
    void getDeviceMac();
}
