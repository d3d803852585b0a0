/*
 * Builds upload requests from the watch readings and sends them to the server through the shared
 * doSimple call. uploadData turns each non-empty kind into an Observable from step. It chains them
 * with concat so the uploads run one after another on the io scheduler, runs each emitted success
 * report on the main thread, and stops at the first failure. uploadHrvData sends a single ECG
 * result on its own. sleepList unpacks the encoded sleep text into records, and fill stamps the
 * phone, b_g and imei fields that every request carries.
 */
package com.oblavex.ehealth.mvp.presenter;

import android.util.Base64;

import com.oblavex.blood.entity.HrvData;
import com.oblavex.chatlibrary.chat.BytesUtils;
import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.mvp.view.IBleUploadView;
import com.oblavex.ehealth.network.entity.HeartBean;
import com.oblavex.ehealth.network.entity.UploadBloodData;
import com.oblavex.ehealth.network.entity.UploadSportBean;
import com.oblavex.ehealth.network.request.ble.SleepData;
import com.oblavex.ehealth.network.request.ble.UploadHeartRequest;
import com.oblavex.ehealth.network.request.ble.UploadSleepRequest;
import com.oblavex.ehealth.network.request.ble.UploadSportRequest;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.SimpleRequestInfo;
import com.oblavex.mvp.SimpleResponseInfo;
import com.oblavex.mvp.util.DateUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 上传手表数据: sends what was read from the watch over BLE (heart rate and blood pressure, sleep,
 * steps, HRV/ECG) to the server, one request per kind, and reports each upload.
 */
public class BleUploadPresenter extends BasePresenter<IBleUploadView> {
    public BleUploadPresenter(IBleUploadView view) {
        super(view);
    }

    /**
     * Uploads each non-empty kind in turn (heart rate, blood pressure, sleep, steps); each success
     * is reported, and oncomplete() follows the last one (or a failure).
     */
    public void uploadData(String tel, String bg, String imei, List<HeartBean> hearts, List<UploadBloodData> bloods,
                           String sleepData, List<UploadSportBean> sports) {
        // Holds one pending upload per non-empty kind; their order in this list is the order the
        // uploads run in.
        List<Observable<Runnable>> steps = new ArrayList<>();
        if (hearts != null && !hearts.isEmpty()) {
            UploadHeartRequest heart = fill(new UploadHeartRequest(), tel, bg, imei);
            heart.setHeartList(hearts);
            steps.add(step(heart, new Runnable() {
                @Override
                public void run() {
                    iView.heartUploadSuccess();
                }
            }));
        }
        if (bloods != null && !bloods.isEmpty()) {
            UploadHeartRequest blood = fill(new UploadHeartRequest(), tel, bg, imei);
            blood.setBloPrsInfoList(bloods);
            steps.add(step(blood, new Runnable() {
                @Override
                public void run() {
                    iView.bloodUploadSuccess();
                }
            }));
        }
        // sleepList never returns null, so an absent, empty or unreadable sleep text just leaves
        // out the sleep upload.
        List<SleepData> night = sleepList(sleepData);
        if (!night.isEmpty()) {
            UploadSleepRequest sleep = fill(new UploadSleepRequest(), tel, bg, imei);
            sleep.setSleepList(night);
            steps.add(step(sleep, new Runnable() {
                @Override
                public void run() {
                    iView.sleepUploadSuccess();
                }
            }));
        }
        if (sports != null && !sports.isEmpty()) {
            UploadSportRequest sport = fill(new UploadSportRequest(), tel, bg, imei);
            // The sports are passed as a new ArrayList copy, so later changes to the caller's list
            // do not reach the request.
            sport.setSportsList(new ArrayList<>(sports));
            steps.add(step(sport, new Runnable() {
                @Override
                public void run() {
                    iView.sportUploadSuccess();
                }
            }));
        }
        // concat subscribes to the next upload only after the previous one completes, so the
        // requests go out in sequence. An error in one, such as a result other than 1 in step,
        // ends the chain and leaves the later kinds unsent. With no steps at all, the empty concat
        // completes at once and only oncomplete() is called.
        addSubscription(Observable.concat(steps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<Runnable>() {
                    @Override
                    public void onCompleted() {
                        iView.oncomplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // oncomplete() is called on failure too, before the message, so the view
                        // leaves its upload state either way.
                        iView.oncomplete();
                        iView.msgError(e.getMessage());
                    }

                    @Override
                    public void onNext(Runnable report) {
                        // The report runs here rather than inside step's map, because map runs on
                        // the io thread while this observer runs on the main thread, where the
                        // view is touched.
                        report.run();
                    }
                }));
    }

    /** Uploads one HRV/ECG result → hrvUploadSuccess(). */
    public void uploadHrvData(HrvData hrvData, String tel, String bg, String imei) {
        UploadHeartRequest request = fill(new UploadHeartRequest(), tel, bg, imei);
        // The request carries a list holding exactly this one result.
        request.setEkgList(Collections.singletonList(hrvData));
        addSubscription(getApi().doSimple(new BaseData<>(request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SimpleResponseInfo>(iView) {
                    @Override
                    public void onSuccess(SimpleResponseInfo response) {
                        iView.hrvUploadSuccess();
                    }

                    @Override
                    public void onFail(int flag) {
                        iView.msgError(getString(com.oblavex.ehealth.R.string.data_faile));
                    }

                    @Override
                    public void onFail(String failMsg) {
                        iView.msgError(failMsg);
                    }

                    @Override
                    public void onCompleted() {
                        iView.hideProgress();
                    }
                }));
    }

    /**
     * The sleep records as the watch sent them (Base64, then URL-encoded): 9 bytes each, start and
     * end in epoch seconds (4 bytes each, big-endian) and the type; an unreadable text gives none.
     */
    static List<SleepData> sleepList(String sleepData) {
        List<SleepData> list = new ArrayList<>();
        if (sleepData == null || sleepData.isEmpty()) {
            return list;
        }
        byte[] raw;
        try {
            // URL decoding comes first, then Base64; any exception from either, such as malformed
            // input, makes the method return the empty list.
            raw = Base64.decode(URLDecoder.decode(sleepData, "utf-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            return list;
        }
        // Only whole 9-byte records are read: for 20 decoded bytes the loop reads records at
        // offsets 0 and 9 and drops the last 2 bytes.
        for (int i = 0; i + 9 <= raw.length; i += 9) {
            long start = BytesUtils.bytesToLong(BytesUtils.subBytes(raw, i, 4));
            long end = BytesUtils.bytesToLong(BytesUtils.subBytes(raw, i + 4, 4));
            // The seconds are multiplied by 1000 to get the milliseconds that DateUtils.getNowTime
            // formats, and the ninth byte is passed unchanged as the record's type.
            list.add(new SleepData(raw[i + 8], DateUtils.getNowTime(start * 1000, "yyyy-MM-dd HH:mm:ss"),
                    DateUtils.getNowTime(end * 1000, "yyyy-MM-dd HH:mm:ss")));
        }
        return list;
    }

    /**
     * Sets the user fields shared by every upload and returns the same object with its own type,
     * so callers can go on to call the subclass setters.
     */
    private static <T extends SimpleRequestInfo> T fill(T request, String tel, String bg, String imei) {
        request.setUser_phone(tel);
        request.setB_g(bg);
        request.setImei(imei);
        return request;
    }

    /** One upload; it emits the success report, or fails with the server's message. */
    private Observable<Runnable> step(SimpleRequestInfo request, final Runnable onSuccess) {
        return getApi().doSimple(new BaseData<>(request)).map(new rx.functions.Func1<SimpleResponseInfo, Runnable>() {
            @Override
            public Runnable call(SimpleResponseInfo response) {
                // The doSimple response is checked here by hand: any result other than 1 becomes
                // an error carrying the server's message, or the generic data_faile text when the
                // message is null.
                if (response.getResult() != 1) {
                    throw new IllegalStateException(response.getMsg() == null ? getString(com.oblavex.ehealth.R.string.data_faile) : response.getMsg());
                }
                return onSuccess;
            }
        });
    }
}
