/*
 * Sends and reads device settings keyed by IMEI. healthSetting checks the form fields for health
 * thresholds, the sedentary reminder and heart-rate monitoring, and at the first problem it shows
 * a string resource and returns false. Only then does it build one DeviceSettingRequestInfo that
 * nests four sub-settings and post it through doSimple. Each get method fills a SimpleRequestInfo
 * with a fixed command code and the IMEI, shows progress, runs the call on the io scheduler with
 * callbacks on the main thread, and hands the response to a matching view method. Each get method
 * also passes its Subscription to addSubscription.
 */
package com.oblavex.ehealth.mvp.presenter;

import android.text.TextUtils;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.mvp.view.ISettingView;
import com.oblavex.ehealth.network.request.device.BloodPressSettingRequestInfo;
import com.oblavex.ehealth.network.request.device.DeviceSettingRequestInfo;
import com.oblavex.ehealth.network.request.device.HealthSettingRequestInfo;
import com.oblavex.ehealth.network.request.device.HrSettingRequestInfo;
import com.oblavex.ehealth.network.request.device.SedentaryRequestInfo;
import com.oblavex.ehealth.network.request.device.TimeRange;
import com.oblavex.ehealth.network.response.device.BpSettingResponseInfo;
import com.oblavex.ehealth.network.response.device.DeviceInfoResponseInfo;
import com.oblavex.ehealth.network.response.device.GetHealthSettingResponseInfo;
import com.oblavex.ehealth.network.response.device.HrSettingResponseInfo;
import com.oblavex.ehealth.network.response.device.SedentaryResponseInfo;
import com.oblavex.ehealth.network.response.device.WhiteListResponseInfo;
import com.oblavex.ehealth.network.response.setting.GetAfSettingResponseInfo;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.SimpleRequestInfo;
import com.oblavex.mvp.SimpleResponseInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设置界面的各种数据请求，一般都是通过设备的 imei获取
 */

public class SettingPresenter extends BasePresenter<ISettingView.ISettingActivityView> {

    public SettingPresenter(ISettingView.ISettingActivityView view) {
        super(view);
    }


    /**
     * 设置健康提醒
     */
    public boolean healthSetting(String imei, String tel, boolean Healrem, String disMax, String disMin, String sysMax, String sysMin, String heartMax, String heartMin,
                                 boolean isopen, String period, String startTime, String endTime,
                                 boolean hrisopen, String hrperiod, boolean afisopen, String afperiod,
                                 List<TimeRange> timeRangeList, boolean iswhiteopen) {
        // When the health reminder is on, all six threshold strings must be filled in before any
        // of them is parsed, so the parses below never see an empty value.
        if (Healrem) {
            if (checkTrim(disMax) || checkTrim(disMin) || checkTrim(sysMax) || checkTrim(sysMin) || checkTrim(heartMax) || checkTrim(heartMin)) {
                iView.msgWait(R.string.txt_reg_pre);
                return false;
            }
            // Each pair is compared as integers with a strict less-than, so a max equal to its min
            // is accepted (for example 80 and 80). Text that is not a number makes Integer.valueOf
            // throw a NumberFormatException out of this method, because nothing here catches it.
            if (Integer.valueOf(heartMax) < Integer.valueOf(heartMin)) {
                iView.msgWait(R.string.heart_error);
                return false;
            }
            if (Integer.valueOf(disMax) < Integer.valueOf(disMin)) {
                iView.msgWait(R.string.dis_error);
                return false;
            }
            if (Integer.valueOf(sysMax) < Integer.valueOf(sysMin)) {
                iView.msgWait(R.string.sys_error);
                return false;
            }
        }

        // Times arrive as "HH:mm", and 99 in the hour or minute part marks a time the user has not
        // picked. Both strings must contain a colon, otherwise indexing part 1 throws.
        if (isopen) {
            String[] sTime = startTime.split(":");
            String[] eTime = endTime.split(":");
            if (checkTrim(period) || sTime[0].equals("99") || sTime[1].equals("99") || eTime[0].equals("99") || eTime[1].equals("99")) {
                iView.msgWait(R.string.txt_reg_pre);
                return false;
            }
            // The reminder period must be at least 10, so "9" is rejected and "10" passes.
            if (Integer.valueOf(period) < 10) {
                iView.msgWait(R.string.jiuzuotoolong);
                return false;
            }
            // Both times are parsed on the same fixed date, so subtracting their millisecond
            // values gives the window length. Dividing by 60 * 1000 makes the result minutes,
            // whatever the variable is called.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // If either time or the period fails to parse, the exception is swallowed and the
            // window check is skipped, so the method goes on to send the request.
            try {
                Date d1 = df.parse("2000-01-01 " + endTime);
                Date d2 = df.parse("2000-01-01 " + startTime);
                // For example, 09:00 to 10:30 gives 90, so a period of 60 passes and a period of
                // 120 is rejected with timestemp. An end time earlier than the start gives a
                // negative value, which is always below the period of at least 10 checked above,
                // so such a window is rejected.
                long days = (d1.getTime() - d2.getTime()) / (60 * 1000);
                if (days < Long.valueOf(period)) {
                    iView.msgWait(R.string.timestemp);
                    return false;
                }
            } catch (Exception e) {
            }
        }

        // The heart-rate period is required only when heart-rate monitoring is switched on, and
        // its value is not checked as a number.
        if (hrisopen && checkTrim(hrperiod)) {
            iView.msgWait(R.string.txt_reg_pre);
            return false;
        }
        // The threshold values are copied even when the health reminder is off, so in that case
        // they may be empty strings.
        HealthSettingRequestInfo info = new HealthSettingRequestInfo();
        info.setDiastolicvalmax(disMax);
        info.setDiastolicvalmin(disMin);
        info.setSystolicvalmax(sysMax);
        info.setSystolicvalmin(sysMin);
        info.setHealthyrem(Healrem);
        info.setHeartratemax(heartMax);
        info.setHeartratemin(heartMin);
        SedentaryRequestInfo info1 = new SedentaryRequestInfo();
        info1.setSedentaryRem(isopen);
        info1.setSedentaryRemPeriod(period);
        info1.setSedentaryRemStartTime(startTime);
        info1.setSedentaryRemEndTime(endTime);

        HrSettingRequestInfo info2 = new HrSettingRequestInfo();
        info2.setMonitoronoff(hrisopen);
        info2.setPeriod(hrperiod);

        // The blood-pressure monitoring flag follows the health reminder switch, and its period
        // comes from afperiod.
        BloodPressSettingRequestInfo bloodPressSetting = new BloodPressSettingRequestInfo();
        bloodPressSetting.setMonitoronoff(Healrem);
        bloodPressSetting.setPeriod(afperiod);


        DeviceSettingRequestInfo requestInfo = new DeviceSettingRequestInfo();
        requestInfo.setImei(imei);
        requestInfo.setUser_phone(tel);
        requestInfo.setHealthSetting(info);
        requestInfo.setSedentaryRemSetting(info1);
        requestInfo.setHeartSetting(info2);
        requestInfo.setBloodPressSetting(bloodPressSetting);
        // The white-list switch is sent as the string "1" for on and "0" for off.
        requestInfo.setIsWhiteList(iswhiteopen ? "1" : "0");

        // The request runs on the io scheduler and its callbacks run on the main thread, so the
        // view calls below happen on the UI thread.
        getApi().doSimple(new BaseData<>(requestInfo)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SimpleResponseInfo>(iView) {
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
                        // Every numeric failure code gives the same data_faile message.
                        iView.msgWait(R.string.data_faile);
                    }

                    @Override
                    public void onSuccess(SimpleResponseInfo bean) {
                        iView.toast(getString(R.string.setting_success));
                    }
                });
        // A return of true means validation passed and the request was sent, not that the server
        // accepted it. The outcome is reported later through the observer.
        return true;
    }

    /**
     * Only the exact empty string counts as missing: a value made only of spaces passes, and a
     * null argument throws a NullPointerException.
     */
    private boolean checkTrim(String temp) {
        return temp.equals("");
    }

    /**
     * 获取心率设置
     */
    public void gethrSetting(String phone, String imei) {
        SimpleRequestInfo info = new SimpleRequestInfo();
        // Each getter sends its own command code together with the matching API method; this one
        // goes with getHrSetting and the view's hrSetting callback.
        info.setCommand("10163");
        info.setUser_phone(phone);
        info.setImei(imei);
        iView.showProgress();
        Subscription subscription = getApi().getHrSetting(new BaseData<>(info)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HrSettingResponseInfo>(iView) {
                    @Override
                    public void onCompleted() {
                        iView.hideProgress();
                    }

                    @Override
                    public void onFail(String failMsg) {
                        iView.msgError(failMsg);
                    }

                    // Numeric failure codes are ignored here, so only a text failure reaches the
                    // user.
                    @Override
                    public void onFail(int failId) {

                    }

                    @Override
                    public void onSuccess(HrSettingResponseInfo bean) {
                        iView.hrSetting(bean);
                    }
                });
        // The returned Subscription is passed to addSubscription, as in every getter of this
        // class.
        addSubscription(subscription);
    }

    /**
     * 获取血压设置
     */
    public void getBloodSetting(String phone, String imei) {
        SimpleRequestInfo info = new SimpleRequestInfo();
        // The request has the same shape as in gethrSetting, with its own command code, and the
        // response goes to bloodSetting.
        info.setCommand("10263");
        info.setUser_phone(phone);
        info.setImei(imei);
        iView.showProgress();
        Subscription subscription = getApi().getBpSetting(new BaseData<>(info)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BpSettingResponseInfo>(iView) {
                    @Override
                    public void onCompleted() {
                        iView.hideProgress();
                    }

                    @Override
                    public void onFail(String failMsg) {
                        iView.msgError(failMsg);
                    }

                    // As in the other getters, numeric failure codes are ignored.
                    @Override
                    public void onFail(int failId) {

                    }

                    @Override
                    public void onSuccess(BpSettingResponseInfo bean) {
                        iView.bloodSetting(bean);
                    }
                });
        addSubscription(subscription);
    }

    /**
     * 获取AF设置
     */
    public void getafSetting(String phone, String imei) {
        SimpleRequestInfo info = new SimpleRequestInfo();
        // This command code goes with getSettingAf, and the response is handed to the view's
        // afSeeting callback.
        info.setCommand("10191");
        info.setUser_phone(phone);
        info.setImei(imei);
        iView.showProgress();
        Subscription subscription = getApi().getSettingAf(new BaseData<>(info)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GetAfSettingResponseInfo>(iView) {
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
                    public void onSuccess(GetAfSettingResponseInfo bean) {
                        iView.afSeeting(bean);
                    }
                });
        addSubscription(subscription);
    }

    /**
     * 获取健康设置
     */
    public void getHealthSetting(String phone, String imei) {
        SimpleRequestInfo info = new SimpleRequestInfo();
        // This command code goes with getHealthSetting; the response goes to the view's
        // healthSetting method, not to this presenter's method of the same name.
        info.setCommand("10165");
        info.setUser_phone(phone);
        info.setImei(imei);
        iView.showProgress();
        Subscription subscription = getApi().getHealthSetting(new BaseData<>(info)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GetHealthSettingResponseInfo>(iView) {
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
                    public void onSuccess(GetHealthSettingResponseInfo bean) {
                        iView.healthSetting(bean);
                    }
                });
        addSubscription(subscription);
    }

    /**
     * 获取久坐设置
     */
    public void getjiuzuoSetting(String phone, String imei) {
        SimpleRequestInfo info = new SimpleRequestInfo();
        // This command code goes with getjiuzuoSetting, and the response type is
        // SedentaryResponseInfo.
        info.setCommand("10157");
        info.setUser_phone(phone);
        info.setImei(imei);
        iView.showProgress();
        Subscription subscription = getApi().getjiuzuoSetting(new BaseData<>(info)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SedentaryResponseInfo>(iView) {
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
                    public void onSuccess(SedentaryResponseInfo bean) {
                        iView.jiuzuoSetting(bean);
                    }
                });
        addSubscription(subscription);
    }

    /**
     * 获取设备信息，没有IMEI时用SN查询
     */
    public void getdeviceInfo(String tel, String imei, String sn) {
        SimpleRequestInfo info = new SimpleRequestInfo();
        info.setCommand("10122");
        info.setUser_phone(tel);
        // When imei is null or empty, the serial number is sent in the imei field and the device
        // type is "2"; otherwise the IMEI is sent with type "1". For example, imei "" and sn "A1"
        // sends "A1" with type "2".
        info.setImei(TextUtils.isEmpty(imei) ? sn : imei);
        info.setDevice_type(TextUtils.isEmpty(imei) ? "2" : "1");
        iView.showProgress();
        Subscription subscription = getApi().getDeviceInfo(new BaseData<>(info)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DeviceInfoResponseInfo>(iView) {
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
                    public void onSuccess(DeviceInfoResponseInfo bean) {
                        iView.getInfo(bean);
                    }
                });
        addSubscription(subscription);
    }

    /**
     * 获取软件白名单设置
     */
    public void getWhiteListSetting(String imei) {
        // Unlike the other getters, this request carries no user phone, only the command code and
        // the IMEI.
        SimpleRequestInfo info = new SimpleRequestInfo();
        info.setCommand("10321");
        info.setImei(imei);
        iView.showProgress();
        Subscription subscription = getApi().getWhiteList(new BaseData<>(info)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<WhiteListResponseInfo>(iView) {
                    @Override
                    public void onCompleted() {
                        iView.hideProgress();
                    }

                    @Override
                    public void onFail(String failMsg) {
                        iView.msgError(failMsg);
                    }

                    // Numeric failure codes are ignored.
                    @Override
                    public void onFail(int failId) {

                    }

                    @Override
                    public void onSuccess(WhiteListResponseInfo bean) {
                        iView.whiteListSetting(bean);
                    }
                });
        addSubscription(subscription);
    }
}
