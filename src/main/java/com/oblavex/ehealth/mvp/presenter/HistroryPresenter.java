/*
 * Fetches 30 days of four kinds of readings and turns each into chart points for the view. Each
 * public method builds the same dated request with request, runs it through load, and converts the
 * response in a Result callback on the main thread. The converters group readings by the day
 * prefix of their time through add, into a TreeMap of {sum, count} pairs, so iterating the keys
 * gives the days in ascending order. mean, total and point then produce the daily values, the
 * period summary and the labels.
 */
package com.oblavex.ehealth.mvp.presenter;

import com.oblavex.blood.entity.OxygenData;
import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.mvp.view.IHistoryView;
import com.oblavex.ehealth.network.entity.BloPrsBean;
import com.oblavex.ehealth.network.entity.HeartBean;
import com.oblavex.ehealth.network.request.health.HealthRecordRequestInfo;
import com.oblavex.ehealth.network.response.ble.BloodOResponse;
import com.oblavex.ehealth.network.response.health.BPInfoResponseInfo;
import com.oblavex.ehealth.network.response.health.HeartInfoResponseInfo;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.SimpleResponseInfo;
import com.oblavex.mvp.util.DateUtils;
import com.oblavex.step.step.StepData;
import com.oblavex.step.step.StepResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The last 30 days of blood pressure, heart rate, blood oxygen and steps: one chart point per day
 * with readings (oldest first, labelled "MM-dd", the day's mean), and the summary of the period.
 */
public class HistroryPresenter extends BasePresenter<IHistoryView> {
    /** the blood area's blood-pressure history (readings of a range) */
    public static final String BP_COMMAND = "10151";
    public static final String HEART_COMMAND = "10406";
    public static final String STEP_COMMAND = "10158";

    public HistroryPresenter(IHistoryView view) {
        super(view);
    }

    public void getBloodData(String imei, String tel) {
        load(getApi().getBPHistory(request(BP_COMMAND, imei, tel)), new Result<BPInfoResponseInfo>() {
            @Override
            public void show(BPInfoResponseInfo bean) {
                // sys and dia receive the same days, since each reading adds to both, so
                // dia.get(day) below is never null.
                Map<String, float[]> sys = new TreeMap<>();
                Map<String, float[]> dia = new TreeMap<>();
                for (BloPrsBean b : list(bean.getBloPrsInfoList())) {
                    add(sys, b.getTime(), Float.parseFloat(b.getSystolicVal()));
                    add(dia, b.getTime(), Float.parseFloat(b.getDiastolicVal()));
                }
                List<Map<String, Object>> points = new ArrayList<>();
                for (String day : sys.keySet()) {
                    Map<String, Object> p = point(day);
                    // left holds the day's mean systolic value and right the mean diastolic value,
                    // both as floats.
                    p.put("left", mean(sys.get(day)));
                    p.put("right", mean(dia.get(day)));
                    points.add(p);
                }
                iView.getbpData(points);
                if (!points.isEmpty()) {
                    // The summary is the mean over all readings, not over the daily means. Days
                    // with 120 and 130 and a day with 140 give points 125 and 140 but a summary of
                    // 390 / 3 = 130. It is skipped when there are no points, where the sums would
                    // be 0 / 0.
                    iView.getbpData(Math.round(mean(total(sys))), Math.round(mean(total(dia))));
                }
            }
        });
    }

    public void getHeartReate(String imei, String tel) {
        load(getApi().getHeartHistory(request(HEART_COMMAND, imei, tel)), new Result<HeartInfoResponseInfo>() {
            @Override
            public void show(HeartInfoResponseInfo bean) {
                Map<String, float[]> days = new TreeMap<>();
                for (HeartBean b : list(bean.getHeartList())) {
                    add(days, b.getTime(), Float.parseFloat(b.getHeart()));
                }
                iView.gethrData(intPoints(days));
                if (!days.isEmpty()) {
                    iView.gethrData(Math.round(mean(total(days))));
                }
            }
        });
    }

    public void getOxygenData(String imei, String tel) {
        // Uses the same command as the paged blood oxygen list, but with the 30-day range and no
        // page index.
        load(getApi().getBloodO(request(BloodOpresenter.COMMAND, imei, tel)), new Result<BloodOResponse>() {
            @Override
            public void show(BloodOResponse bean) {
                Map<String, float[]> days = new TreeMap<>();
                for (OxygenData o : list(bean.getBloOxyInfoList())) {
                    add(days, o.getTime(), Float.parseFloat(o.getVal()));
                }
                iView.getboData(intPoints(days));
                if (!days.isEmpty()) {
                    iView.getboData(Math.round(mean(total(days))));
                }
            }
        });
    }

    public void getStepData(String imei, String tel) {
        load(getApi().getStepHistory(request(STEP_COMMAND, imei, tel)), new Result<StepResponse>() {
            @Override
            public void show(StepResponse bean) {
                Map<String, float[]> days = new TreeMap<>();
                for (StepData s : list(bean.getSportInfoList())) {
                    add(days, s.getDate(), s.getQty());
                }
                List<Map<String, Object>> points = new ArrayList<>();
                int max = 0;
                for (String day : days.keySet()) {
                    Map<String, Object> p = point(day);
                    // Steps use the day's total rather than its mean, since add sums each day's
                    // quantities.
                    p.put("left", days.get(day)[0]);
                    points.add(p);
                    max = Math.max(max, (int) days.get(day)[0]);
                }
                iView.getstepData(points);
                if (!points.isEmpty()) {
                    // max is the highest day total, and the second value is the mean per day with
                    // data: days of 3000 and 5000 steps give 5000 and 4000.
                    iView.getstepData(max, Math.round(total(days)[0] / points.size()));
                }
            }
        });
    }

    /**
     * Receives a successful response after load has moved it to the main thread.
     */
    private interface Result<T> {
        void show(T bean);
    }

    private BaseData<HealthRecordRequestInfo> request(String command, String imei, String tel) {
        HealthRecordRequestInfo info = new HealthRecordRequestInfo(command, imei, tel);
        // The start is 29 days of milliseconds before now and the end is now, so the range covers
        // today and the 29 days before it, 30 days in all.
        info.setStartTime(DateUtils.getNowTime(System.currentTimeMillis() - 29 * 86400000L, DateUtils.dateFormat1));
        info.setEndTime(DateUtils.getNowTime(DateUtils.dateFormat1));
        return new BaseData<>(info);
    }

    private <T extends SimpleResponseInfo> void load(Observable<T> call, final Result<T> result) {
        Subscription subscription = call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<T>(iView) {
                    @Override
                    public void onCompleted() {
                    }

                    // A numeric failure leaves the view as it was; only a message failure is
                    // shown.
                    @Override
                    public void onFail(int failId) {
                    }

                    @Override
                    public void onFail(String failMsg) {
                        iView.msgError(failMsg);
                    }

                    @Override
                    public void onSuccess(T bean) {
                        result.show(bean);
                    }
                });
        addSubscription(subscription);
    }

    private static <T> List<T> list(List<T> list) {
        // A missing list is treated as empty, so the converters loop over nothing and send the
        // view an empty point list.
        return list == null ? new ArrayList<T>() : list;
    }

    /** Adds a reading to its day ("yyyy-MM-dd..." time): {sum, count}. */
    private static void add(Map<String, float[]> days, String time, float value) {
        // The first 10 characters are taken as the day; a time shorter than that throws
        // StringIndexOutOfBoundsException.
        String day = time.substring(0, 10);
        float[] sum = days.get(day);
        if (sum == null) {
            sum = new float[2];
            days.put(day, sum);
        }
        sum[0] += value;
        sum[1]++;
    }

    private static float[] total(Map<String, float[]> days) {
        float[] all = new float[2];
        for (float[] d : days.values()) {
            all[0] += d[0];
            all[1] += d[1];
        }
        return all;
    }

    private static float mean(float[] sum) {
        // Every stored pair has a count of at least 1, because add increments it on creation. Only
        // total over an empty map gives 0 / 0, and callers skip that case.
        return sum[0] / sum[1];
    }

    private static Map<String, Object> point(String day) {
        Map<String, Object> p = new HashMap<>();
        // time is the label shared by every point; callers add left and right, or data.
        p.put("time", DateUtils.getNowTime(day, DateUtils.dateFormat1, "MM-dd"));
        return p;
    }

    private static List<Map<String, Object>> intPoints(Map<String, float[]> days) {
        List<Map<String, Object>> points = new ArrayList<>();
        for (String day : days.keySet()) {
            Map<String, Object> p = point(day);
            // Math.round of a float gives an int, so data holds the rounded daily mean: heart
            // rates 71 and 74 give 72.5, stored as 73.
            p.put("data", Math.round(mean(days.get(day))));
            points.add(p);
        }
        return points;
    }
}
