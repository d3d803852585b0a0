/*
 * Fetches step and calorie records for a day by hour, a week or a month, and turns them into chart
 * arrays for an IStepView. Each fetch builds a StepRequestBynet, sends it through StepApi on the
 * io scheduler and handles the reply on the main thread. Month and week replies are also stored as
 * JSON in ACache, and cached hour and month replies are read back for past periods. Each
 * successful reply, cached or fresh, goes through pushData, which fills the arrays off the main
 * thread and then calls the view's two getStepData methods.
 */
package com.oblavex.step.presenter;

import android.content.Context;
import android.util.Log;

import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.BasePresenterImpl;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.MyApplication;
import com.oblavex.mvp.util.ACache;
import com.oblavex.mvp.util.DateUtils;
import com.oblavex.mvp.util.GsonUtils;
import com.oblavex.step.step.BaseObserver;
import com.oblavex.step.step.NetWorkUtils;
import com.oblavex.step.step.StepApi;
import com.oblavex.step.step.StepData;
import com.oblavex.step.step.StepRequestBynet;
import com.oblavex.step.step.StepResponse;
import com.oblavex.step.util.TimeUtils;
import com.oblavex.step.view.IStepView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StepPresenter extends BasePresenterImpl<IStepView> {

    /**
     * Null when the one-argument constructor is used; the hour fetch for a past day and the month
     * and week fetches need the Context constructor.
     */
    ACache aCache;

    public StepPresenter(IStepView view) {
        super(view);
    }

    public StepPresenter(IStepView view, Context c) {
        super(view);
        aCache = ACache.get(c);
    }


    protected StepApi getApi() {
        return NetWorkUtils.getService();
    }


    public void getStepDataByHour(Date time, boolean isToday) {
        // For a past day, a cached reply stored under the Date's toString plus "hour" is drawn
        // without a request; a missing or unparseable entry falls through to the network.
        if (!isToday) {//如果是当天就不用取缓存了
            String jsonString = aCache.getAsString(time.toString() + "hour");
            if (jsonString != null) {
                try {
                    StepResponse bean = GsonUtils.getSingleBean(jsonString, StepResponse.class);
                    pushData(1, bean.getSportInfoList(), bean.getTargetQty(), bean.getTargetCar());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        String timeString = DateUtils.getNowTime(time.getTime(), DateUtils.dateFormat1);

        StepRequestBynet requestBynet = new StepRequestBynet();
        // The command string and sport type 1 are sent as given; the week and month fetches send a
        // different command string.
        requestBynet.setCommand("10159");
        requestBynet.setImei(DeviceList.getUser().getImei());
        // The IMEI and the phone number saved under USER_NAME are read on each call, not kept in
        // the presenter.
        String phone = ACache.get(MyApplication.getInstance()).getAsString(CacheConstants.USER_NAME);
        requestBynet.setUser_phone(phone);
        requestBynet.setStartTime(timeString);
        requestBynet.setSportType(1);
        requestBynet.setEndTime(timeString);

        Log.e("TAG", "step presenter = " + requestBynet.toString());

        Subscription subscription = getApi().getSportGoal(new BaseData<>(requestBynet))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<StepResponse>(iView) {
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
                        // Only -97 is acted on, by reporting a token failure to the view; other
                        // ids are ignored.
                        switch (failId) {
                            case -97:
                                iView.tokenFail();
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(StepResponse bean) {
                        // Unlike the week and month fetches, this reply is not written to the
                        // cache here.
                        pushData(1, bean.getSportInfoList(), bean.getTargetQty(), bean.getTargetCar());
                    }
                });
        addSubscription(subscription);
    }

    public void getStepDataByMonth(final Date time, boolean isMonth) {
        if (!isMonth) {
            // Date.toString includes the time to the second, so a hit needs the same string as the
            // Date used for the earlier write in onSuccess.
            String jsonString = aCache.getAsString(time.toString() + "month");
            if (jsonString != null) {
                try {
                    StepResponse bean = GsonUtils.getSingleBean(jsonString, StepResponse.class);
                    pushData(3, bean.getSportInfoList(), bean.getTargetQty(), bean.getTargetCar(), time);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Progress is shown only on the network path; a cache hit has already returned.
        iView.showProgress();

        // Covers the whole month, from the first to the last day TimeUtils gives for time.
        String startTime = TimeUtils.getFirstDayOfMonth(time);
        String endTime = TimeUtils.getLastDayOfMonth(time);
        StepRequestBynet requestBynet = new StepRequestBynet();
        requestBynet.setCommand("10158");
        requestBynet.setImei(DeviceList.getUser().getImei());
        String phone = ACache.get(MyApplication.getInstance()).getAsString(CacheConstants.USER_NAME);
        requestBynet.setUser_phone(phone);
        requestBynet.setStartTime(startTime);
        requestBynet.setSportType(1);
        requestBynet.setEndTime(endTime);
        Subscription subscription = getApi().getSportGoal(new BaseData<>(requestBynet))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<StepResponse>(iView) {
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
                            case -97:
                                iView.tokenFail();
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(StepResponse bean) {
                        // Stored before pushData so a later request for the same Date with isMonth
                        // false can skip the network.
                        aCache.put(time.toString() + "month", GsonUtils.toJson(bean));
                        pushData(3, bean.getSportInfoList(), bean.getTargetQty(), bean.getTargetCar(), time);
                    }
                });
        addSubscription(subscription);

    }

    /**
     * Always goes to the network; on success the reply is stored under the start string, a dash,
     * the end string and then "week".
     */
    public void getStepDataByWeek(final String startTime, final String endTime, boolean isWeek) {
        iView.showProgress();
        StepRequestBynet requestBynet = new StepRequestBynet();
        requestBynet.setCommand("10158");
        requestBynet.setImei(DeviceList.getUser().getImei());
        String phone = ACache.get(MyApplication.getInstance()).getAsString(CacheConstants.USER_NAME);
        requestBynet.setUser_phone(phone);
        requestBynet.setStartTime(startTime);
        requestBynet.setSportType(1);
        requestBynet.setEndTime(endTime);
        Subscription subscription = getApi().getSportGoal(new BaseData<>(requestBynet))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<StepResponse>(iView) {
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
                            case -97:
                                iView.tokenFail();
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(StepResponse bean) {
                        aCache.put(startTime + "-" + endTime + "week", GsonUtils.toJson(bean));
                        pushData(2, bean.getSportInfoList(), bean.getTargetQty(), bean.getTargetCar());
                    }
                });

        addSubscription(subscription);
    }

    /**
     * type 1 fills 24 hourly slots, type 2 seven weekday slots, and any other type a month array
     * that needs date[0]. A later record for an already filled slot overwrites it, while the
     * totals still add every record.
     */
    public void pushData(final int type, final List<StepData> list, final int targetStep, final int targetCal, final Date... date) {
        // A final array lets the subscriber on the io thread hand values to the observer on the
        // main thread, which reads them after onNext arrives.
        final int[] totals = new int[2];
        Subscription subscription = Observable.create(new Observable.OnSubscribe<List<float[]>>() {
            @Override
            public void call(Subscriber<? super List<float[]>> subscriber) {
                int nowStep = 0;
                int nowCal = 0;
                List<float[]> datalist = new ArrayList<>();
                float[] stepdata;
                float[] caldata;
                if (type == 1) {
                    stepdata = new float[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    caldata = new float[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    for (StepData data : list) {
                        // The hour is used as the index directly, so it must lie in 0..23 or the
                        // subscriber throws and the error reaches onError.
                        stepdata[data.getHour()] = data.getQty();
                        caldata[data.getHour()] = data.getCalory();
                        nowStep += data.getQty();
                        nowCal += data.getCalory();
                    }

                } else if (type == 2) {
                    stepdata = new float[]{0, 0, 0, 0, 0, 0, 0};
                    caldata = new float[]{0, 0, 0, 0, 0, 0, 0};
                    for (StepData data : list) {
                        // Shifts the TimeUtils day number down by one: a result of 1 lands in slot
                        // 0, and a result of 0, which becomes -1, lands in slot 6, the last.
                        int index = TimeUtils.getDayOfWeek(data.getDate()) - 1;
                        if (index == -1) {
                            index = 6;
                        }
                        stepdata[index] = data.getQty();
                        caldata[index] = data.getCalory();
                        nowStep += data.getQty();
                        nowCal += data.getCalory();
                    }
                } else {
                    // Sized by TimeUtils for the month of date[0]; each record goes to its day of
                    // month minus one, so day 1 is slot 0.
                    stepdata = TimeUtils.getStepDataBymonth(date[0]);
                    caldata = TimeUtils.getStepDataBymonth(date[0]);
                    for (StepData data : list) {
                        int index = TimeUtils.getDayofMonth(data.getDate()) - 1;
                        stepdata[index] = data.getQty();
                        caldata[index] = data.getCalory();
                        nowStep += data.getQty();
                        nowCal += data.getCalory();
                    }
                }
                datalist.add(stepdata);
                datalist.add(caldata);
                // The totals are handed to the view on the main thread in onNext, right after the
                // chart arrays.
                totals[0] = nowStep;
                totals[1] = nowCal;
                subscriber.onNext(datalist);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<float[]>>() {
                    @Override
                    public void onCompleted() {
                        // Hides progress after the arrays are delivered, which also runs on the
                        // cache paths that never showed it.
                        iView.hideProgress();
                    }


                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<float[]> stepData) {
                        // The arrays are delivered first, so the fragment draws the charts before
                        // it fills in the totals and averages.
                        iView.getStepData(stepData);
                        iView.getStepData(totals[0], targetStep, totals[1], targetCal);
                    }
                });
        addSubscription(subscription);
    }
}
