/*
 * Single callback that hands a GetSMSCodeResponseInfo to the view; IRegisterActivityView declares
 * the same signature.
 */
package com.oblavex.ehealth.mvp.view;

import com.oblavex.ehealth.network.response.person.GetSMSCodeResponseInfo;
import com.oblavex.mvp.IBaseView;

public interface IforgetPWDAvtivityView extends IBaseView{
    void getSMSSuccess(GetSMSCodeResponseInfo responseInfo);
}
