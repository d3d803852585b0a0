/*
 * Fetches blood-pressure history pages and hands the view a list grouped by day. The shorter
 * getBloodData overloads fill in defaults and end in the four-argument one, which builds the
 * request, runs it on an io thread and delivers the result on the main thread. Pages build up in
 * `all`: a page index of 1 or less clears it, and later pages are appended. Each answer, either a
 * success or flag 2 (handled as no records), passes the view the whole list regrouped, with its
 * row count and the server's total.
 */
package com.oblavex.blood.mp;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oblavex.blood.entity.BloodData;
import com.oblavex.blood.entity.Item_hr_content;
import com.oblavex.blood.entity.Item_hr_head;
import com.oblavex.blood.net.BloodRequest;
import com.oblavex.blood.net.BloodResponse;
import com.oblavex.blood.net.NetWorkUtils;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.BasePresenterImpl;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.MyApplication;
import com.oblavex.mvp.util.ACache;
import com.oblavex.step.step.BaseObserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Blood-pressure history (command 10151): pages of readings, newest first, kept together and
 * grouped by day into a head row (the day's first reading) with the day's other readings under it.
 */
public class BloodHistoryActivityPresenter extends BasePresenterImpl<IBloodHistoryView> {
    public static final String COMMAND = "10151";
    /** every reading of the pages fetched so far */
    private final List<BloodData> all = new ArrayList<>();

    public BloodHistoryActivityPresenter(IBloodHistoryView iView) {
        super(iView);
    }

    public void getBloodData(int pageIndex) {
        // Defaults to the logged-in user's device imei, with no bg and no time.
        getBloodData(DeviceList.getUser().getImei(), null, pageIndex);
    }

    public void getBloodData(String imei, String bg, int pageIndex) {
        getBloodData(imei, bg, null, pageIndex);
    }

    /** With a time ("yyyy-MM-dd HH:mm:ss" or a day) only the readings of that time are asked for. */
    public void getBloodData(String imei, String bg, String time, final int pageIndex) {
        BloodRequest request = new BloodRequest();
        request.setCommand(COMMAND);
        request.setImei(imei);
        request.setB_g(bg);
        // The user phone is the cached user name.
        request.setUser_phone(ACache.get(MyApplication.getInstance()).getAsString(CacheConstants.USER_NAME));
        request.setPageIndex(pageIndex);
        // A time sets both the start and the end to the same value.
        if (time != null) {
            request.setStartTime(time);
            request.setEndTime(time);
        }
        Subscription subscription = NetWorkUtils.getService().getBloodData(new BaseData<>(request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BloodResponse>(iView) {
                    @Override
                    public void onSuccess(BloodResponse bean) {
                        // A page index of 1 or less starts the list again; later pages are
                        // appended in the order their answers arrive.
                        if (pageIndex <= 1) {
                            all.clear();
                        }
                        // A total of 0 adds nothing, even when a list is present.
                        if (bean.getTotalRecords() > 0) {
                            all.addAll(bean.getBloPrsInfoList());
                        }
                        // The view gets the whole list regrouped, not just the new page; for
                        // example, after two pages of 10 the count is 20, compared with the
                        // server's total.
                        iView.getBloodList(group(all), all.size(), bean.getTotalRecords());
                    }

                    @Override
                    public void onFail(int flag) {
                        // Flag 2 is handled like an answer with no records (total 0); flag -2
                        // shows the network error; any other flag is not reported to the view.
                        if (flag == 2) {
                            if (pageIndex <= 1) {
                                all.clear();
                            }
                            iView.getBloodList(group(all), all.size(), 0);
                        } else if (flag == -2) {
                            iView.msgError(com.oblavex.blood.R.string.network);
                        }
                    }

                    @Override
                    public void onFail(String failResult) {
                        iView.msgError(failResult);
                    }

                    @Override
                    public void onCompleted() {
                        // The progress indicator is hidden when the stream completes.
                        iView.hideProgress();
                    }
                });
        addSubscription(subscription);
    }

    /** Readings ("yyyy-MM-dd HH:mm:ss") grouped by day, in the order the days first appear. */
    public static List<MultiItemEntity> group(List<BloodData> list) {
        // LinkedHashMap keeps the days in the order they first appear, and a day's head is its
        // first reading in list order. For example, readings for day A at 21:00 and 08:00 followed
        // by day B at 19:00 give head A 21:00 with 08:00 under it, then head B 19:00.
        Map<String, Item_hr_head> days = new LinkedHashMap<>();
        for (BloodData data : list) {
            // A time shorter than 16 characters throws StringIndexOutOfBoundsException here or on
            // the next line, and a null time throws NullPointerException.
            String day = data.getTime().substring(0, 10);
            // Characters 11 to 16 give the HH:mm part.
            String time = data.getTime().substring(11, 16);
            Item_hr_head head = days.get(day);
            if (head == null) {
                head = new Item_hr_head();
                head.setDate(day);
                head.setTime(time);
                head.setSystolicVal(data.getSystolicVal());
                head.setDiastolicVal(data.getDiastolicVal());
                head.setAysRptResume(data.getAysRptResume());
                head.setAysRptUrl(data.getAysRptUrl());
                head.setBloodType(data.getBloodType());
                head.setBloodColor(data.getBloodColor());
                days.put(day, head);
            } else {
                Item_hr_content content = new Item_hr_content();
                content.setDate(day);
                content.setTime(time);
                content.setSystolicVal(data.getSystolicVal());
                content.setDiastolicVal(data.getDiastolicVal());
                content.setAysRptResume(data.getAysRptResume());
                content.setAysRptUrl(data.getAysRptUrl());
                content.setBloodType(data.getBloodType());
                content.setBloodColor(data.getBloodColor());
                head.addSubItem(content);
            }
        }
        // Only the day heads are returned; every other reading is a sub-item of its head.
        return new ArrayList<MultiItemEntity>(days.values());
    }
}
