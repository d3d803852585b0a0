/*
 * Lists, adds, changes and deletes a device's quiet periods through an IQuietTimeView. Listing has
 * its own observer, which turns a coded failure into a null list. Delete and set both build their
 * request and pass the call to send. send shows progress, subscribes on an io thread and reports
 * success as setSuccess on the main thread.
 */
package com.oblavex.ehealth.mvp.presenter;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.mvp.view.IQuietTimeView;
import com.oblavex.ehealth.network.entity.DisturbBean;
import com.oblavex.ehealth.network.request.setting.DelDisturbRequestInfo;
import com.oblavex.ehealth.network.request.setting.SetDisturbRequestInfo;
import com.oblavex.ehealth.network.response.setting.GetDisturbResponseInfo;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.SimpleRequestInfo;
import com.oblavex.mvp.SimpleResponseInfo;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The device's quiet (do-not-disturb) periods: list (10131), add or change (10132), delete (10136).
 */
public class QuietTimePresenter extends BasePresenter<IQuietTimeView> {

    public QuietTimePresenter(IQuietTimeView view) {
        super(view);
    }

    public void getQuietTimeList(String imei, String tel) {
        SimpleRequestInfo info = new SimpleRequestInfo();
        info.setCommand("10131");
        info.setImei(imei);
        info.setUser_phone(tel);
        iView.showProgress();
        // The progress shown above is hidden in onCompleted.
        Subscription s = getApi().getQuietTimelist(new BaseData<>(info))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GetDisturbResponseInfo>(iView) {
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
                        // 2: no quiet period yet
                        iView.getQuietTimeList(null);
                    }

                    @Override
                    public void onSuccess(GetDisturbResponseInfo bean) {
                        // If the response has no time list, this passes null as well, just as the
                        // coded failure does.
                        iView.getQuietTimeList(bean.getTimeList());
                    }
                });
        addSubscription(s);
    }

    public void delQuietTime(String imei, String tel, String deviceTimeId) {
        DelDisturbRequestInfo info = new DelDisturbRequestInfo();
        info.setImei(imei);
        info.setUser_phone(tel);
        info.setDevice_time_id(deviceTimeId);
        // send shows and later hides the progress indicator for this call.
        send(getApi().doSimple(new BaseData<>(info)));
    }

    /** Adds bean, or changes it when it has a device_time_id. */
    public void setQuietTime(String imei, String tel, DisturbBean bean) {
        SetDisturbRequestInfo info = new SetDisturbRequestInfo(bean);
        info.setImei(imei);
        info.setUser_phone(tel);
        send(getApi().doSimple(new BaseData<>(info)));
    }

    /**
     * Shared by delete and set, so both report success only as setSuccess and the view cannot tell
     * which one finished. Progress is shown before subscribing and hidden in onCompleted.
     */
    private void send(Observable<SimpleResponseInfo> call) {
        iView.showProgress();
        Subscription s = call.subscribeOn(Schedulers.io())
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
                        // Every coded failure maps to the same generic data_faile text, whatever
                        // the code.
                        iView.msgError(R.string.data_faile);
                    }

                    @Override
                    public void onSuccess(SimpleResponseInfo bean) {
                        iView.setSuccess();
                    }
                });
        addSubscription(s);
    }
}
