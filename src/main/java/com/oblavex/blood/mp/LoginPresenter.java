package com.oblavex.blood.mp;

import com.oblavex.blood.R;
import com.oblavex.blood.net.LoginResponseInfo;
import com.oblavex.blood.net.NetWorkUtils;
import com.oblavex.ehealth.network.request.person.LoginRequestInfo;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.BasePresenterImpl;
import com.oblavex.mvp.util.PhoneUtils;
import com.oblavex.mvp.util.StringUtils;
import com.oblavex.step.step.BaseObserver;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The blood screens' silent sign-in with the stored account (the app's own login request, the
 * password sent as its MD5), after the server said the token has expired.
 */
public class LoginPresenter extends BasePresenterImpl<IBloodLoginView> {
    public LoginPresenter(IBloodLoginView iView) {
        super(iView);
    }

    public void doLogin(String userName, String userPWD) {
        if (userName == null || userPWD == null) {
            iView.msgError(R.string.error_login);
            return;
        }
        LoginRequestInfo request = new LoginRequestInfo();
        request.setToken(null);
        request.setUser_name(userName);
        request.setUser_password(StringUtils.MD5(userPWD));
        request.setLg(PhoneUtils.isZh());
        request.setApp_id(PhoneUtils.getApp_id());
        request.setApp_version(PhoneUtils.getAPPVersion());
        request.setDevice_token(PhoneUtils.getDeviceToken());
        request.setPhone_model(PhoneUtils.getPhoneModel());
        request.setPhone_version(PhoneUtils.getAndroidVersion());
        Subscription subscription = NetWorkUtils.getService().doLogin(new BaseData<>(request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginResponseInfo>(iView) {
                    @Override
                    public void onSuccess(LoginResponseInfo bean) {
                        iView.loginSuccess(bean);
                    }

                    @Override
                    public void onFail(int flag) {
                        iView.msgError(flag == 0 ? R.string.error_login : R.string.error_server);
                    }

                    @Override
                    public void onFail(String failResult) {
                        iView.msgError(failResult);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
        addSubscription(subscription);
    }
}
