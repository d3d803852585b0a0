/*
 * Feeds the home screen view with the list of bound watches, one watch's sport goal, and the
 * watch's battery level and online status, while caching its latest coordinates. getDevices and
 * getDeviceStatus go through getApi(); getGoal goes through NetWorkUtils.getService() instead.
 * Every call runs on the io scheduler, delivers on the main thread, and is registered with
 * addSubscription. None of these methods calls showProgress, so the requests load without a
 * progress indicator, although getGoal still calls hideProgress when it completes.
 */
package com.oblavex.ehealth.mvp.presenter;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.mvp.view.IHomeFraView;
import com.oblavex.ehealth.network.request.location.GetOrbitRequestInfo;
import com.oblavex.ehealth.network.response.device.GetBindResponseInfo;
import com.oblavex.ehealth.network.response.location.GetOrbitResponseInfo;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.SimpleRequestInfo;
import com.oblavex.mvp.util.DateUtils;
import com.oblavex.step.step.NetWorkUtils;
import com.oblavex.step.step.StepRequestBynet;
import com.oblavex.step.step.StepResponse;

import java.util.Date;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomePresenter extends BasePresenter<IHomeFraView> {

    public HomePresenter(IHomeFraView view) {
        super(view);

    }

    /**
     * 获取绑定手表列表
     * @param telPhone 家长号码
     */
    public void getDevices(String telPhone) {
        // Same command and request as DevicesPresenter.getDevices, but with no progress handling,
        // and string failures shown as errors rather than wait messages.
        SimpleRequestInfo simpleRequestInfo = new SimpleRequestInfo();
        simpleRequestInfo.setCommand("10135");
        simpleRequestInfo.setUser_phone(telPhone);
        try {
            Subscription s = getApi()
                    .getBindList(new BaseData<>(simpleRequestInfo))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<GetBindResponseInfo>(iView) {

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onFail(String failMsg) {
                            iView.msgError(failMsg);
                        }

                        @Override
                        public void onFail(int failId) {
                            // Code 2 yields a null list for getBindDevices instead of an empty
                            // one.
                            switch (failId){
                                case 2:
                                    iView.getBindDevices(null);
                                    break;
                            }
                        }

                        @Override
                        public void onSuccess(GetBindResponseInfo bean) {
                            iView.getBindDevices(bean.getDeviceList());
                        }
                    });
            addSubscription(s);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getGoal(String userTel,String deviceImei) {
        StepRequestBynet requestBynet = new StepRequestBynet();
        requestBynet.setCommand("10158");
        requestBynet.setImei(deviceImei);
        requestBynet.setUser_phone(userTel);
        // Both dates are the fixed 1970-01-01 value and sportType is 1; none of these depend on
        // the caller.
        requestBynet.setStartTime("1970-01-01");
        requestBynet.setSportType(1);
        requestBynet.setEndTime("1970-01-01");

        Subscription subscribe = NetWorkUtils.getService()
                .getSportGoal(new BaseData<>(requestBynet))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<StepResponse>(iView) {
                    @Override
                    public void onCompleted() {
                        // hideProgress runs on completion even though this method never showed
                        // progress.
                        iView.hideProgress();
                    }

                    @Override
                    public void onFail(String failMsg) {

                    }

                    @Override
                    public void onFail(int failId) {
                        switch (failId){
                            case 2:
                                iView.msgWait(R.string.setting_nodata);
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(StepResponse bean) {
                        // Both targets are turned into strings by concatenating "", so a target
                        // quantity of 8000 reaches the view as "8000".
                        iView.getGoalInfo(bean.getTargetQty()+"",bean.getTargetCar()+"");
                    }
                });
        addSubscription(subscribe);
    }


    /**
     * 获取手表状态（电量和在线） 存储最新定位
     */

    public void getDeviceStatus(String imei) {
        GetOrbitRequestInfo orbitInfo = new GetOrbitRequestInfo();
        orbitInfo.setImei(imei);
        // The range starts at "0" and ends at the current moment, formatted with
        // DateUtils.getStandFormat().
        orbitInfo.setStart_time("0");
        orbitInfo.setEnd_time(DateUtils.getStandFormat().format(new Date()));
        Subscription device = getApi()
        .getLoucs(new BaseData<>(orbitInfo))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<GetOrbitResponseInfo>(iView) {

            // Every non-success callback is empty, so a failed status query leaves the view
            // untouched.
            @Override
            public void onCompleted() {
            }

            @Override
            public void onFail(String failMsg) {
            }

            @Override
            public void onFail(int failId) {
            }

            @Override
            public void onSuccess(GetOrbitResponseInfo bean) {
                // The online status is read before the list check, so the same value is reported
                // in both branches.
                String stauts = bean.getOnline();

                // Only the first location entry is used. It supplies the battery, which
                // Integer.valueOf parses and so must be a decimal string. It also supplies the
                // coordinates stored in the Constants.User singleton.
                if (bean.getLocationList() != null && bean.getLocationList().size() > 0) {
                    String barrery = bean.getLocationList().get(0).getBattery();

                    iView.getDeviceStatus(Integer.valueOf(barrery), stauts);

                    Constants.User.getInstance().setLatLng(bean.getLocationList().get(0).getLaLng());

                }else {

                    // With no location entry, the view gets the fixed value 101 in place of a
                    // battery reading, alongside the same status string.
                    iView.getDeviceStatus(Integer.valueOf("101"), stauts);
                }
            }
        });
        addSubscription(device);
    }
}
