package com.oblavex.blood.mp;

import com.oblavex.blood.net.LoginResponseInfo;
import com.oblavex.mvp.IBaseView;

/**
 * A screen that signs in again in the background when its token has expired.
 */
public interface IBloodLoginView extends IBaseView {
    void loginSuccess(LoginResponseInfo info);
}
