/*
 * Registration callbacks: the SMS and register results arrive as typed response objects, while
 * register and getSMS take no arguments.
 */
package com.oblavex.ehealth.mvp.view;

import com.oblavex.ehealth.network.response.person.GetSMSCodeResponseInfo;
import com.oblavex.ehealth.network.response.person.RegisterResponseInfo;
import com.oblavex.mvp.IBaseView;

public interface IRegisterActivityView extends IBaseView{
    void getSMSSuccess(GetSMSCodeResponseInfo responseInfo);
    void registerSuccess(RegisterResponseInfo responseInfo);
    void register();
    void getSMS();

}
