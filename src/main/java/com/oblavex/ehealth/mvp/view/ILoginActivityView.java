/*
 * Login callbacks: a LoginResponseInfo on success, two signals with no arguments, and
 * threeLoginInfoforRegister, which passes type, sex, name, image URL and token as strings.
 */
package com.oblavex.ehealth.mvp.view;

import com.oblavex.ehealth.network.response.person.LoginResponseInfo;
import com.oblavex.mvp.IBaseView;

public interface ILoginActivityView extends IBaseView{
    void loginSuccess(LoginResponseInfo responseInfo);
    void uploadPhone();
    void doLogin();
    void threeLoginInfoforRegister(String type,String sex,String name,String headImgUrl,String token);
}
