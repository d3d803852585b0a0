/*
 * Sends two watch commands for an IFollowActivityView: switching the watch's Bluetooth on or off,
 * and requesting its MAC address. Both methods show progress, issue a doSimple call on the io
 * scheduler with results on the main thread, and pass the Subscription straight to
 * addSubscription. They share the same failure handling: a string message is toasted, code 0 shows
 * the error_follow_noline string, and any other numeric code is ignored. On success each hands the
 * response's msg text to the view, and onCompleted hides progress.
 */
package com.oblavex.ehealth.mvp.presenter;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.mvp.view.IFollowActivityView;
import com.oblavex.ehealth.network.request.device.OpenBlueToothRequestInfo;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.SimpleRequestInfo;
import com.oblavex.mvp.SimpleResponseInfo;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FollowPresenter extends BasePresenter<IFollowActivityView> {

    public FollowPresenter(IFollowActivityView view) {
        super(view);
    }

    /**
     * 手表蓝牙开关
     * @param deviceImei imei
     * @param userTel 用户电话
     * @param isOpen 蓝牙开关状态
     */
    public void controlDeviceBT(String deviceImei, String userTel, boolean isOpen) {
        // Unlike getDeviceMac, no command is set here; the requested switch state travels through
        // setType(isOpen).
        OpenBlueToothRequestInfo btBean = new OpenBlueToothRequestInfo();
        btBean.setImei(deviceImei);
        btBean.setUser_phone(userTel);
        btBean.setType(isOpen);
        iView.showProgress();
        try {
            addSubscription(getApi()
                    .doSimple(new BaseData<>(btBean))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<SimpleResponseInfo>(iView) {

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
                            switch (failId) {
                                case 0:
                                    iView.msgError(R.string.error_follow_noline);
                                    break;
                            }
                        }
                        @Override
                        public void onSuccess(SimpleResponseInfo bean) {
                            // Only the response's msg text is forwarded; its content is not
                            // inspected here.
                            iView.openSuccess(bean.getMsg());
                        }
                    }));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送指令获取手表mac
     * @param deviceImei IMEI
     */
    public void getDeviceMac(String deviceImei) {
        // Only the command and IMEI are set; no user phone is sent with this request.
        SimpleRequestInfo requestInfo = new SimpleRequestInfo();
        requestInfo.setCommand("10143");
        requestInfo.setImei(deviceImei);
        iView.showProgress();
        try {
            addSubscription(getApi()
                    .doSimple(new BaseData<>(requestInfo))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<SimpleResponseInfo>(iView) {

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
                            switch (failId) {
                                case 0:
                                    iView.msgError(R.string.error_follow_noline);
                                    break;
                            }
                        }

                        @Override
                        public void onSuccess(SimpleResponseInfo bean) {
                            // The MAC value arrives in the response's msg field and is passed on
                            // as-is, so an empty msg reaches the view unchanged.
                            iView.getDeviceMac(bean.getMsg());
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
