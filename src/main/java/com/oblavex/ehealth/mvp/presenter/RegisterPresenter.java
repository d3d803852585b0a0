/*
 * Registers a new account. register copies the phone number, the StringUtils.MD5 result of the
 * password, the verification code, the zone number and the PhoneUtils.isZh language flag into a
 * RegisterRequestInfo, shows progress, and sends it through getApi().doRegister wrapped in
 * BaseData. The call runs on the io scheduler and its callbacks run on the Android main thread, so
 * the BaseObserver overrides can touch the view directly. On failure the view gets a message or a
 * string resource; on success it gets registerSuccess with the response.
 */
package com.oblavex.ehealth.mvp.presenter;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.mvp.view.IRegisterActivityView;
import com.oblavex.ehealth.network.request.person.RegisterRequestInfo;
import com.oblavex.ehealth.network.response.person.RegisterResponseInfo;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.util.PhoneUtils;
import com.oblavex.mvp.util.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 注册
 */

public class RegisterPresenter extends BasePresenter<IRegisterActivityView> {

    public RegisterPresenter(IRegisterActivityView view) {
        super(view);
    }

    /**
     * 注册
     *
     * @param telphone
     * @param pwd
     * @param code
     */
    public void register(String telphone, String pwd, String code, String zoneNum) {
        RegisterRequestInfo reginfo = new RegisterRequestInfo();
        reginfo.setUser_name(telphone);
        // The password goes into the request only as the StringUtils.MD5 result, never as typed.
        reginfo.setUser_password(StringUtils.MD5(pwd));
        reginfo.setVerify_code(code);
        reginfo.setLg(PhoneUtils.isZh());
        reginfo.setZoneNum(zoneNum);
        iView.showProgress();
        try {
            getApi().doRegister(new BaseData<RegisterRequestInfo>(reginfo)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<RegisterResponseInfo>(iView) {
                        @Override
                        public void onCompleted() {
                            iView.hideProgress();
                        }

                        @Override
                        public void onFail(String failMsg) {
                            iView.toast(failMsg);
                        }

                        @Override
                        public void onFail(int failId) {
                            // Only the codes -4, -3, -2 and 0 map to a string resource; any other
                            // numeric code shows nothing to the user.
                            switch (failId) {
                                case -4:
                                    iView.msgError(R.string.error_regitste_4);
                                    break;
                                case -3:
                                    iView.msgError(R.string.error_register_3);
                                    break;
                                case -2:
                                    iView.msgError(R.string.error_register_2);
                                    break;
                                case 0:
                                    iView.msgError(R.string.error_register_1);
                                    break;
                            }
                        }

                        @Override
                        public void onSuccess(final RegisterResponseInfo bean) {
                            iView.registerSuccess(bean);
                        }
                    });
        } catch (Exception e) {
            // An exception thrown while building or subscribing the call is only printed, and the
            // view is not told.
            e.printStackTrace();
        }
    }
}
