/*
 * Builds a health-record request under command 10404, with either a page index or a time. Both
 * kinds go through one load path that shows progress, runs the call on the IO thread and delivers
 * the reply on the main thread. A result code other than success reaches the view as
 * getAfList(null, 0), so the view must handle a null list. A network failure shows an error
 * message instead. Each subscription is handed to addSubscription.
 */
package com.oblavex.ehealth.mvp.presenter;

import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.mvp.view.IAFView;
import com.oblavex.ehealth.network.request.health.HealthRecordRequestInfo;
import com.oblavex.ehealth.network.response.health.GetafResponse;
import com.oblavex.mvp.BaseData;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Atrial-fibrillation records of a watch: a page of them (newest first), or the one taken at a
 * given time. The view gets the records and the number the server holds.
 */
public class AfPresenter extends BasePresenter<IAFView> {
    public static final String COMMAND = "10404";

    public AfPresenter(IAFView view) {
        super(view);
    }

    public void getAfList(String imei, String tel, int page) {
        // getAfList and getAf build the same request and differ only in the extra field set
        // afterwards.
        HealthRecordRequestInfo info = new HealthRecordRequestInfo(COMMAND, imei, tel);
        info.setPageIndex(page);
        load(info);
    }

    public void getAf(String imei, String tel, String time) {
        HealthRecordRequestInfo info = new HealthRecordRequestInfo(COMMAND, imei, tel);
        info.setTime(time);
        load(info);
    }

    private void load(HealthRecordRequestInfo info) {
        iView.showProgress();
        Subscription subscription = getApi().getAF(new BaseData<>(info))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GetafResponse>(iView) {
                    @Override
                    public void onCompleted() {
                        // BaseObserver also calls onCompleted before onFail(String) on a network
                        // error, so progress is hidden on every path.
                        iView.hideProgress();
                    }

                    @Override
                    public void onFail(int failId) {
                        // The expired-token code -97 never reaches here, because a view is passed
                        // to BaseObserver and it calls tokenFail instead.
                        iView.getAfList(null, 0);
                    }

                    @Override
                    public void onFail(String failMsg) {
                        iView.msgError(failMsg);
                    }

                    @Override
                    public void onSuccess(GetafResponse bean) {
                        iView.getAfList(bean.getAfibinfoList(), bean.getTotalRecords());
                    }
                });
        addSubscription(subscription);
    }
}
