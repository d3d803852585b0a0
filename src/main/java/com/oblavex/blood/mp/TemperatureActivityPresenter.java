/*
 * Fetches temperature readings for a device from the blood API, either the whole paged history or
 * one day's detail, and passes them to the temperature screen. Every public overload funnels into
 * the five-argument getTemperature, which builds the BloodRequest with a date range. For a day
 * result, pullDayData also sorts the readings, turns them into time and value points, and sends
 * the maximum, minimum and average. Request results are observed on the main thread.
 */
package com.oblavex.blood.mp;

import com.oblavex.blood.entity.TemperatureData;
import com.oblavex.blood.net.BloodApi;
import com.oblavex.blood.net.BloodRequest;
import com.oblavex.blood.net.NetWorkUtils;
import com.oblavex.blood.net.TemperatureResponse;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.BasePresenterImpl;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.MyApplication;
import com.oblavex.mvp.NetWorkConstants;
import com.oblavex.mvp.util.ACache;
import com.oblavex.mvp.util.DateUtils;
import com.oblavex.mvp.util.SortList;
import com.oblavex.step.step.BaseObserver;
import com.oblavex.step.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 体温数据拉取
 */

public class TemperatureActivityPresenter extends BasePresenterImpl<ITemperatureActivityView> {
    public TemperatureActivityPresenter(ITemperatureActivityView iView) {
        super(iView);
    }

    private BloodApi getApi() {
        return NetWorkUtils.getService();
    }

    /**
     * 拉取历史数据
     * @param pageIndex 页码索引
     * @param today  是否只拉取当天
     */
    public void getTemperature(boolean today , int pageIndex) {
            // Uses today's date formatted with DateUtils.dateFormat1 and the current device user's
            // IMEI, and sends b_g as null.
            String timeString= DateUtils.getNowTime(new Date().getTime(),DateUtils.dateFormat1);
            getTemperature(today,DeviceList.getUser().getImei(),timeString,pageIndex,null);
    }
    /**
     * 统计拉取历史数据
     * @param pageIndex 页码索引
     * @param today  是否只拉取当天
     * @param b_g
     */
    public void getTemperature(boolean today ,String imei, int pageIndex,String b_g) {

            String timeString = DateUtils.getNowTime(new Date().getTime(), DateUtils.dateFormat1);
            getTemperature(today, imei, timeString, pageIndex,b_g);
    }

    public void getTemperature(String nowTime,String imei ,String b_g) {
        // Page index 0 makes the request unpaged, and today=true limits it to the given date.
        getTemperature(true,imei,nowTime,0,b_g);
    }
    /**
     * 拉取指定日期的数据
     * @param nowTime
     */
    public void getTemperature(String nowTime){
        getTemperature(true,DeviceList.getUser().getImei(),nowTime,0,null);
    }
    public void getTemperature(boolean today ,String imei,String timeString, int pageIndex,String b_g) {

        BloodRequest request = new BloodRequest();
        request.setB_g(b_g);
        request.setImei(imei);
        // A page index of 0 is sent as null rather than 0, so day queries carry no page index.
        if (pageIndex!=0){
            request.setPageIndex(pageIndex);
        }else {
            request.setPageIndex(null);
        }
        request.setUser_phone(ACache.get(MyApplication.getInstance()).getAsString(CacheConstants.USER_NAME));
        request.setEndTime(timeString+" 23:59:59");
        // Both branches send command 10330 and type 2 and end at 23:59:59 of timeString. They
        // differ only in the start: midnight of that date for a day query, and the literal "0" for
        // the history.
        if (today) {
            request.setCommand("10330");//请求详细数据
            request.setStartTime(timeString+" 00:00:00");
            request.setType("2");
        } else {
            request.setStartTime("0");
            request.setCommand("10330");
            request.setType("2");
        }
        request.setToken(NetWorkConstants.DOTOKEN);

        Subscription subscriber = getApi().getTemperature(new BaseData<BloodRequest>(request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TemperatureResponse>(iView) {

                    @Override
                    public void onFail(String failMsg) {
                        iView.onFailed(failMsg);
                    }

                    @Override
                    public void onFail(int failId) {
                        // The three codes are checked independently. Code 2 hands the view an
                        // empty result through the callback for the query kind: a null list with
                        // total 0 for history, a null day list for a day query.
                        if (failId==-97){
                            iView.tokenFail();
                        }
                        if (failId==2){
                            if (!today)
                                ((ITemperatureActivityView) iView).getHeartRateList(null,0);
                            else
                                ((ITemperatureActivityView) iView).getHeartRateListOfday(null);
                        }
                        if (failId==-2){
                            iView.onFailed("网络不给力，请检查网络");
                        }
                    }

                    @Override
                    public void onSuccess(TemperatureResponse bean) {
                        // History results go straight to the view with the server total. Day
                        // results are shown raw first, then turned into chart points by
                        // pullDayData.
                        if (!today) {
                            ((ITemperatureActivityView) iView).getHeartRateList(bean.getTempList(),bean.getTotalRecords());
                            iView.hideProgress();
                        } else {
                            ((ITemperatureActivityView)iView).getHeartRateList(bean.getTempListD());
                            pullDayData(bean.getTempListD());
                            // The summary and report URL are blanked before being passed on, so
                            // the view always receives two empty strings here.
                            bean.setRptUrl("");
                            bean.setResume("");
                            iView.getRespot(bean.getResume(),bean.getRptUrl());
                        }
                    }


                    @Override
                    public void onCompleted() {
                        iView.hideProgress();
                    }


                });
        addSubscription(subscriber);
    }

    private void pullDayData(final List<TemperatureData> list) {
        Subscription subscription = Observable.create(new Observable.OnSubscribe<List<Map<String, Object>>>() {
            @Override
            public void call(Subscriber<? super List<Map<String, Object>>> subscriber) {
                // Sorts the caller's list in place by its LongDate key before plotting, so the
                // points and the view's list follow that order.
                Collections.sort(list,new SortList("LongDate",true));
                List<Map<String, Object>> subscriber1=new ArrayList<>();
                List<Double>heartList=new ArrayList<>();
                double countHeart=0;
                int count=0;
                for (TemperatureData heartRateData : list) {
                    Map<String, Object> map=new HashMap<>();
                    // A value that fails to parse throws, which ends the stream in onError and
                    // shows the data_faile message.
                    double heart=Double.parseDouble(heartRateData.getVal());
                    String time=TimeUtils.getTime(heartRateData.getTime(),"yyyy-MM-dd HH:mm:ss","HH:mm");
                    // Only positive readings count toward maximum, minimum and average; zero or
                    // negative ones are counted separately but still plotted as they are.
                    if (heart>0){
                        countHeart+=heart;
                        heartList.add(Double.parseDouble(heartRateData.getVal()));
                    }else {
                        count++;
                    }
                    map.put("time",time);
                    map.put("data",heart);
                    subscriber1.add(map);
                }
                // For example, 36.5, 0 and 37.0 give 73.5 / 2 = 36.75, formatted as "36.8". With
                // no positive reading the points are still plotted and the figures left as they are.
                if (!heartList.isEmpty()) {
                    // Dividing by list.size() - count averages over the positive readings only.
                    // Locale.US keeps '.' as the decimal separator, so the formatted text parses
                    // back with Double.parseDouble.
                    String avg=String.format(Locale.US,"%.1f",countHeart/(list.size()-count));
                    // This call runs on the io thread, before the day points are delivered on the
                    // main thread.
                    iView.getheartData(Collections.max(heartList).doubleValue(), Collections.min(heartList).doubleValue(), Double.parseDouble(avg));
                }
                subscriber.onNext(subscriber1);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Map<String, Object>>>() {
                    @Override
                    public void onCompleted() {
                        iView.hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure while building the points hides progress and reports the
                        // generic data failure text instead of the points.
                        iView.hideProgress();
                        iView.onFailed(MyApplication.getInstance().getString(com.oblavex.blood.R.string.data_faile));
                    }

                    @Override
                    public void onNext(List<Map<String, Object>> ss) {
                        ((ITemperatureActivityView)iView).getHeartRateListOfday(ss);
                    }
                });
        addSubscription(subscription);
    }
}
