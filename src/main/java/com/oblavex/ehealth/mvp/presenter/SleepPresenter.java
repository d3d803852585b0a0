/*
 * Loads a device's sleep records for a screen through IsleepView using two independent requests,
 * each run on an io thread and delivered on the main thread. getSleepList posts the list command
 * with a page index. On page 1 it also hands the view chart points built by chart.
 * getSleepDataByid posts the detail command for one night and turns its segments into percentage
 * items with timeline. Each subscription goes to addSubscription, and results reach the view only
 * through its callbacks.
 */
package com.oblavex.ehealth.mvp.presenter;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.mvp.view.IsleepView;
import com.oblavex.ehealth.network.entity.SleepBean;
import com.oblavex.ehealth.network.entity.SleepDetailBean;
import com.oblavex.ehealth.network.request.health.HealthRecordRequestInfo;
import com.oblavex.ehealth.network.request.health.SleepDetailRequestInfo;
import com.oblavex.ehealth.network.response.health.SleepDetailResponseInfo;
import com.oblavex.ehealth.network.response.health.SleepInfoResponseInfo;
import com.oblavex.ehealth.ui.view.SleepDetailView;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.util.DateUtils;
import com.oblavex.step.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sleep records page by page (newest first) with the deep-sleep share of each night for the
 * chart, and one night's timeline.
 */
public class SleepPresenter extends BasePresenter<IsleepView> {
    /**
     * Command codes that tell the server which request this is; both travel inside the request
     * body.
     */
    public static final String LIST_COMMAND = "10402";
    public static final String DETAIL_COMMAND = "10403";

    public SleepPresenter(IsleepView view) {
        super(view);
    }

    /**
     * A page of nights. Page 1 without any night, or any failed page, gives null: page 1 then
     * shows "no data", and a failed later page is asked for again by the next load-more.
     */
    public void getSleepList(String imei, String tel, final int page) {
        HealthRecordRequestInfo info = new HealthRecordRequestInfo(LIST_COMMAND, imei, tel);
        info.setPageIndex(page);
        Subscription subscription = getApi().getSleepList(new BaseData<>(info))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SleepInfoResponseInfo>(iView) {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onFail(int failId) {
                        // Both failure kinds report a null list with total 0, exactly what an
                        // empty first page reports.
                        iView.getSleepList(null, 0);
                    }

                    @Override
                    public void onFail(String failMsg) {
                        iView.getSleepList(null, 0);
                    }

                    @Override
                    public void onSuccess(SleepInfoResponseInfo bean) {
                        // A missing list counts as empty, so chart and the emptiness check below
                        // never see null.
                        List<SleepBean> nights = bean.getSleepList() == null ? new ArrayList<SleepBean>() : bean.getSleepList();
                        // Only page 1 redraws the chart, so it reflects the newest page of nights;
                        // later pages leave it untouched.
                        if (page == 1) {
                            iView.getSleepchartData(chart(nights));
                        }
                        // An empty later page is passed as an empty list, not null; only an empty
                        // page 1 becomes null. The total is taken from the server as is.
                        iView.getSleepList(page == 1 && nights.isEmpty() ? null : nights, bean.getTotalRecords());
                    }
                });
        // Handed to the base presenter together with its other subscriptions.
        addSubscription(subscription);
    }

    /** Chart points, oldest night first: "left" the deep-sleep percent, "time" the night's date. */
    static List<Map<String, Object>> chart(List<SleepBean> nights) {
        List<Map<String, Object>> points = new ArrayList<>();
        for (SleepBean night : nights) {
            Map<String, Object> p = new HashMap<>();
            p.put("left", (float) night.getProgress());
            p.put("time", night.getDate());
            // Inserting at index 0 reverses the newest-first server order: nights C, B, A give
            // points A, B, C.
            points.add(0, p);
        }
        return points;
    }

    /**
     * One night's timeline from startTime ("yyyy-MM-dd HH:mm:ss") over totalSec seconds: the
     * server's deep and awake segments, light sleep between them.
     */
    public void getSleepDataByid(String id, final int totalSec, final String startTime) {
        SleepDetailRequestInfo info = new SleepDetailRequestInfo();
        info.setCommand(DETAIL_COMMAND);
        info.setId(id);
        Subscription subscription = getApi().getSleepDetail(new BaseData<>(info))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SleepDetailResponseInfo>(iView) {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onFail(int failId) {
                        // A code failure shows the generic data-failed string resource; a message
                        // failure shows the server's own text.
                        iView.msgError(R.string.data_faile);
                    }

                    @Override
                    public void onFail(String failMsg) {
                        iView.msgError(failMsg);
                    }

                    @Override
                    public void onSuccess(SleepDetailResponseInfo bean) {
                        // Parsed to milliseconds, then divided to seconds so it is on the same
                        // scale as totalSec; timeline compares it directly with the segments' long
                        // times.
                        long start = TimeUtils.stringToLong(startTime, "yyyy-MM-dd HH:mm:ss") / 1000;
                        List<SleepDetailBean> segments = bean.getSleepDetailList();
                        iView.getSleepDetail(timeline(segments, start, totalSec));
                        // The end is start plus totalSec, turned back into milliseconds for
                        // formatting with dateFormat3; a 23:00:00 start with totalSec 28800 ends
                        // at 07:00.
                        iView.getSleepInfo(startTime, DateUtils.getNowTime((start + totalSec) * 1000,
                                DateUtils.dateFormat3), totalSec);
                    }
                });
        addSubscription(subscription);
    }

    /** Items whose scales (percent of the night) follow the segments in time order. */
    public static List<SleepDetailView.ViewItem> timeline(List<SleepDetailBean> segments, long start, int totalSec) {
        List<SleepDetailView.ViewItem> items = new ArrayList<>();
        // at marks how far the night has been covered so far; it starts at the night's start and
        // never moves back.
        long at = start;
        for (SleepDetailBean seg : segments) {
            // A gap between the covered part and this segment is filled with light sleep.
            if (seg.getLongStartTime() > at) {
                items.add(item(SleepDetailBean.TYPE_LIGHT, seg.getLongStartTime() - at, totalSec));
            }
            // Measured from at when the segment starts earlier, so an overlap with the previous
            // segment is not counted twice; previous ended at 100, this one runs 90 to 130, so it
            // counts 30 seconds.
            items.add(item(seg.getType(), seg.getLongEndTime() - Math.max(at, seg.getLongStartTime()), totalSec));
            at = Math.max(at, seg.getLongEndTime());
        }
        // Whatever remains up to start plus totalSec is light sleep. With start 0, totalSec 1000,
        // deep 100-300 and awake 500-600, the scales are light 10, deep 20, light 20, awake 10,
        // light 40.
        if (start + totalSec > at) {
            items.add(item(SleepDetailBean.TYPE_LIGHT, start + totalSec - at, totalSec));
        }
        return items;
    }

    private static SleepDetailView.ViewItem item(int type, long secs, int totalSec) {
        SleepDetailView.ViewItem item = new SleepDetailView.ViewItem();
        item.setType(type);
        // totalSec 0 gives scale 0 instead of dividing by zero; 100f forces float math, so 150 of
        // 1000 seconds gives 15.0, not 0.
        item.setScale(totalSec == 0 ? 0 : secs * 100f / totalSec);
        return item;
    }
}
