/*
 * Shows a watch's last reported position on an AMap map and lets the user hand that position to an
 * external map app. onCreate reads the device id, builds the views and asks the presenters for the
 * device's last location, its location mode and its settings. Results come back through the view
 * callbacks: getnewLocation stores the report and drops a marker, and getInfo caches the device
 * settings. The marker's info window leads to showMapSelect, which opens the map app saved as
 * default or asks the user to pick one. When no device id was passed, requestData also polls the
 * location every two minutes until onDestroy stops it.
 */
package com.oblavex.ehealth.ui.activity.location;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.oblavex.chatlibrary.chat.XmlUtils;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.app.event.DeviceStatusChangeEvent;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.LocationPresenter;
import com.oblavex.ehealth.mvp.presenter.SettingInfoPresenter;
import com.oblavex.ehealth.mvp.view.ILocationFragView;
import com.oblavex.ehealth.network.entity.LocationBean;
import com.oblavex.ehealth.network.response.device.DeviceInfoResponseInfo;
import com.oblavex.ehealth.network.response.location.GetOrbitResponseInfo;
import com.oblavex.ehealth.util.ButtonUtils;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.util.DateUtils;
import com.oblavex.mvp.util.PhoneUtils;

import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/*
 * 位置定位
 */
public class LocationActivityother extends BaseActivity implements View.OnClickListener, ILocationFragView, View.OnTouchListener {
    AMap aMap;
    MapView mapView;
    private Marker marker;
    LocationPresenter presenter;
    LocationView view;
    /**
     * Latest location report. showInfoWindow reads the first entry of its location list, so it
     * must be set before showMark runs.
     */
    private GetOrbitResponseInfo nowInfo;
    private int xDelta;
    private int yDelta;
    SettingInfoPresenter infoPresenter;
    /**
     * Device phone number from the settings reply, kept as an empty string when the reply has
     * none.
     */
    String tel = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_loucs);
        // The extras may be missing, leaving getimei null and getBg null until the fallback below.
        if (getIntent() != null) {
            getimei = getIntent().getStringExtra("imei");
            getBg = getIntent().getStringExtra("bg");
        }
        if (TextUtils.isEmpty(getimei))
            getimei = DeviceList.getUser().getImei();
        // initView has to run before requestData, because requestData can call switchTab, which
        // styles the header views found in initView.
        initView();
        requestData();
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void requestData() {
        super.requestData();
        showProgress();
        // With a device id the three requests carry getBg; the branch below uses the signed-in
        // user's device id and starts polling.
        if (getimei != null) {
            presenter.getLastTimeDeviceInfo(getimei, getBg, Constants.User.getInstance().getTelphone());
            infoPresenter.getdeviceInfo(Constants.User.getInstance().getTelphone(), getimei, DeviceList.getUser().getSerialNumber(), getBg);
            presenter.getLocationModel(getimei, getBg);
        } else {
            if (!DeviceList.getUser().getImei().equals("")) {
                presenter.getLastTimeDeviceInfo(DeviceList.getUser().getImei(), Constants.User.getInstance().getTelphone());
                presenter.getLocationModel(DeviceList.getUser().getImei());
                // Device settings cached by getInfo spare a network request; they are fetched only
                // when the cache is empty.
                Object deviceInfo = aCache.getAsObject(CacheConstants.DEVICEINFO);
                if (deviceInfo == null) {
                    infoPresenter.getdeviceInfo(Constants.User.getInstance().getTelphone(), DeviceList.getUser().getImei(), DeviceList.getUser().getSerialNumber());
                } else {
                    getInfo((DeviceInfoResponseInfo) deviceInfo);
                }
                /**
                 * 添加计时
                 */
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        presenter.getLastTimeDeviceInfo(DeviceList.getUser().getImei(), Constants.User.getInstance().getTelphone());
                    }
                };

                // The first run waits 120 * 1000 = 120000 ms (two minutes) and later runs repeat
                // at the same interval; the true flag makes the timer a daemon thread.
                timer = new Timer(true);
                timer.schedule(timerTask, 120 * 1000, 120 * 1000);
            }
            // Restores the last chosen location mode with ischeck false, so only the header is
            // restyled and nothing is sent to the device.
            Object amap = aCache.getAsObject(CacheConstants.DEFAULT_LMODEL);
            if (amap != null)
                switchTab((Integer) amap, false);
        }
    }

    //重写activity 的周期函数 方便对地图的调用
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        mapView.onPause();
    }

    @Override
    public void switchTab(int page, boolean ischeck) {
        // Page 0 highlights head_left and page 1 highlights head_right; mo_right passes 0 and
        // mo_left passes 1 in onClick.
        if (page == 0) {
            mo_right.setBackgroundResource(R.drawable.shape_locatleftunchecked);
            mo_left.setBackgroundResource(R.drawable.shape_locatrightchecked);
            if (Build.VERSION.SDK_INT >= 23) {
                head_left.setTextColor(getResources().getColor(R.color.main, getTheme()));
                head_right.setTextColor(getResources().getColor(R.color.color_white, getTheme()));
            } else {
                head_left.setTextColor(getResources().getColor(R.color.main));
                head_right.setTextColor(getResources().getColor(R.color.color_white));
            }
        } else {
            mo_right.setBackgroundResource(R.drawable.shape_locatleftchecked);
            mo_left.setBackgroundResource(R.drawable.shape_locatrightunchecked);
            if (Build.VERSION.SDK_INT >= 23) {
                head_left.setTextColor(getResources().getColor(R.color.color_white, getTheme()));
                head_right.setTextColor(getResources().getColor(R.color.main, getTheme()));
            } else {
                head_left.setTextColor(getResources().getColor(R.color.color_white));
                head_right.setTextColor(getResources().getColor(R.color.main));
            }
        }
        index = page;
        // Only a user choice (ischeck true) sends the mode to the device and caches it; restoring
        // from the cache leaves both alone.
        if (ischeck) {
            if (getimei != null) {
                presenter.setLocationModel(getimei, index, getBg);
            } else
                presenter.setLocationModel(DeviceList.getUser().getImei(), index);
            aCache.put(CacheConstants.DEFAULT_LMODEL, index);
        }
    }

    //在activity执行onDestroy时执行mapView.onDestroy() 销毁地图
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Cancelling here stops the two-minute poll from calling the presenter after the activity
        // is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void onPresenterDestroy() {
        presenter.onDestroy();
    }

    @Override
    protected void initPresenter() {
        presenter = new LocationPresenter(this);
        infoPresenter = new SettingInfoPresenter(this);
    }

    @Override
    protected void initView() {

        super.initView();

        inithead(getString(R.string.menu_location), this, Collections.<String, Object>singletonMap("txt", getString(R.string.louse)));
        mapView = (MapView) findViewById(R.id.map);

        head_left = (TextView) findViewById(R.id.head_left);
        head_right = (TextView) findViewById(R.id.head_right);
        mo_left = (LinearLayout) findViewById(R.id.mo_left);
        mo_right = (LinearLayout) findViewById(R.id.mo_right);


        mo_left.setOnClickListener(this);
        mo_right.setOnClickListener(this);
        view = new LocationView();
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.location_icon:
                // A second tap on the locate button that follows too quickly shows a toast and
                // sends no locate command.
                if (!ButtonUtils.isFastDoubleClick(R.id.location_icon))
                    presenter.sendlocation(getimei);
                else toast(R.string.txt_toofast);
                break;
            case R.id.right:
                // the day's track, on the map of the user's region (as the safe areas do)
                jump(XmlUtils.get("SELECT_AREA_KEY", "CN").equals("CN") ? LocusActivity.class : LocusActivityGoogle.class);
                break;
            case R.id.mo_right:
                switchTab(0, true);
                break;
            case R.id.mo_left:
                switchTab(1, true);
                break;
        }
    }

    @Override
    public void getnewLocation(GetOrbitResponseInfo info, LatLng latLng) {
        nowInfo = info;
        online = nowInfo.getOnline();
        Constants.User.getInstance().setLatLng(latLng);
        // The battery level comes from the first location entry. The warning dialog opens at most
        // once per activity instance, because baterryWarn stays true after the first level below
        // 10.
        int baterry = Integer.parseInt(nowInfo.getLocationList().get(0).getBattery());
        if (baterry < 10 && !baterryWarn) {
            baterryWarn = true;
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.error_device_br)).show();
        }
        // Other screens learn the battery level and online state through this EventBus event
        // before the marker is redrawn.
        DeviceStatusChangeEvent event = new DeviceStatusChangeEvent();
        event.setBarttery(baterry);
        event.setStatus(online);
        EventBus.getDefault().post(event);
        showMark(latLng);
    }

    @Override
    public void getnewLocation(GetOrbitResponseInfo info, com.google.android.gms.maps.model.LatLng latLng) {

    }

    @Override
    public void sendLocationSuccess() {
        toast(getString(R.string.toast_success_location));
        /**
         * 开始采集
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getLastTimeDeviceInfo(getimei, getBg, Constants.User.getInstance().getTelphone());
            }
        }, 5000);
    }

    @Override
    public void getInfo(DeviceInfoResponseInfo info) {
        if (info != null) {
            // Caching lets requestData skip the settings request the next time.
            aCache.put(CacheConstants.DEVICEINFO, info);
            tel = info.getDevice_phone() == null ? "" : info.getDevice_phone();
        }
    }

    private void onFabClick(View v) {
        if (v.isSelected()) {
            hideMenu();
        } else {
            showMenu();
        }
        v.setSelected(!v.isSelected());
    }

    //显示菜单
    private void showMenu() {
        view.arcLayout.setVisibility(View.VISIBLE);
    }

    //隐藏菜单
    private void hideMenu() {
        view.arcLayout.setVisibility(View.GONE);
    }

    private void showMark(LatLng lng) {
        // Clears the previous marker so that each report leaves a single device marker.
        mapView.getMap().clear(false);
        BitmapDescriptor icoDes = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.sigin_location));
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(lng).title("手表信息").icon(icoDes);
        marker = mapView.getMap().addMarker(markerOption);
        marker.setPosition(lng);
        // Both adapter methods return the same fresh layout, so the window always shows the
        // address and time of nowInfo's first entry.
        AMap.InfoWindowAdapter adapt = new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return showInfoWindow();
            }

            @Override
            public View getInfoContents(Marker marker) {
                return showInfoWindow();
            }
        };
        mapView.getMap().setInfoWindowAdapter(adapt);
        mapView.getMap().setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                showMapSelect();
            }
        });
        // The camera centres on the device at zoom 16 with no tilt and no rotation.
        mapView.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(lng, 16, 0, 0)));
        marker.showInfoWindow();
    }

    //保持对象，销毁地图 之前必须执行
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，保存地图当前的状态
        mapView.onSaveInstanceState(bundle);
    }

    private View infow;

    private View showInfoWindow() {
        // A new view is inflated on every call, so the texts always match the current nowInfo.
        infow = getLayoutInflater().inflate(R.layout.map_info, null, false);
        TextView address = (TextView) infow.findViewById(R.id.address);
        TextView time = (TextView) infow.findViewById(R.id.tvTime);
        TextView btn = (TextView) infow.findViewById(R.id.btn_locus);
        LocationBean nowLoc = nowInfo.getLocationList().get(0);
        address.setText(nowLoc.getAddress());
        time.setText(nowLoc.getTime());
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMapSelect();
            }
        });
        return infow;
    }

    private void showMapSelect() {
        // A saved "amap" opens the Amap app and any other saved value goes to openBaidu, both with
        // isDefault true. That flag makes a missing app clear the saved choice and reopen this
        // selector.
        String map = aCache.getAsString(CacheConstants.MAP);
        if (map != null) {
            if (map.equals("amap")) {
                openAmap(marker.getPosition(), true);
            } else {
                openBaidu(marker.getPosition(), true);
            }
            return;
        } else {
            //弹出对话框 【默认设置
            View v = getLayoutInflater().inflate(R.layout.dialog_select_map, null);
            Dialog dialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle).setView(v).create();
            RadioGroup rag = (RadioGroup) v.findViewById(R.id.radiog);
            final CheckBox checkBox = (CheckBox) v.findViewById(R.id.select_default);
            v.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // If no radio button is checked, the dialog just closes and no map app opens;
                    // the checkbox decides whether the choice is saved as default.
                    switch (rag.getCheckedRadioButtonId()) {
                        case R.id.amap:
                            openAmap(marker.getPosition(), checkBox.isChecked());
                            break;
                        case R.id.baidu:
                            openBaidu(marker.getPosition(), checkBox.isChecked());
                            break;
                    }
                }
            });
            dialog.show();
        }
    }

    private void openAmap(LatLng latlng, boolean isDefault) {
        // A null package info means the app is not installed on the phone.
        if (PhoneUtils.getPackInfo(this, "com.autonavi.minimap") == null) {
            toast(getString(R.string.location_7));
            if (isDefault) {
                // the saved default map app is gone, so ask again instead of reopening it
                aCache.remove(CacheConstants.MAP);
                showMapSelect();
            }
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("androidamap://viewMap?sourceApplication=appname&poiname=设备位置&lat=");
            sb.append(latlng.latitude);
            sb.append("&lon=");
            sb.append(latlng.longitude);
            sb.append("&dev=0");
            // setPackage sends the view intent only to the app whose install was just checked.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(sb.toString()));
            intent.setPackage("com.autonavi.minimap");
            startActivity(intent);
            // The choice is saved only after the app has started.
            if (isDefault) {
                aCache.put(CacheConstants.MAP, "amap");
            }
        }
    }

    /**
     * Turns a timestamp into a relative age. Example: a gap of 5,400,000 ms gives 5400000 / 3600 /
     * 1000 = 1.5, so the hour branch yields "1" followed by location_2.
     */
    private String getTime(String time) {
        long gap = 0;
        Date collectionTime = new Date();
        // If parsing fails, gap stays 0 and collectionTime stays now, so the result falls to the
        // seconds branch as "0".
        try {
            collectionTime = DateUtils.getStandFormat().parse(time);
            gap = System.currentTimeMillis() - collectionTime.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String result;
        /**
         * 设定时间差
         */
        if ((gap / 3600L / 1000L / 24L) >= 1L) { // 大于24小时
            SimpleDateFormat format = new SimpleDateFormat(DateUtils.dateFormat1);
            result = format.format(collectionTime) + getString(R.string.location_1);
        } else if (gap / 3600f / 1000f >= 1) { // 小于24小时 大于1小时
            result = (int) (gap / 3600f / 1000f) + getString(R.string.location_2);
        } else if (gap / 60f / 1000f >= 1f) { // 小于1小时 大于1分钟
            result = (int) (gap / 60f / 1000f) + getString(R.string.location_3);
        } else { // 小于1分钟
            result = (int) (gap / 1000f) + getString(R.string.location_4);
        }

        return result;
    }

    private void openBaidu(LatLng latlng, boolean isDefault) {
        if (PhoneUtils.getPackInfo(this, "com.baidu.BaiduMap") == null) {
            toast(getString(R.string.location_8));
            if (isDefault) {
                // the saved default map app is gone, so ask again instead of reopening it
                aCache.remove(CacheConstants.MAP);
                showMapSelect();
            }
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("bdapp://map/marker?location=");
            sb.append(latlng.latitude);
            sb.append(",");
            sb.append(latlng.longitude);
            // coord_type=gcj02 declares the coordinates to be in the GCJ-02 system that AMap
            // positions use, so the receiving app can place them correctly.
            sb.append("&title=设备位置&coord_type=gcj02");
            sb.append("&src=123");
            Intent intent = null;
            try {
                intent = Intent.getIntentOld(sb.toString());
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            startActivity(intent);
            if (isDefault) {
                aCache.put(CacheConstants.MAP, "baidu");
            }
        }
    }


    /**
     * Drags the touched view. On down, the finger's offset from the view's margins is stored, and
     * each move applies it again. Example: down at raw x 300 with leftMargin 100 gives xDelta 200,
     * and moving to 350 sets leftMargin 150.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view
                        .getLayoutParams();
                xDelta = X - lParams.leftMargin;
                yDelta = Y - lParams.topMargin;
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
                        .getLayoutParams();
                layoutParams.leftMargin = X - xDelta;
                layoutParams.topMargin = Y - yDelta;
                layoutParams.rightMargin = -250;
                layoutParams.bottomMargin = -250;
                view.setLayoutParams(layoutParams);
                break;
        }
        mViewGroup.invalidate();
        // Returning true consumes the whole gesture, so later move events keep reaching this
        // listener.
        return true;
    }

    /**
     * Asks for confirmation first; only the confirm button sends the monitor request, for the
     * signed-in user's device with the account phone number.
     */
    private void showListen() {
        View v = getLayoutInflater().inflate(R.layout.dialog_follow, null);
        final Dialog dialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle).setView(v).create();
        ((TextView) v.findViewById(R.id.txt_title)).setText(R.string.txt_open_listen);
        ((TextView) v.findViewById(R.id.txt_content)).setText(R.string.txt_listen);
        v.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                presenter.monitorDevice(DeviceList.getUser().getImei(), Constants.User.getInstance().getTelphone());
            }
        });
        v.findViewById(R.id.dialog_cannel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Holds the floating menu views. It looks them up with the activity's findViewById, so it must
     * be built after setContentView, as initView does.
     */
    class LocationView {
        LinearLayout arcLayout;
        LinearLayout location_icon;

        LocationView() {
            findView();
            initLinenter();
        }

        void findView() {
            arcLayout = (LinearLayout) findViewById(R.id.arc_layout);
            location_icon = (LinearLayout) findViewById(R.id.location_icon);

        }

        void initLinenter() {
            // Taps on the locate button go to the activity's onClick, which checks for double taps
            // and sends the locate command.
            location_icon.setOnClickListener(LocationActivityother.this);
        }
    }

    TextView head_left;
    TextView head_right;
    LinearLayout mo_left;
    LinearLayout mo_right;
    ViewGroup mViewGroup;

    String getimei;

    String getBg;
    /**
     * Current location mode tab, 0 or 1, starting at 1 until switchTab runs.
     */
    int index = 1;

    Timer timer;
    TimerTask timerTask;

    String online;

    /**
     * Set after the first low-battery warning so that later reports do not open the dialog again.
     */
    boolean baterryWarn = false;

}
