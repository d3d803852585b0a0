/*
 * Binds a device to a user account and uploads the device wearer's profile, each as a single
 * doSimple request whose outcome the view receives on the main thread. bindWatch shows progress
 * before sending and maps each numeric failure code to a string resource or a follow-up view
 * callback. Code 2 calls the view's uploadInfo, and code 3 calls bindSuccessWithoutSetting.
 * uploadInfo sends a DeviceInfoRequestInfo with a fixed command value and isSetInfo "1", and its
 * short overload leaves the profile fields empty.
 */
package com.oblavex.ehealth.mvp.presenter;

import android.text.TextUtils;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.mvp.view.IBindActivityView;
import com.oblavex.ehealth.network.request.device.BindWatchRequestInfo;
import com.oblavex.ehealth.network.request.device.DeviceInfoRequestInfo;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.SimpleResponseInfo;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @Filename BindPresenter.java
 */

public class BindPresenter extends BasePresenter<IBindActivityView> {
    public BindPresenter(IBindActivityView view) {
        super(view);
    }

    /**
     * Only phone, IMEI and b_g carry values. Age, reach, height and weight are null, and sex is 0,
     * which is sent as "0".
     */
    public void uploadInfo(String tel, String imei, String b_g){
        uploadInfo(tel, imei, null, null, 0,
                null, null, b_g);
    }

    public void uploadInfo(String tel, String imei, String age, String arm, int sex_profile,
                           String height, String weight, String b_g) {
        DeviceInfoRequestInfo info = new DeviceInfoRequestInfo();
        info.setCommand("10306");
        info.setDevice_age(age);
        info.setB_g(b_g);
        info.setDevice_reach(arm);
        // The int sex value is sent as text, so 1 becomes "1".
        info.setDevice_sex(sex_profile + "");
        info.setDevice_height(height);
        info.setDevice_weight(weight);
        info.setUser_phone(tel);
        info.setImei(imei);
        info.setIsSetInfo("1");
        Subscription subscription = getApi().doSimple(new BaseData<>(info))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SimpleResponseInfo>(iView) {
                    @Override
                    public void onCompleted() {
                        iView.hideProgress();
                    }

                    @Override
                    public void onFail(String failMsg) {
                        iView.msgError(failMsg);
                    }

                    // Numeric failure codes are ignored here, so no message is shown for them.
                    @Override
                    public void onFail(int failId) {

                    }

                    @Override
                    public void onSuccess(SimpleResponseInfo bean) {
                        iView.uploadSuucess();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * isWatch selects device type "1" when true and "2" otherwise. b_g is always sent as null.
     */
    public void bindWatch(String telphone, String imei, String sn, String nickName, String role , boolean isWatch) {
        BindWatchRequestInfo requestInfo = new BindWatchRequestInfo();
        requestInfo.setUser_phone(telphone);
        // IMEI and serial number are upper-cased before sending, so "ab12" is sent as "AB12". A
        // null or empty value becomes the empty string.
        requestInfo.setImei(TextUtils.isEmpty(imei) ? "" : imei.toUpperCase() , false);
        requestInfo.setFamily_name(nickName);
        requestInfo.setFamily_role(role + "");
        requestInfo.setSerialNumber(TextUtils.isEmpty(sn) ? "" : sn.toUpperCase());
        requestInfo.setDevice_type(isWatch ? "1" : "2");
        requestInfo.setB_g(null);
        // Progress is shown before the request and hidden in onCompleted.
        iView.showProgress();
        Subscription subscription = getApi().doSimple(new BaseData<>(requestInfo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SimpleResponseInfo>(iView) {
                    @Override
                    public void onCompleted() {
                        iView.hideProgress();
                    }

                    @Override
                    public void onFail(String failMsg) {
                        iView.msgError(failMsg);

                    }

                    @Override
                    public void onFail(int failId) {
                        // Codes -2 and -95 share the bind_invalidsn message, and 0 and -3 through
                        // -13 each map to their own string resource. Codes 2 and 3 are not errors
                        // and route to uploadInfo and bindSuccessWithoutSetting. Any code not
                        // listed shows nothing.
                        switch (failId) {
                            case -2:
                            case -95:
                                iView.msgError(getString(R.string.bind_invalidsn));
                                break;
                            case 0:
                                iView.msgError(R.string.bind_exist);
                                break;
                            case -3:
                                iView.msgError(R.string.bind_binded);
                                break;
                            case -4:
                                iView.msgError(R.string.error_user);
                                break;
                            case -5:
                                iView.msgError(R.string.bind_nick_empty);
                                break;
                            case -6:
                                iView.msgError(R.string.bind_applyed);
                                break;
                            case -7:
                                iView.msgError(R.string.bind_role_empty);
                                break;
                            case -8:
                                iView.msgError(R.string.message_role_repeat);
                                break;
                            case -9:
                                iView.msgError(R.string.error_unbind);
                                break;
                            case -10:
                                iView.msgError(R.string.error_watch_binded);
                                break;
                            case -11:
                                iView.msgError(R.string.error_bs_binded);
                                break;
                            case -12:
                                iView.msgError(R.string.error_watch_binded_bs);
                                break;
                            case -13:
                                iView.msgError(R.string.error_bs_binded_watch);
                                break;
                            case 2:
                                iView.uploadInfo();
                                break;
                            case 3:
                                iView.bindSuccessWithoutSetting();
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(SimpleResponseInfo bean) {
                        iView.bindSuccess();
                    }
                });
        addSubscription(subscription);
    }
}
