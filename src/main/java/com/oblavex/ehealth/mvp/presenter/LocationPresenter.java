/*
 * Fetches a device's location data from the server and sends device commands for monitoring,
 * location reporting and location mode, passing results to an ILocationFragView. Each public
 * method builds a request object, wraps it in BaseData, and subscribes on the IO scheduler with
 * callbacks delivered on the Android main thread. Every subscription is handed to addSubscription
 * so the base presenter holds it. Only the last-location lookup chains two calls: the orbit query
 * feeds its first point into an address lookup before the view is updated.
 */
package com.oblavex.ehealth.mvp.presenter;

import android.os.Handler;

import com.amap.api.maps.model.LatLng;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.mvp.view.ILocationFragView;
import com.oblavex.ehealth.network.entity.LocationBean;
import com.oblavex.ehealth.network.entity.RealLoactionBean;
import com.oblavex.ehealth.network.request.location.GetOrbitRequestInfo;
import com.oblavex.ehealth.network.request.location.GetRealLoactionRequestInfo;
import com.oblavex.ehealth.network.request.location.SetLocationModelRequest;
import com.oblavex.ehealth.network.response.location.GetOrbitResponseInfo;
import com.oblavex.ehealth.network.response.location.GetRealLoactionResponseInfo;
import com.oblavex.ehealth.network.response.location.LocationModelResponseInfo;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.SimpleRequestInfo;
import com.oblavex.mvp.SimpleResponseInfo;
import com.oblavex.mvp.util.DateUtils;

import java.util.Date;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocationPresenter extends BasePresenter<ILocationFragView> {
    public LocationPresenter(ILocationFragView view) {
        super(view);
    }


    /**
     * 获取设备最后地址
     *
     * @param imei
     * @param userName
     */
    public void getLastTimeDeviceInfo(String imei, final String userName) {
        getLastTimeDeviceInfo(imei,null,userName);
    }

    /**
     * Queries the device's orbit from time "0" up to now, then resolves the address of the first
     * returned point through getRealLocation. A null bg is accepted and is what the two-argument
     * overload passes. The view only hears of success from getRealLocation, through
     * getnewLocation.
     */
    public void getLastTimeDeviceInfo(String imei, String bg,final String userName) {
        GetOrbitRequestInfo orbitInfo = new GetOrbitRequestInfo();
        orbitInfo.setB_g(bg);
        orbitInfo.setImei(imei);
        orbitInfo.setStart_time("0");
        // The end time is the current moment, formatted with DateUtils' standard format, so the
        // query spans everything recorded up to the call.
        orbitInfo.setEnd_time(DateUtils.getStandFormat().format(new Date()));

        Subscription subscription = getApi().getLoucs(new BaseData<>(orbitInfo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GetOrbitResponseInfo>(iView) {
                    @Override
                    public void onFail(int failId) {

                    }

                    @Override
                    public void onFail(String failMsg) {
                        // A Handler created without a Looper binds to the calling thread's Looper.
                        // Because results are observed on the main thread, the error message is
                        // posted there 1500 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                iView.msgWait(R.string.location_error);
                            }
                        }, 1500);
                    }

                    @Override
                    public void onSuccess(GetOrbitResponseInfo bean) {

                        // An empty orbit list is treated as a failure, because getRealLocation
                        // reads index 0 and needs at least one point.
                        if (bean.getLocationList().size() > 0) {
                            getRealLocation(bean, userName);
                        } else {
                            // Reuses the string failure path, so an empty result shows the same
                            // delayed location_error message as a server failure.
                            onFail("");
                        }

                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        addSubscription(subscription);
    }


    //获取当前地址
    private void getRealLocation(final GetOrbitResponseInfo orbitResponseInfo, String userName) {
        // Only the first orbit point is resolved. Its LatLng is captured as final so the success
        // callback can pass the same coordinates to the view.
        final LatLng latLng = orbitResponseInfo.getLocationList().get(0).getLaLng();
        GetRealLoactionRequestInfo info = new GetRealLoactionRequestInfo();
        info.setUser_phone(userName);
        RealLoactionBean temp = new RealLoactionBean();
        // Doubles are turned into strings by concatenation, for example longitude 116.4 becomes
        // "116.4".
        temp.setLng(latLng.longitude + "");
        temp.setLat(latLng.latitude + "");
        info.getPositions().add(temp);

        Subscription subscription = getApi().getRealAddress(new BaseData<>(info))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GetRealLoactionResponseInfo>(iView) {
                    @Override
                    public void onFail(int failId) {

                    }

                    @Override
                    public void onFail(String failMsg) {
                        iView.msgWait(R.string.location_error);
                    }

                    @Override
                    public void onSuccess(GetRealLoactionResponseInfo bean) {

                        // Writes the description of the first returned address into the first
                        // orbit point, then hands the updated orbit and its coordinates to the
                        // view.
                        orbitResponseInfo.getLocationList().get(0).setAddress(bean.getLocationList().get(0).getDesc());
                        iView.getnewLocation(orbitResponseInfo, latLng);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        addSubscription(subscription);
    }



    /**
     * 设备监听
     *
     * @param imei
     * @param telphone
     */

    public void monitorDevice(String imei, String telphone) {
        // Sends the monitor command for the device on behalf of the given phone. On success the
        // view shows the error_montiorsuccess toast.
        SimpleRequestInfo info = new SimpleRequestInfo();
        info.setCommand("10105");
        info.setImei(imei);
        info.setUser_phone(telphone);
        // Any exception thrown while building or subscribing to the call is printed and swallowed,
        // so no subscription is added in that case.
        try {
            Subscription subscription = getApi().doSimple(new BaseData<>(info))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<SimpleResponseInfo>(iView) {
                        @Override
                        public void onSuccess(SimpleResponseInfo bean) {
                            iView.toast( getString(R.string.error_montiorsuccess));
                        }

                        @Override
                        public void onFail(int failId) {
                            // Only fail id 0 maps to a message here. Other numeric failures
                            // produce no feedback from this presenter.
                            switch (failId) {
                                case 0:
                                    iView.msgError(R.string.error_listener_watch);
                                    break;
                            }
                        }

                        @Override
                        public void onFail(String failMsg) {
                            iView.toast(failMsg);
                        }

                        @Override
                        public void onCompleted() {
                            // Progress is hidden only when the stream completes.
                            iView.hideProgress();
                        }
                    });
            addSubscription(subscription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送位置
     *
     * @param imei
     */
    public void sendlocation(String imei) {
        // Sends the location-report command for the device and calls sendLocationSuccess on
        // success. A fail id of 0 is shown as error_offline.
        SimpleRequestInfo info = new SimpleRequestInfo();
        info.setCommand("10204");
        info.setImei(imei);
        try {
            Subscription subscription = getApi().doSimple(new BaseData<>(info))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<SimpleResponseInfo>(iView) {
                        @Override
                        public void onSuccess(SimpleResponseInfo bean) {
                            iView.sendLocationSuccess();
                        }

                        @Override
                        public void onFail(int failId) {
                            switch (failId) {
                                case 0:
                                    iView.msgError( R.string.error_offline);
                                    break;
                            }
                        }

                        @Override
                        public void onFail(String failMsg) {
                            iView.toast(failMsg);
                        }

                        @Override
                        public void onCompleted() {
                            iView.hideProgress();
                        }
                    });
            addSubscription(subscription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置定位模式
     *
     * @param imei
     * @param isGps
     */
    public void setLocationModel(String imei, final int isGps) {
        // Delegates with a null bg.
        setLocationModel(imei,isGps,null);
    }

    /**
     * 设置定位模式
     *
     * @param imei
     * @param isGps
     */
    public void setLocationModel(String imei, final int isGps, String bg) {
        // Sends the chosen location mode through the generic doSimple call. The toast text
        // reflects the requested isGps value, not a value read back from the server.
        SetLocationModelRequest info = new SetLocationModelRequest();
        info.setB_g(bg);
        info.setImei(imei);
        info.setIsGPS(isGps);
        try {
            Subscription subscription = getApi().doSimple(new BaseData<>(info))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<SimpleResponseInfo>(iView) {
                        @Override
                        public void onSuccess(SimpleResponseInfo bean) {
                            // Only 1 selects the zhinengmodel text. Any other value, including 0
                            // or negatives, falls back to shengdianmodel.
                            if (isGps == 1) {
                                iView.toast(getString(R.string.zhinengmodel));
                            } else {
                                iView.toast(getString(R.string.shengdianmodel));
                            }
                        }

                        @Override
                        public void onFail(int failId) {
                            switch (failId) {
                                case 0:
                                    iView.msgError( R.string.error_location);
                                    break;
                            }
                        }

                        @Override
                        public void onFail(String failMsg) {
                            iView.toast(failMsg);
                        }

                        @Override
                        public void onCompleted() {
                            iView.hideProgress();
                        }
                    });
            addSubscription(subscription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取定位模式
     *
     * @param imei
     */
    public void getLocationModel(String imei) {
        // Delegates with a null bg.
        getLocationModel(imei,null);
    }

    /**
     * 获取定位模式
     * @param imei
     * @param bg
     */
    public void getLocationModel(String imei,String bg) {
        // Reads the current location mode with the command set below. Failures map id 0 to
        // error_get_location.
        SimpleRequestInfo info = new SimpleRequestInfo();
        info.setCommand("10176");
        info.setB_g(bg);
        info.setImei(imei);
        try {
            Subscription subscription = getApi().getLocationModel(new BaseData<>(info))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<LocationModelResponseInfo>(iView) {
                        @Override
                        public void onSuccess(LocationModelResponseInfo bean) {
                            // Passes the server's isGPS value to the view with false as the second
                            // argument to switchTab.
                            iView.switchTab(bean.getIsGPS(), false);
                        }

                        @Override
                        public void onFail(int failId) {
                            switch (failId) {
                                case 0:
                                    iView.msgError( R.string.error_get_location);
                                    break;
                            }
                        }

                        @Override
                        public void onFail(String failMsg) {
                            iView.toast(failMsg);
                        }

                        @Override
                        public void onCompleted() {
                            iView.hideProgress();
                        }
                    });
            addSubscription(subscription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





}
