/*
 * Handles the account phone number, the device's time zone, weather for the watch and the lunar
 * date. Most commands build a ShiquRequest holding the common fields plus the one field the
 * command needs. Each call goes through send, which subscribes on an io thread and passes only the
 * success bean to a Done callback. Failures become msgError, and hideProgress runs on completion.
 * getTimeZone has its own observer, so every one of its failures reaches the view as
 * getTimezoneFail.
 */
package com.oblavex.ehealth.mvp.presenter;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.mvp.view.IsettingshiquView;
import com.oblavex.ehealth.network.request.ble.SelectNongliRequest;
import com.oblavex.ehealth.network.response.ble.GetWeatherResponse;
import com.oblavex.ehealth.network.response.ble.SelectNongliResponse;
import com.oblavex.ehealth.network.response.person.GetSettingPhoneInfo;
import com.oblavex.ehealth.network.response.person.GettimeZoneResponseInfo;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.SimpleRequestInfo;
import com.oblavex.mvp.SimpleResponseInfo;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Account phone number, the device's time zone, and what the watch asks for (weather, lunar day).
 * Codes: 10186 set phone, 10187 get phone, 10188 set time zone, 10189 get time zone, 10192 weather
 * by position, 10193 weather by temperature, 10319 lunar day.
 */
public class SettingShiquPresenter extends BasePresenter<IsettingshiquView> {

    /** The request of these commands: the common fields and the one each command adds. */
    static class ShiquRequest extends SimpleRequestInfo {
        /**
         * Only the field a method sets carries a value; the others stay null in the request.
         */
        String phone;
        String timeZone;
        String lat;
        String lon;
        String temperature;

        /**
         * Null arguments are stored as given. For example, setPhone passes null for imei and bg,
         * so it names only the account.
         */
        ShiquRequest(String command, String imei, String tel, String bg) {
            setCommand(command);
            setImei(imei);
            setUser_phone(tel);
            setB_g(bg);
        }
    }

    public SettingShiquPresenter(IsettingshiquView view) {
        super(view);
    }

    /** Binds a phone number to the account (third-party sign-in); success → toast(msg). */
    public void setPhone(String tel, String phone) {
        // Only tel is set, with no imei, so the number is bound to the account rather than to a
        // device.
        ShiquRequest r = new ShiquRequest("10186", null, tel, null);
        r.phone = phone;
        iView.showProgress();
        send(getApi().doSimple(new BaseData<>(r)), new Done<SimpleResponseInfo>() {
            public void ok(SimpleResponseInfo bean) {
                iView.toast(getString(R.string.setting_success));
            }
        });
    }

    public void getSettingPhone(String tel) {
        // No progress is shown for this read, so send's hideProgress has nothing showing to hide.
        send(getApi().getSettingPhone(new BaseData<>(new ShiquRequest("10187", null, tel, null))), new Done<GetSettingPhoneInfo>() {
            public void ok(GetSettingPhoneInfo bean) {
                iView.getSettingPhone(bean.getUser_phone());
            }
        });
    }

    /** tz is the key of an R.array.timezone entry, e.g. "GMT+08:00". */
    public void setTimeZone(String imei, String tz) {
        // The time zone is sent for the device named by imei, with no phone number.
        ShiquRequest r = new ShiquRequest("10188", imei, null, null);
        r.timeZone = tz;
        iView.showProgress();
        send(getApi().doSimple(new BaseData<>(r)), new Done<SimpleResponseInfo>() {
            public void ok(SimpleResponseInfo bean) {
                iView.toast(getString(R.string.setting_success));
            }
        });
    }

    public void getTimeZone(String imei, String bg) {
        // Uses its own observer instead of send, so failures show no message and no progress is
        // involved.
        addSubscription(getApi().getSettingTimezone(new BaseData<>(new ShiquRequest("10189", imei, null, bg)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GettimeZoneResponseInfo>(iView) {
                    public void onCompleted() {
                    }

                    // Both kinds of failure end the same way, with getTimezoneFail and no text.
                    public void onFail(String failMsg) {
                        iView.getTimezoneFail();
                    }

                    public void onFail(int failId) {
                        iView.getTimezoneFail();
                    }

                    public void onSuccess(GettimeZoneResponseInfo bean) {
                        // Passes the zone and the DST flag from the response to the view.
                        iView.getTimezone(bean.getTimezone(), bean.getIsDST());
                    }
                }));
    }

    /**
     * Weather by position: command 10192 with lat and lon. The sibling getWeatherInfo2 differs
     * only in command and added field.
     */
    public void getWeatherInfo(String imei, String lat, String lon) {
        ShiquRequest r = new ShiquRequest("10192", imei, null, null);
        r.lat = lat;
        r.lon = lon;
        weather(r);
    }

    public void getWeatherInfo2(String imei, String temperature, String bg) {
        // Weather by temperature: command 10193 with bg set, unlike the position form.
        ShiquRequest r = new ShiquRequest("10193", imei, null, bg);
        r.temperature = temperature;
        weather(r);
    }

    /**
     * Both weather forms share this endpoint and the same getWeatherInfo view callback.
     */
    private void weather(ShiquRequest r) {
        send(getApi().getWeatherInfo(new BaseData<>(r)), new Done<GetWeatherResponse>() {
            public void ok(GetWeatherResponse bean) {
                iView.getWeatherInfo(bean.getWeatherinfo());
            }
        });
    }

    /** date as "yyyy-MM-dd". */
    public void selectNongli(String imei, String date) {
        // Uses its own request class, so the common ShiquRequest fields are not set here. Only
        // imei and date are filled.
        SelectNongliRequest r = new SelectNongliRequest();
        r.setImei(imei);
        r.setDate(date);
        send(getApi().selectNongli(new BaseData<>(r)), new Done<SelectNongliResponse>() {
            public void ok(SelectNongliResponse bean) {
                iView.selectNongli(bean);
            }
        });
    }

    /**
     * Carries only the success step, because failure and completion are handled once, in send.
     */
    private interface Done<T> {
        void ok(T bean);
    }

    /** Failures show as an error message; progress (if shown) is hidden at the end. */
    private <T extends SimpleResponseInfo> void send(Observable<T> call, final Done<T> done) {
        // T is bounded by SimpleResponseInfo so one BaseObserver setup serves every response type
        // used here.
        addSubscription(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<T>(iView) {
                    public void onCompleted() {
                        iView.hideProgress();
                    }

                    public void onFail(String failMsg) {
                        iView.msgError(failMsg);
                    }

                    public void onFail(int failId) {
                        // Every coded failure maps to the generic data_faile text, whatever the
                        // code.
                        iView.msgError(R.string.data_faile);
                    }

                    public void onSuccess(T bean) {
                        done.ok(bean);
                    }
                }));
    }
}
