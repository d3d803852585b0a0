/*
 * Requests heart-rate data and passes it to the view. getHeartReate asks for one day (type "1")
 * from 00:00:00 to 23:59:59, and getHeartRateHistory asks for a page of daily summaries (type "2")
 * ending at the end of today. Both build the request through request() and go through send, whose
 * day flag picks the callbacks. A day answer is passed on as the raw list, time-ordered chart
 * points, the max, min and rounded average of the positive readings, and the report text; a
 * history answer is passed on as the list and its total only.
 */
package com.oblavex.blood.mp;

import com.oblavex.blood.entity.HeartRateData;
import com.oblavex.blood.net.BloodRequest;
import com.oblavex.blood.net.HeartRateResponse;
import com.oblavex.blood.net.NetWorkUtils;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.BasePresenterImpl;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.MyApplication;
import com.oblavex.mvp.util.ACache;
import com.oblavex.mvp.util.DateUtils;
import com.oblavex.mvp.util.SortList;
import com.oblavex.step.step.BaseObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Heart rate (command 10152): type "1" gives one day's readings (chart, list, max/min/avg and the
 * report), type "2" a page of daily max/min/avg rows (newest day first) for the history list.
 */
public class HeartReateActivityPresenter extends BasePresenterImpl<IHeartRateActivityView> {
    public static final String COMMAND = "10152";

    public HeartReateActivityPresenter(IHeartRateActivityView iView) {
        super(iView);
    }

    public void getHeartReate(String day) {
        // Defaults to the logged-in user's device imei, with no bg.
        getHeartReate(day, DeviceList.getUser().getImei(), null);
    }

    /** One day ("yyyy-MM-dd") of readings. */
    public void getHeartReate(String day, String imei, String bg) {
        BloodRequest request = request(imei, bg, "1");
        // The day must be yyyy-MM-dd; the window covers the whole of that day.
        request.setStartTime(day + " 00:00:00");
        request.setEndTime(day + " 23:59:59");
        send(request, true);
    }

    /** A page of daily summaries up to today. */
    public void getHeartRateHistory(String imei, String bg, int pageIndex) {
        // A null imei falls back to the logged-in user's device; the day request has no such
        // fallback and sends whatever imei it is given.
        BloodRequest request = request(imei == null ? DeviceList.getUser().getImei() : imei, bg, "2");
        request.setPageIndex(pageIndex);
        request.setStartTime("0");
        // The end is today's date in DateUtils.dateFormat1 followed by 23:59:59.
        request.setEndTime(DateUtils.getNowTime(new Date().getTime(), DateUtils.dateFormat1) + " 23:59:59");
        send(request, false);
    }

    private BloodRequest request(String imei, String bg, String type) {
        BloodRequest request = new BloodRequest();
        request.setCommand(COMMAND);
        request.setImei(imei);
        request.setB_g(bg);
        request.setType(type);
        request.setUser_phone(ACache.get(MyApplication.getInstance()).getAsString(CacheConstants.USER_NAME));
        return request;
    }

    private void send(BloodRequest request, final boolean day) {
        Subscription subscription = NetWorkUtils.getService().getHeartRate(new BaseData<>(request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HeartRateResponse>(iView) {
                    @Override
                    public void onSuccess(HeartRateResponse bean) {
                        List<HeartRateData> list = bean.getHeartList();
                        // The history path passes the list and total as received and computes
                        // nothing.
                        if (!day) {
                            iView.getHeartRateList(list, bean.getTotalRecords());
                            return;
                        }
                        iView.getHeartRateList(list);
                        iView.getHeartRateListOfday(points(list));
                        // Readings of 0 or less are skipped. For example 0, 70, 90 and 81 give max
                        // 90, min 70, sum 241 and count 3, so the average is round(80.33) = 80. If
                        // no reading is positive, getheartData is not called and the view keeps
                        // its earlier values.
                        int max = 0;
                        int min = Integer.MAX_VALUE;
                        long sum = 0;
                        int count = 0;
                        for (HeartRateData data : list) {
                            if (data.getHeart() > 0) {
                                max = Math.max(max, data.getHeart());
                                min = Math.min(min, data.getHeart());
                                sum += data.getHeart();
                                count++;
                            }
                        }
                        if (count > 0) {
                            iView.getheartData(max, min, Math.round((double) sum / count));
                        }
                        // The report summary and its URL are passed on for every day answer, even
                        // one with no usable readings.
                        iView.getRespot(bean.getResume(), bean.getRptUrl());
                    }

                    @Override
                    public void onFail(int flag) {
                        // Only flag -2 reaches the view, as the network error text; other flags
                        // stay silent.
                        if (flag == -2) {
                            iView.onFailed(MyApplication.getInstance().getString(com.oblavex.blood.R.string.network));
                        }
                    }

                    @Override
                    public void onFail(String failResult) {
                        iView.onFailed(failResult);
                    }

                    @Override
                    public void onCompleted() {
                        iView.hideProgress();
                    }
                });
        addSubscription(subscription);
    }

    /** Chart points of a day, in time order: "data" the beat rate (Integer), "time" HH:mm. */
    public static List<Map<String, Object>> points(List<HeartRateData> list) {
        // The list is copied so the list already handed to getHeartRateList keeps its order;
        // sorting on LongDate puts the points in time order.
        List<HeartRateData> sorted = new ArrayList<>(list);
        Collections.sort(sorted, new SortList<HeartRateData>("LongDate", true));
        List<Map<String, Object>> maps = new ArrayList<>();
        for (HeartRateData data : sorted) {
            Map<String, Object> map = new HashMap<>();
            // "data" holds the reading's heart value as returned by getHeart.
            map.put("data", data.getHeart());
            // Characters 11 to 16 of the date give HH:mm, so each date must be at least 16
            // characters long.
            map.put("time", data.getDate().substring(11, 16));
            maps.add(map);
        }
        return maps;
    }
}
