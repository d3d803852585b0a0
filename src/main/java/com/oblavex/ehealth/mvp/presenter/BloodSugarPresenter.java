/*
 * Fetches blood-glucose records for a device over a time range, reorders them by date on the
 * computation scheduler, and shows them. It also sends one edited day's readings back.
 * getBloodSugar's success path feeds sortList, which delivers the reordered list to the view on
 * the main thread. updateBloodSugar reports only a toast or an error. Both requests read b_g
 * through XmlUtils under CacheConstants.DEFAULT_BG, with "WYJK" as the second argument.
 */
package com.oblavex.ehealth.mvp.presenter;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.mvp.view.IBloodSugarActivityView;
import com.oblavex.ehealth.network.entity.BSBean;
import com.oblavex.ehealth.network.request.bloodsugar.BloodSugarRequestInfo;
import com.oblavex.ehealth.network.request.bloodsugar.BloodSugarUpdateRequestInfo;
import com.oblavex.ehealth.network.response.bloodsugar.BloodSugarResponse;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.SimpleResponseInfo;
import com.oblavex.mvp.util.XmlUtils;
import com.oblavex.step.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * @Filename BloodSugarPresenter.java
 */

public class BloodSugarPresenter extends BasePresenter<IBloodSugarActivityView> {
    public BloodSugarPresenter(IBloodSugarActivityView view) {
        super(view);
    }

    /**
     * Results reach the view only through sortList, never straight from the response.
     */
    public void getBloodSugar(String tel, String serialNumer, String startTime, String endTime){
        BloodSugarRequestInfo info = new BloodSugarRequestInfo();
        info.setUser_phone(tel);
        info.setSerialNumber(serialNumer);
        info.setStartTime(startTime);
        info.setEndTime(endTime);
        info.setB_g(XmlUtils.get(CacheConstants.DEFAULT_BG,
                "WYJK"));
        Subscription subscription = getApi().getBloodSugar(new BaseData<BloodSugarRequestInfo>(info))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BloodSugarResponse>(iView) {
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

                    }

                    @Override
                    public void onSuccess(BloodSugarResponse bean) {
                        sortList(bean.getBlogluseInfoList());
                    }
                });
        addSubscription(subscription);
    }

    /**
     * The reordering runs off the main thread, and its subscription is registered like the network
     * ones.
     */
    private void sortList(List<BSBean> bsBeans){
        Subscription subscription=Observable.just(bsBeans)
                .subscribeOn(Schedulers.computation())
                .map(new Func1<List<BSBean>, List<BSBean>>() {
                    @Override
                    public List<BSBean> call(List<BSBean> bsBeans) {
                        List<BSBean>mList=new ArrayList<>();
                        // For each index i, TimeUtils.getbeforeDate(i) supplies a date string, and
                        // every bean whose date equals it is appended, so the output follows the
                        // order of those dates. Only as many dates are probed as there are beans.
                        // Example: three beans dated getbeforeDate(0), getbeforeDate(2) and
                        // getbeforeDate(5) yield the first two, and the third is dropped. Beans
                        // sharing a date all stay, in input order, and an empty input gives the
                        // view an empty list.
                        for (int i=0;i<bsBeans.size();i++){
                            String date=TimeUtils.getbeforeDate(i);
                            for (int j=0;j<bsBeans.size();j++){
                                if(date.equals(bsBeans.get(j).getDate()))
                                    mList.add(bsBeans.get(j));
                            }
                        }
                        return mList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<BSBean>>() {
                    @Override
                    public void call(List<BSBean> bsBeans) {
                        ((IBloodSugarActivityView)iView).getBloodSugar(bsBeans);
                    }
                });
        addSubscription(subscription);
    }

    /**
     * The date and all eight timed readings are copied from bsBean, so the request carries a whole
     * day's values exactly as bsBean holds them.
     */
    public void updateBloodSugar(String tel, String serialNumber, BSBean bsBean){
        BloodSugarUpdateRequestInfo info = new BloodSugarUpdateRequestInfo();
        info.setUser_phone(tel);
        info.setSerialNumber(serialNumber);
        info.setDate(bsBean.getDate());
        info.setWeeHoursVal(bsBean.getWeeHoursVal() );
        info.setBeforBreakfastVal(bsBean.getBeforBreakfastVal());
        info.setAfterBreakfastVal(bsBean.getAfterBreakfastVal());
        info.setBeforLunchVal(bsBean.getBeforLunchVal());
        info.setAfterLunchVal(bsBean.getAfterLunchVal());
        info.setBeforDinnerVal(bsBean.getBeforDinnerVal());
        info.setAfterDinnerVal(bsBean.getAfterDinnerVal());
        info.setBeforSleepVal(bsBean.getBeforSleepVal());
        info.setB_g(XmlUtils.get(CacheConstants.DEFAULT_BG,
                "WYJK"));
        Subscription subscription=getApi().doSimple(new BaseData<>(info))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SimpleResponseInfo>() {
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
                        // A numeric failure is shown as the error_server text followed by a space
                        // and the code, so code 5 appends " 5".
                        iView.msgError(getString(R.string.error_server)
                                + " " + failId);
                    }

                    @Override
                    public void onSuccess(SimpleResponseInfo bean) {
                        iView.toast(getString(R.string.updata_success));
                    }
                });
        addSubscription(subscription);
    }
}
