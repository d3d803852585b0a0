/*
 * Reads and saves the wearer's profile for the profile settings screen. Reading is inherited from
 * SettingPresenter, which receives a view built by ViewBridge.of from this screen's view. The
 * four-argument getdeviceInfo forwards to that inherited three-argument form. Saving builds a
 * DeviceInfoRequestInfo, turns a local head picture into Base64 first, and then sends it through
 * doSimple with progress shown. An encoding error stops the save before any request is made.
 */
package com.oblavex.ehealth.mvp.presenter;

import android.text.TextUtils;

import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.mvp.view.ISettingView;
import com.oblavex.ehealth.network.request.device.DeviceInfoRequestInfo;
import com.oblavex.ehealth.util.FileCodeUtils;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.SimpleResponseInfo;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The wearer's profile: reading it is its twin SettingPresenter.getdeviceInfo (10122) serving an
 * ISettingInfoActivityView; saving sends DeviceInfoRequestInfo (10123).
 */
public class SettingInfoPresenter extends SettingPresenter {

    /**
     * Kept with the info-view type so setDeviceInfo can report to it directly. The superclass only
     * holds the bridged view.
     */
    private final ISettingView.ISettingInfoActivityView view;

    public SettingInfoPresenter(ISettingView.ISettingInfoActivityView view) {
        // The superclass takes an ISettingActivityView, so this view is passed through
        // ViewBridge.of along with both interface classes.
        super(ViewBridge.of(ISettingView.ISettingActivityView.class, ISettingView.ISettingInfoActivityView.class, view));
        this.view = view;
    }

    /** As the three-argument form; b_g is the device's server group the BLE sync knows. */
    public void getdeviceInfo(String tel, String imei, String sn, String bg) {
        // bg is not passed on, so both forms send the same request.
        getdeviceInfo(tel, imei, sn);
    }

    /**
     * Saves the profile. head is "0000" (none), the server's own head address (unchanged) or a
     * local picture file, sent as Base64.
     */
    public void setDeviceInfo(String tel, String imei, String sn, String birthday, String reach, int sex,
                              String height, String weight, String name, String nickName, String head,
                              String bpHigh, String bpLow) {
        DeviceInfoRequestInfo info = new DeviceInfoRequestInfo();
        info.setUser_phone(tel);
        // Same fallback as elsewhere: with an empty imei the device is named by sn and device_type
        // "2", otherwise by its IMEI and type "1".
        info.setImei(TextUtils.isEmpty(imei) ? sn : imei);
        info.setDevice_type(TextUtils.isEmpty(imei) ? "2" : "1");
        info.setIsSetInfo("1");
        info.setDevice_age(birthday);
        info.setDevice_reach(reach);
        // The int is sent as its decimal text, so 1 becomes "1".
        info.setDevice_sex(String.valueOf(sex));
        info.setDevice_height(height);
        info.setDevice_weight(weight);
        info.setDevice_name(name);
        info.setDevice_nickname(nickName);
        info.setDevice_heightBloodBase(bpHigh);
        info.setDevice_lowBloodBase(bpLow);
        try {
            // Only a non-null value that is not "0000" and names an existing regular file is
            // encoded. A value such as "/sdcard/a.jpg" that exists is sent as its Base64 content,
            // and any other value, including null, goes as given.
            boolean isFile = head != null && !head.equals("0000") && new java.io.File(head).isFile();
            info.setDevice_head(isFile ? FileCodeUtils.encodeBase64File(head) : head);
        } catch (Exception e) {
            // The stack trace is printed, and the encoding failure is reported as data_faile.
            // Returning here means no request is sent, and because progress is not shown yet,
            // there is none to hide.
            e.printStackTrace();
            view.msgError(com.oblavex.ehealth.R.string.data_faile);
            return;
        }
        // Progress is shown only once the head value is ready, and onCompleted hides it.
        view.showProgress();
        addSubscription(getApi().doSimple(new BaseData<>(info)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SimpleResponseInfo>(view) {
                    @Override
                    public void onCompleted() {
                        view.hideProgress();
                    }

                    @Override
                    public void onFail(String failMsg) {
                        view.msgError(failMsg);
                    }

                    @Override
                    public void onFail(int failId) {
                        view.msgError(com.oblavex.ehealth.R.string.data_faile);
                    }

                    @Override
                    public void onSuccess(SimpleResponseInfo bean) {
                        // On success the toast shows the server's own message text.
                        view.toast(bean.getMsg());
                    }
                }));
    }
}
