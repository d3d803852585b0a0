/*
 * Sends the reminder commands for one device and user and reports the outcome to the view.
 * getRemindList loads the list with its own observer. setRemind and delRemind build their requests
 * and share send, which runs the doSimple call on the io scheduler and picks the success callback
 * from its delete flag. Progress is shown before each call and hidden in onCompleted.
 */
package com.oblavex.ehealth.mvp.presenter;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.mvp.view.IcareRemindView;
import com.oblavex.ehealth.network.entity.RemindBean;
import com.oblavex.ehealth.network.request.setting.DelRemindRequestInfo;
import com.oblavex.ehealth.network.request.setting.SetRemindRequestInfo;
import com.oblavex.ehealth.network.response.setting.GetRemindResponseInfo;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.SimpleRequestInfo;
import com.oblavex.mvp.SimpleResponseInfo;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The wearer's care reminders: list (10180), add or change (10181), delete (10182).
 */
public class CareRemindPresenter extends BasePresenter<IcareRemindView> {

    public CareRemindPresenter(IcareRemindView view) {
        super(view);
    }

    public void getRemindList(String imei, String tel) {
        SimpleRequestInfo info = new SimpleRequestInfo();
        info.setCommand("10180");
        info.setImei(imei);
        info.setUser_phone(tel);
        iView.showProgress();
        Subscription s = getApi().getRemindList(new BaseData<>(info))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GetRemindResponseInfo>(iView) {
                    @Override
                    public void onCompleted() {
                        iView.hideProgress();
                    }

                    @Override
                    public void onFail(String failMsg) {
                        iView.msgError(failMsg);
                    }

                    // Every failure code reaches the view as a null list, so the view's
                    // getRemindList must accept null as well as a list.
                    @Override
                    public void onFail(int failId) {
                        // 2: no reminder yet
                        iView.getRemindList(null);
                    }

                    @Override
                    public void onSuccess(GetRemindResponseInfo bean) {
                        iView.getRemindList(bean.getRemindList());
                    }
                });
        addSubscription(s);
    }

    /** Saves bean (new when it has no remindId) with the text and the time "HH:mm:ss"; success: toast(message). */
    public void setRemind(String imei, String tel, String remContext, RemindBean bean, String time) {
        // The caller's bean is changed in place before the request is built, so it keeps the new
        // text and time even if the save fails.
        bean.setRemContext(remContext);
        bean.setTime(time);
        SetRemindRequestInfo info = new SetRemindRequestInfo(bean);
        info.setImei(imei);
        info.setUser_phone(tel);
        // false makes send report success with the dosuccess toast rather than delSuccess().
        send(getApi().doSimple(new BaseData<>(info)), false);
    }

    /** Success: delSuccess(). */
    public void delRemind(String imei, String tel, String remindId) {
        DelRemindRequestInfo info = new DelRemindRequestInfo(remindId);
        info.setImei(imei);
        info.setUser_phone(tel);
        send(getApi().doSimple(new BaseData<>(info)), true);
    }

    /**
     * delete picks the success callback: delSuccess() for a delete, a dosuccess toast for a save.
     * Failures show the server's message, or data_faile for a numeric failure.
     */
    private void send(Observable<SimpleResponseInfo> call, final boolean delete) {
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
                        iView.msgError(R.string.data_faile);
                    }

                    @Override
                    public void onSuccess(SimpleResponseInfo bean) {
                        if (delete) {
                            iView.delSuccess();
                        } else {
                            iView.toast(getString(R.string.dosuccess));
                        }
                    }
                });
        addSubscription(s);
    }
}
