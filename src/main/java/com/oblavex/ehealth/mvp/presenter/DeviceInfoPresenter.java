/*
 * Issues device-related requests for one watch on behalf of an IDeviceInfoView: fetching device
 * details, asking for and reading the phone-fee balance, changing the watch's number, and checking
 * for device updates. Each public method without a udid argument forwards to its overload with
 * udid set to null. Each full overload fills a request object, shows progress on the view, runs
 * the getApi() call on the io scheduler with results observed on the Android main thread, and
 * passes the Subscription to addSubscription. An anonymous BaseObserver turns results and numeric
 * failure codes into view calls and hides progress in onCompleted.
 */
package com.oblavex.ehealth.mvp.presenter;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.mvp.view.IDeviceInfoView;
import com.oblavex.ehealth.network.request.device.CheckUpdateRequestInfo;
import com.oblavex.ehealth.network.request.device.QuerycashInfo;
import com.oblavex.ehealth.network.request.device.WatchInfoUpdateRequestInfo;
import com.oblavex.ehealth.network.request.location.GetOrbitRequestInfo;
import com.oblavex.ehealth.network.response.device.CashResultResponseInfo;
import com.oblavex.ehealth.network.response.device.CheckUpdateResponseInfo;
import com.oblavex.ehealth.network.response.device.WatchInfoResponseInfo;
import com.oblavex.ehealth.util.TrimNumberUtil;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.SimpleRequestInfo;
import com.oblavex.mvp.SimpleResponseInfo;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds no fields of its own; the iView that every callback talks to comes from BasePresenter, set
 * through the constructor.
 */
public class DeviceInfoPresenter extends BasePresenter<IDeviceInfoView> {

    public DeviceInfoPresenter(IDeviceInfoView view) {
        super(view);
    }


    /**
     * Convenience form for callers without a udid; the request's b_g field is then sent as null.
     */
    public void getDeviceInfo(String deviceImei,String userTel){
        getDeviceInfo(deviceImei,userTel,null);
    }

    /**
     * 获取家长端得到设备的信息
     * @param deviceImei
     * @param userTel
     */
    public void getDeviceInfo(String deviceImei,String userTel,String udid) {
        // The device-info request reuses GetOrbitRequestInfo; b_g carries the udid, which is null
        // when the short overload was used.
        GetOrbitRequestInfo info = new GetOrbitRequestInfo();
        info.setB_g(udid);
        info.setImei(deviceImei);
        info.setCommand("10120");
        info.setUser_phone(userTel);

        // Progress is shown before subscribing so it covers the whole round trip; onCompleted is
        // the only place in this method that hides it.
        iView.showProgress();
        Subscription sub = getApi()
        .getDevice(new BaseData<>(info))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<WatchInfoResponseInfo>(iView) {

            // Both failure callbacks are empty, so a failed device-info fetch produces no message
            // from this presenter.
            @Override
            public void onFail(String failMsg) {
            }

            @Override
            public void onFail(int failId) {
            }

            @Override
            public void onSuccess(WatchInfoResponseInfo bean) {
                // The whole response bean goes to the view unchanged; none of its fields are
                // checked here.
                iView.getDevice(bean);
            }

            @Override
            public void onCompleted() {
                iView.hideProgress();
            }
        });
        addSubscription(sub);
    }

    public void queryCash(String deviceImei,String userTel,String deviceTel){
        queryCash(deviceImei,userTel,deviceTel,null);
    }

    /**
     * 查询话费
     */
    public void queryCash(String deviceImei,String userTel,String deviceTel,String udid){
        QuerycashInfo cashInfo=new QuerycashInfo();
        cashInfo.setB_g(udid);
        cashInfo.setImei(deviceImei);
        cashInfo.setUser_phone(userTel);
        // Only the device phone number goes through TrimNumberUtil.trimTelNum before sending; the
        // user phone is sent as given.
        cashInfo.setDevice_phone(TrimNumberUtil.trimTelNum(deviceTel));
        cashInfo.setCommand("10140");//リクエストコマンド
        iView.showProgress();
        Subscription sub=getApi().doSimple(new BaseData<>(cashInfo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SimpleResponseInfo>(iView) {

                    @Override
                    public void onFail(String failMsg) {
                    }

                    @Override
                    public void onFail(int failId) {
                        // Codes -2 and -3 map to distinct error strings; any other numeric code
                        // shows nothing, and string failures are ignored.
                        switch (failId){
                            case -2:
                                iView.msgError(R.string.device_noquery);
                                break;
                            case -3:
                                iView.msgError(R.string.device_nophone);
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(SimpleResponseInfo bean) {
                        // On success the view gets a toast and then the queryCashSuccess callback;
                        // the bean's content is not read.
                        iView.toast(getString(R.string.device_querysuccess));
                        iView.queryCashSuccess();
                    }

                    @Override
                    public void onCompleted() {
                        iView.hideProgress();
                    }
                });
        addSubscription(sub);
    }

    public void getCash(String deviceImei,String userTel){
        getCash(deviceImei,userTel,null);
    }

    /**
     * 获取话费
     */
    public void getCash(String deviceImei,String userTel,String udid){
        SimpleRequestInfo getcash=new SimpleRequestInfo();
        getcash.setB_g(udid);
        getcash.setImei(deviceImei);
        getcash.setUser_phone(userTel);
        getcash.setCommand("10175");
        iView.showProgress();
        Subscription sub=getApi().getcash(new BaseData<>(getcash))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CashResultResponseInfo>(iView) {

                    @Override
                    public void onFail(String failMsg) {
                    }

                    @Override
                    public void onFail(int failId) {
                        switch (failId){
                            case -2:
                                iView.msgError(R.string.device_noquery);
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(CashResultResponseInfo bean) {
                        // If getDate() returns "", the label is ""; otherwise the cashres string
                        // is prefixed directly, so a date D becomes the cashres text followed by D
                        // with no separator. The fee is passed through untouched as the second
                        // argument.
                        iView.cashRes(bean.getDate().equals("")?"":getString(R.string.cashres)+bean.getDate(),bean.getFee());
                    }

                    @Override
                    public void onCompleted() {
                        iView.hideProgress();
                    }
                });

        addSubscription(sub);

    }

    /**
     * Argument order differs from the rest of this class: userTel comes before deviceImei here.
     */
    public void updateTel(String userTel,String deviceImei, String deviceTel){
        updateTel(userTel,deviceImei,deviceTel,null);
    }

    /**
     * 修改手表号码
     */
    public void updateTel(String userTel,String deviceImei,String deviceTel,String udid){
        WatchInfoUpdateRequestInfo requestInfo = new WatchInfoUpdateRequestInfo();
        requestInfo.setB_g(udid);
        requestInfo.setImei(deviceImei);
        requestInfo.setUser_phone(userTel);
        // Unlike queryCash, the device phone is sent exactly as given, without trimming.
        requestInfo.setDevice_phone(deviceTel);
        iView.showProgress();
        Subscription updateSub = getApi().doSimple(new BaseData<>(requestInfo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SimpleResponseInfo>(iView) {

                    @Override
                    public void onFail(String failMsg) {
                    }

                    @Override
                    public void onFail(int failId) {
                        switch (failId){
                            // Only failure code 0 is reported, as the contacts_errorphone message;
                            // other codes stay silent.
                            case 0:
                                iView.msgError(R.string.contacts_errorphone);
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(SimpleResponseInfo bean) {
                        iView.updateSuccess();
                    }

                    @Override
                    public void onCompleted() {
                        iView.hideProgress();
                    }
                });

        addSubscription(updateSub);
    }


    /**
     * 检查设备更新
     */
    public void checkUpdate(String deviceImei ,int type){
        // The short overloads default ischek to true and udid to null, so the four-argument
        // overload does all the work.
        checkUpdate(deviceImei,type,true,null);
    }

    public void checkUpdate(String deviceImei ,int type,String udid){
        checkUpdate(deviceImei,type,true,udid);
    }

    /**
     * 检查设备更新
     */
    public void checkUpdate(String deviceImei ,int type,boolean ischek){
        checkUpdate(deviceImei,type,ischek,null);
    }

    public void checkUpdate(String deviceImei ,int type,boolean ischek,String udid){
        CheckUpdateRequestInfo checkUpdate=new CheckUpdateRequestInfo();
        checkUpdate.setB_g(udid);
        checkUpdate.setImei(deviceImei);
        // type is handed straight to setOperType without any range check.
        checkUpdate.setOperType(type);
        checkUpdate.setCommand("10174");
        iView.showProgress();
        Subscription subdevice = getApi().checkupdate(new BaseData<>(checkUpdate))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CheckUpdateResponseInfo>(iView) {

                    @Override
                    public void onFail(String failMsg) {
                    }

                    @Override
                    public void onFail(int failId) {
                    }

                    @Override
                    public void onSuccess(CheckUpdateResponseInfo bean) {
                        // Status 1 with ischek shows the newversion wait message and then calls
                        // deviceUpdateSuccess. Status 2 always reports a new version, whatever
                        // ischek is. Status 3 with ischek shows the updateing message. With ischek
                        // false, statuses 1 and 3 are silent, so only status 2 reaches the view;
                        // any other status is ignored.
                        switch (bean.getStatus()){
                            case 1://升级开始
                                if(ischek){
                                    iView.msgWait(R.string.newversion);
                                    iView.deviceUpdateSuccess();
                                }
                                break;
                            case 2://有新版本
                                iView.newversion(getString(R.string.havaversion));
                                break;
                            case 3://设备正在升级
                                if(ischek){
                                    iView.msgWait(R.string.updateing);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onCompleted() {
                        iView.hideProgress();
                    }
                });
        addSubscription(subdevice);
    }

}
