/*
 * Wraps the AMap location client for one-shot positioning: initLocation creates the client on the
 * application context and registers this activity as its listener, startOnceLocation applies a
 * high-accuracy single-fix option and starts it, and destroyLocation releases it.
 * startOnceLocation uses the client that initLocation creates, so the calls must come in that
 * order, and onLocationChanged is left empty for subclasses to override.
 */
package com.oblavex.ehealth.ui.activity.home.ble;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.oblavex.ehealth.base.BaseActivity;

public class LocationActivity extends BaseActivity implements AMapLocationListener {
    private AMapLocationClient mlocationClient;

    protected void initPresenter() {
    }

    @Override
    public void onPresenterDestroy() {

    }

    public LocationActivity() {
        super();
    }
    public LocationActivity(boolean isOnKeyBacking) {
        super(isOnKeyBacking);
    }


    /**
     * Runs both steps in order; errors from creating the client are passed to the caller.
     */
    public void initOnceStartLocaiotn() throws Exception {
        initLocation();
        startOnceLocation();
    }

    public void initLocation() throws Exception {
        mlocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
    }

    public void startOnceLocation() {
        mlocationClient.setLocationOption(getOnceOption());
        mlocationClient.startLocation();
    }

    public void destroyLocation() {
        // The field is set to null after onDestroy, so a second call does nothing.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }

    /**
     * 定位一次。
     */
    private AMapLocationClientOption getOnceOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        // Turns address lookup on, turns the location cache off, and asks for a single fix per
        // start.
        mOption.setNeedAddress(true);
        mOption.setLocationCacheEnable(false);
        mOption.setOnceLocation(true);
        return mOption;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

    }
}
