/*
 * Loads the watches bound to a parent phone number and unbinds a device, reporting through an
 * IdeviceListView. Both methods build a SimpleRequestInfo, show progress, run the call on the io
 * scheduler with callbacks on the main thread, and register the Subscription with addSubscription.
 * String failures surface as wait messages, a few numeric failure codes get specific handling, and
 * onCompleted hides progress. The try blocks only catch exceptions thrown while the chain is
 * built; errors during the request reach the observer instead.
 */
package com.oblavex.ehealth.mvp.presenter;

import android.text.TextUtils;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.mvp.view.IdeviceListView;
import com.oblavex.ehealth.network.response.device.GetBindResponseInfo;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.SimpleRequestInfo;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DevicesPresenter extends BasePresenter<IdeviceListView> {


    public DevicesPresenter(IdeviceListView view) {
        super(view);
    }

    public void getDevices(String telPhone) {
        SimpleRequestInfo simpleRequestInfo = new SimpleRequestInfo();
        simpleRequestInfo.setCommand("10135");
        simpleRequestInfo.setUser_phone(telPhone);
        iView.showProgress();
        try {
            Subscription s = getApi()
                    .getBindList(new BaseData<>(simpleRequestInfo))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<GetBindResponseInfo>(iView) {
                        @Override
                        public void onCompleted() {
                            iView.hideProgress();
                        }

                        @Override
                        public void onFail(String failMsg) {
                            iView.msgWait(failMsg);
                        }

                        @Override
                        public void onFail(int failId) {
                            // Failure code 2 is delivered as a null list, so the view receives
                            // null rather than an empty list for that case.
                            switch (failId){
                                case 2:
                                    iView.getDevices(null);
                                    break;
                            }
                        }

                        @Override
                        public void onSuccess(GetBindResponseInfo bean) {
                            iView.getDevices(bean.getDeviceList());
                        }
                    });
            addSubscription(s);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Either identifier may be blank: a non-empty deviceImei takes priority, and deviceSn is the
     * fallback.
     */
    public void unbind(String userTel, String deviceImei, String deviceSn,String udid) {
        SimpleRequestInfo requestInfo = new SimpleRequestInfo();
        requestInfo.setCommand("10121");
        requestInfo.setUser_phone(userTel);
        requestInfo.setB_g(udid);
        // Both this line and the next test the same condition. With a null or empty IMEI, the
        // serial number is sent as imei with device_type "2"; otherwise the IMEI is sent with "1".
        // For example, imei "" and sn "S1" sends imei S1 with type 2.
        requestInfo.setImei(TextUtils.isEmpty(deviceImei) ? deviceSn : deviceImei);
        requestInfo.setDevice_type(TextUtils.isEmpty(deviceImei) ? "2" : "1");
        iView.showProgress();
        try {
            Subscription s = getApi()
                    .getBindList(new BaseData<>(requestInfo))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<GetBindResponseInfo>(iView) {
                        @Override
                        public void onCompleted() {
                            iView.hideProgress();
                        }

                        @Override
                        public void onFail(String failMsg) {
                            iView.msgWait(failMsg);
                        }

                        @Override
                        public void onFail(int failId) {
                            switch (failId){
                                case -2:
                                    // Code -2 hands both original identifiers back to the view
                                    // unmodified, so it can start a permission transfer for the
                                    // same device.
                                    iView.needPermissionTransfer(deviceImei,deviceSn);
                                    break;
                            }
                        }

                        @Override
                        public void onSuccess(GetBindResponseInfo bean) {
                            // Success only shows a toast; the list is not reloaded here, so
                            // getDevices has to be called again for a fresh list.
                            iView.toast(getString(R.string.unbind_success));
                        }
                    });
            addSubscription(s);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
