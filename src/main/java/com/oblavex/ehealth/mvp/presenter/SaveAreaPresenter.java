/*
 * Manages a device's safe areas (circles with a centre, range, name and address) for an
 * ISafeAreaView. getSafeArea reads the list and turns a coded failure into null. delSafeArea and
 * setSaveArea build their own request and pass it to doSimple, which reports success as setSuccess
 * and maps failure codes to messages. getRealLocation sends a one-point address lookup and hands
 * back the first description. Every call is subscribed on an io thread, observed on the main
 * thread and registered with addSubscription.
 */
package com.oblavex.ehealth.mvp.presenter;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.mvp.view.ISafeAreaView;
import com.oblavex.ehealth.network.entity.RealLoactionBean;
import com.oblavex.ehealth.network.request.location.GetRealLoactionRequestInfo;
import com.oblavex.ehealth.network.request.setting.DelSaveLocationRequestInfo;
import com.oblavex.ehealth.network.request.setting.SetSaveLocationRequestInfo;
import com.oblavex.ehealth.network.response.location.GetRealLoactionResponseInfo;
import com.oblavex.ehealth.network.response.setting.GetSaveLocationResponseInfo;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.SimpleRequestInfo;
import com.oblavex.mvp.SimpleResponseInfo;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter of the safe-area screens: the device's list (10124), delete (10125), add or change
 * (10127) and the address of the circle's centre (10205).
 */
public class SaveAreaPresenter extends BasePresenter<ISafeAreaView> {
    public SaveAreaPresenter(ISafeAreaView view) {
        super(view);
    }

    public void getSafeArea(String imei, String tel) {
        SimpleRequestInfo info = new SimpleRequestInfo();
        info.setCommand("10124");
        info.setImei(imei);
        info.setUser_phone(tel);
        iView.showProgress();
        // Progress shown just above is hidden in onCompleted.
        Subscription subscription = getApi().getSafeArea(new BaseData<>(info))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GetSaveLocationResponseInfo>(iView) {
                    @Override
                    public void onSuccess(GetSaveLocationResponseInfo bean) {
                        // Passes the server's list as given, which may be null if the response
                        // carries none.
                        iView.getSafearea(bean.getSafeList());
                    }

                    @Override
                    public void onFail(int failId) {
                        // Every coded failure reaches the view as a null list, so the view must
                        // accept null.
                        iView.getSafearea(null);
                    }

                    @Override
                    public void onFail(String failMsg) {
                        iView.toast(failMsg);
                    }

                    @Override
                    public void onCompleted() {
                        iView.hideProgress();
                    }
                });
        addSubscription(subscription);
    }

    public void delSafeArea(String imei, String tel, String safeId) {
        DelSaveLocationRequestInfo info = new DelSaveLocationRequestInfo();
        info.setImei(imei);
        info.setUser_phone(tel);
        info.setDevice_safe_id(safeId);
        doSimple(info);
    }

    /** isNew "1" adds an area (safeId "0"), "0" changes the area safeId. */
    public void setSaveArea(String imei, String tel, String lat, String lng, String isNew, String safeId,
                            String name, String range, String addr) {
        // All values are passed on as the strings the caller gave, with no check of range or
        // coordinate format here.
        SetSaveLocationRequestInfo info = new SetSaveLocationRequestInfo();
        info.setImei(imei);
        info.setUser_phone(tel);
        info.setLat(lat);
        info.setLng(lng);
        info.setIs_new(isNew);
        info.setDevice_safe_id(safeId);
        info.setDevice_safe_name(name);
        info.setDevice_safe_range(range);
        info.setDevice_safe_addr(addr);
        // Progress is shown before the shared doSimple call, whose onCompleted hides it.
        iView.showProgress();
        doSimple(info);
    }

    /**
     * Shared by delete and add or change, so success arrives only as setSuccess and the view
     * cannot tell which request it answered.
     */
    private void doSimple(SimpleRequestInfo info) {
        Subscription subscription = getApi().doSimple(new BaseData<>(info))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SimpleResponseInfo>(iView) {
                    @Override
                    public void onSuccess(SimpleResponseInfo bean) {
                        iView.setSuccess();
                    }

                    @Override
                    public void onFail(int failId) {
                        // -2: the device already has five areas
                        iView.msgError(failId == -2 ? R.string.safe_error3 : R.string.data_faile);
                    }

                    @Override
                    public void onFail(String failMsg) {
                        // Message failures appear as a toast, unlike coded failures, which go
                        // through msgError.
                        iView.toast(failMsg);
                    }

                    @Override
                    public void onCompleted() {
                        iView.hideProgress();
                    }
                });
        addSubscription(subscription);
    }

    /** The address of a point, given to getLocation(String). */
    public void getRealLocation(String lng, String lat, String tel) {
        GetRealLoactionRequestInfo info = new GetRealLoactionRequestInfo();
        info.setUser_phone(tel);
        RealLoactionBean bean = new RealLoactionBean();
        bean.setLat(lat);
        bean.setLng(lng);
        // The request carries exactly one position, so the first entry of the reply is this
        // point's address.
        info.getPositions().add(bean);
        Subscription subscription = getApi().getRealAddress(new BaseData<>(info))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GetRealLoactionResponseInfo>(iView) {
                    @Override
                    public void onSuccess(GetRealLoactionResponseInfo bean) {
                        // A null or empty reply list delivers nothing to the view.
                        if (bean.getLocationList() != null && !bean.getLocationList().isEmpty())
                            iView.getLocation(bean.getLocationList().get(0).getDesc());
                    }

                    // A coded failure is ignored, and the view keeps its current address text.
                    @Override
                    public void onFail(int failId) {
                    }

                    @Override
                    public void onFail(String failMsg) {
                        iView.toast(failMsg);
                    }

                    // This lookup never shows progress, so there is nothing to hide when it
                    // completes.
                    @Override
                    public void onCompleted() {
                    }
                });
        addSubscription(subscription);
    }
}
