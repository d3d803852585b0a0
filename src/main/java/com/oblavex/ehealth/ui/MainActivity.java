/*
 * Main tabbed screen: a bottom navigation bar swaps a HealthFragment and a HomeFragment in
 * container R.id.tb, while the location and notification tabs launch separate activities once
 * checkImei passes. Each onResume may prompt for overlay and storage/location permissions,
 * rebuilds the tab bar with badges, asks HealthPresneter for the bound devices and, when a device
 * is selected, asks SettingInfoPresenter for its details. getBindDevices picks the current device
 * from the stored device id and posts ChangeDeviceEvent, and EventBus subscriptions rebuild the
 * bar on status, chat and notify pushes. From onResume until onStop a daemon Timer polls four
 * alarm endpoints every 10 seconds and turns the first returned alert of each kind into a system
 * notification. A non-cancelable phone-number dialog appears while the user's B_g value is "0" and
 * is closed through the toast override.
 */
package com.oblavex.ehealth.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.NotificationCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ashokvarma.bottomnavigation.BadgeItem;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.githang.statusbar.StatusBarCompat;
import com.oblavex.chatlibrary.chat.XmlUtils;
import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.app.MainApplication;
import com.oblavex.ehealth.app.event.ChangeDeviceEvent;
import com.oblavex.ehealth.app.event.DeviceStatusChangeEvent;
import com.oblavex.ehealth.app.event.PushChatEvent;
import com.oblavex.ehealth.app.event.PushGroupEvent;
import com.oblavex.ehealth.app.event.PushNewDeviceInfoEvent;
import com.oblavex.ehealth.app.event.PushNotifyEvent;
import com.oblavex.ehealth.mvp.presenter.HealthPresneter;
import com.oblavex.ehealth.mvp.presenter.SettingInfoPresenter;
import com.oblavex.ehealth.mvp.presenter.SettingShiquPresenter;
import com.oblavex.ehealth.mvp.view.IHealthFraView;
import com.oblavex.ehealth.mvp.view.ISettingView;
import com.oblavex.ehealth.mvp.view.IsettingshiquView;
import com.oblavex.ehealth.network.response.ble.SelectNongliResponse;
import com.oblavex.ehealth.network.response.ble.WeatherInfo;
import com.oblavex.ehealth.network.response.device.DeviceInfoResponseInfo;
import com.oblavex.ehealth.ui.activity.health.HealthFragment;
import com.oblavex.ehealth.ui.activity.health.HistoryActivity;
import com.oblavex.ehealth.ui.activity.home.HomeFragment;
import com.oblavex.ehealth.ui.activity.home.ble.BleNetWorkActivity;
import com.oblavex.ehealth.ui.activity.home.setting.NotifActivity;
import com.oblavex.ehealth.ui.activity.home.setting.SettingInfoActivity;
import com.oblavex.ehealth.ui.activity.location.LocationActivityother;
import com.oblavex.mvp.CacheConstants;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Builds on BleNetWorkActivity, whose initView, toast, getInfo, checkImei, jump and aCache are
 * used throughout, and implements the view interfaces the three presenters report back to.
 */
public class MainActivity
        extends BleNetWorkActivity
        implements BottomNavigationBar.OnTabSelectedListener, IHealthFraView, IsettingshiquView, ISettingView.ISettingInfoActivityView {
    /**
     * Static counters raised each time the overlay prompt (alertNum) or the permission request
     * (alertNumD) is shown; onResume only runs a check while its counter is below 1.
     */
    public static int alertNum = 0;
    public static int alertNumD = 0;
    /**
     * Request code compared in onActivityResult to recognise a scan result.
     */
    public static int SCAN_REQUEST = 100;
    BottomNavigationBar bottomNavigationBar;
    TextView deviceName;
    ImageView deviceStatus;
    TextView barttery;
    TextView tvBarttery;
    HealthPresneter presneter;
    SettingInfoPresenter settingInfoPresenter;
    /**
     * One badge instance shared by the notification and home tabs; changeBar sets its text for
     * whichever tab needs it.
     */
    BadgeItem numberBadgeItem = null;
    BottomNavigationItem healthItem;
    BottomNavigationItem notifyItem;
    BottomNavigationItem locationItem;
    BottomNavigationItem homeItem;
    SettingShiquPresenter shiquPresenter;

    Timer timer;
    TimerTask timerTask;

    FragmentManager fm;
    FragmentTransaction transaction;
    private Fragment healthFragment, homeFragment;
    /**
     * Index of the last fragment tab shown (0 or 3); changeBar passes it to
     * setFirstSelectedPosition so rebuilding the bar keeps that tab highlighted.
     */
    int lastSelectPosition = 0;
    /**
     * Built in onCreate after setContentView, because its field initializers inflate a layout
     * through getLayoutInflater.
     */
    TelphoneInput telphoneInput;
    private Dialog telDialog;
    private LinearLayout linearLayout;
    /**
     * Opening the history screen from the device status icon requires checkImei to pass first.
     */
    private View.OnClickListener healthDataClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkImei()) jump(HistoryActivity.class);
        }
    };
    /**
     * Set only by pushupdateGroup.
     */
    String pushImei = "";
    /**
     * Request code for the overlay settings screen; its result is matched in onActivityResult.
     */
    int OVERLAY_PERMISSION_REQ_CODE = 111;

    @Override
    protected void initPresenter() {
        // Each presenter gets this activity as its view, so results arrive in getBindDevices,
        // getDeviceStatus, getInfo and the other view callbacks below.
        presneter = new HealthPresneter(this);
        shiquPresenter = new SettingShiquPresenter(this);
        settingInfoPresenter = new SettingInfoPresenter(this);
    }
    private NotificationManager manager;
    public MainActivity() {
        super(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because notif1 to notif4 post notifications from OkHttp callback
        // threads.
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        setContentView(R.layout.activity_main);
        // The guard keeps EventBus from throwing on a second registration of the same subscriber.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        bottomNavigationBar = (BottomNavigationBar)findViewById(R.id.bottom_navigation_bar);
        telphoneInput = new TelphoneInput();
        // initView needs bottomNavigationBar already found, because initBottomBar attaches the tab
        // listener to it.
        initView();
    }


    /**
     * Starts four repeating alarm polls on a single Timer; imei1 is the fallback IMEI used when
     * the current user has none at the moment a task runs.
     */
    private void timerTask(final String imei1) {
        // A daemon timer does not keep the process alive; storing it in the field lets onResume
        // skip starting a second one and lets onStop cancel it.
        final Timer healthTimer = new Timer(true);
        timer = healthTimer;
        TimerTask healthTask1 = new TimerTask() {
            @Override
            public void run() {
                // The IMEI is re-read on every run, so switching devices changes what later polls
                // ask for without restarting the timer.
                String imei = DeviceList.getUser().getImei() == null ? imei1 : DeviceList.getUser().getImei();
                OkHttpClient client = new OkHttpClient();
                FormBody body = new FormBody.Builder()
                        .add("imei", imei)
                        .build();
                Request request = new Request.Builder()
                        .url(Constants.ALARM_SERVER + "/api/buss/heartInfo/getAppHeartErrorMsg")
                        .post(body)
                        .build();
                Call call = client.newCall(request);
                // enqueue sends the request asynchronously, so run() returns at once and the timer
                // thread is not held up by network latency.
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.getMessage();
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Runs on an OkHttp worker thread, so notif1 builds and posts its
                        // notification off the main thread.
                        String res = response.body().string();
                        notif1(res);
                    }
                });
            }
        };
        // Same polling pattern as the first task, against the getAppBloodErrorMsg endpoint,
        // feeding notif2.
        TimerTask healthTask2 = new TimerTask() {
            @Override
            public void run() {
                String imei = DeviceList.getUser().getImei() == null ? imei1 : DeviceList.getUser().getImei();
                OkHttpClient client = new OkHttpClient();
                FormBody body = new FormBody.Builder()
                        .add("imei", imei)
                        .build();
                Request request = new Request.Builder()
                        .url(Constants.ALARM_SERVER + "/api/buss/heartInfo/getAppBloodErrorMsg")
                        .post(body)
                        .build();
                Call call = client.newCall(request);
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.getMessage();
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String res = response.body().string();
                        notif2(res);
                    }
                });
            }
        };
        // Same polling pattern against getAppBloodOxygenErrorMsg, feeding notif3.
        TimerTask healthTask3 = new TimerTask() {
            @Override
            public void run() {
                String imei = DeviceList.getUser().getImei() == null ? imei1 : DeviceList.getUser().getImei();
                OkHttpClient client = new OkHttpClient();
                FormBody body = new FormBody.Builder()
                        .add("imei", imei)
                        .build();
                Request request = new Request.Builder()
                        .url(Constants.ALARM_SERVER + "/api/buss/heartInfo/getAppBloodOxygenErrorMsg")
                        .post(body)
                        .build();
                Call call = client.newCall(request);
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.getMessage();
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String res = response.body().string();
                        notif3(res);
                    }
                });
            }
        };
        // Same polling pattern against getAppTempErrorMsg, feeding notif4.
        TimerTask healthTask4 = new TimerTask() {
            @Override
            public void run() {
                String imei = DeviceList.getUser().getImei() == null ? imei1 : DeviceList.getUser().getImei();
                OkHttpClient client = new OkHttpClient();
                FormBody body = new FormBody.Builder()
                        .add("imei", imei)
                        .build();
                Request request = new Request.Builder()
                        .url(Constants.ALARM_SERVER + "/api/buss/heartInfo/getAppTempErrorMsg")
                        .post(body)
                        .build();
                Call call = client.newCall(request);
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.getMessage();
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String res = response.body().string();
                        notif4(res);
                    }
                });
            }
        };
        // Each task first fires 10 000 ms after scheduling and then every 10 000 ms; all four
        // share the timer's single thread and run one after another at each tick.
        healthTimer.schedule(healthTask1, 10000, 10000);
        healthTimer.schedule(healthTask2, 10000, 10000);
        healthTimer.schedule(healthTask3, 10000, 10000);
        healthTimer.schedule(healthTask4, 10000, 10000);
    }

    /**
     * Turns a heart-rate alarm response into a notification; only the first element's FContent is
     * shown, and an empty, unparsable or null result posts nothing.
     */
    private void notif1(String data) {
        JSONArray jsonArray = parseAlerts(data);
        if(jsonArray != null && jsonArray.size() > 0){
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            Intent intent = new Intent(this, NotifActivity.class);
            // All four alert kinds use request code 0 and the same NotifActivity intent, so
            // tapping any of them opens the notification screen.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            Notification notification = new NotificationCompat.Builder(this).setAutoCancel(true)
                    .setContentTitle("心率警报")
                    .setContentText(jsonObject.getString("FContent"))
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setColor(Color.parseColor("#F00606"))
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentIntent(pendingIntent)
                    .build();
            // Notification id 1 belongs to this alert kind, so a newer heart-rate alert replaces
            // the previous one instead of stacking; notif2 to notif4 use ids 2 to 4 the same way.
            manager.notify(1, notification);
        }
    }
    /**
     * Blood-pressure counterpart of notif1, posted under notification id 2.
     */
    private void notif2(String data) {
        JSONArray jsonArray = parseAlerts(data);
        if(jsonArray != null && jsonArray.size() > 0){
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            Intent intent = new Intent(this, NotifActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            Notification notification = new NotificationCompat.Builder(this).setAutoCancel(true)
                    .setContentTitle("血压警报")
                    .setContentText(jsonObject.getString("FContent"))
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setColor(Color.parseColor("#F00606"))
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentIntent(pendingIntent)
                    .build();
            manager.notify(2, notification);
        }
    }
    /**
     * Blood-oxygen counterpart of notif1, posted under notification id 3.
     */
    private void notif3(String data) {
        JSONArray jsonArray = parseAlerts(data);
        if(jsonArray != null && jsonArray.size() > 0){
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            Intent intent = new Intent(this, NotifActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            Notification notification = new NotificationCompat.Builder(this).setAutoCancel(true)
                    .setContentTitle("血氧警报")
                    .setContentText(jsonObject.getString("FContent"))
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setColor(Color.parseColor("#F00606"))
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentIntent(pendingIntent)
                    .build();
            manager.notify(3, notification);
        }
    }
    /**
     * Temperature counterpart of notif1, posted under notification id 4.
     */
    private void notif4(String data) {
        JSONArray jsonArray = parseAlerts(data);
        if(jsonArray != null && jsonArray.size() > 0){
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            Intent intent = new Intent(this, NotifActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            Notification notification = new NotificationCompat.Builder(this).setAutoCancel(true)
                    .setContentTitle("体温警报")
                    .setContentText(jsonObject.getString("FContent"))
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setColor(Color.parseColor("#F00606"))
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentIntent(pendingIntent)
                    .build();
            manager.notify(4, notification);
        }
    }
    /**
     * Returns null instead of throwing when the body is not valid JSON, which the notifN callers
     * treat the same as an empty array.
     */
    private JSONArray parseAlerts(String data) {
        try {
            return JSONArray.parseArray(data);
        } catch (JSONException e) {
            return null;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Because the counters only rise, the overlay dialog and the permission request are each
        // shown at most once while they stay at 1 or more.
        if (alertNum < 1) {
            checkFloat();
        }
        if (alertNumD < 1) {
            checkPer();
        }
        changeBar();
        initDefaultView();
        String defaultimei = DeviceList.getUser().getImei();
        // onStop nulls the timer, so coming back from the background starts polling again; a
        // missing IMEI is passed as "" so the tasks still have a fallback.
        if (timer == null) {
            timerTask(defaultimei == null ? "" : defaultimei);
        }
        // The device list result comes back through getBindDevices, which selects the current
        // device.
        presneter.getDevices(Constants.User.getInstance().getTelphone())
        ;
        // Device details are only requested once a device is selected; the result lands in
        // getInfo.
        if (!TextUtils.isEmpty(defaultimei)) {
            settingInfoPresenter.getdeviceInfo(Constants.User.getInstance().getTelphone(), DeviceList.getUser().getImei(), DeviceList.getUser().getSerialNumber());
        }
        // While B_g is "0" the phone dialog reappears on every resume; the toast override changes
        // it to "1" when it closes the dialog.
        if (Constants.User.getInstance().getB_g().equals("0")) {
            showTelPhoneInput();
        }
    }


    /**
     * Creates the badge and the fixed tab items once; they are added to the bar in changeBar,
     * which also creates notifyItem anew each time.
     */
    private void initBottomBar() {
        numberBadgeItem = new BadgeItem()
        .setBorderWidth(5)
                .setAnimationDuration(1)
                .setBackgroundColorResource(R.color.red)
                .setTextColorResource(R.color.red).setHideOnSelect(false);
        healthItem = new BottomNavigationItem(R.drawable.menu_newhome, R.string.menu_health);
        locationItem = new BottomNavigationItem(R.drawable.menu_location, R.string.menu_location);
        homeItem = new BottomNavigationItem(R.drawable.menu_newsetting, R.string.menu_home);
        // Tab selections are routed to onTabSelected below.
        bottomNavigationBar.setTabSelectedListener(this);
    }

    @Override
    protected void initData() {
        // Installs the health fragment as the first content.
        setDefaultFragment();
    }

    @Override
    protected void initView() {
        // The superclass setup runs first, then the bar and the default fragment, and only then
        // are the title views looked up.
        super.initView();
        initBottomBar();
        initData();
        linearLayout = (LinearLayout) findViewById(R.id.activity_main);
        deviceName = (TextView) findViewById(R.id.deviceName);
        deviceStatus = (ImageView) findViewById(R.id.device_status);
        deviceStatus.setOnClickListener(healthDataClick);
    }

    /**
     * With a user whose device name is empty, the title shows the no-device string; otherwise it
     * shows the name. A device status request follows only when an IMEI is set.
     */
    private void initDefaultView() {
        deviceName.setText(DeviceList.getUser() != null && TextUtils.isEmpty(DeviceList.getUser().getDeviceName()) ? getString(R.string.txt_nodevice) : DeviceList.getUser().getDeviceName());
        if (!TextUtils.isEmpty(DeviceList.getUser().getImei()))
            presneter.getDeviceStatus(DeviceList.getUser().getImei());
    }

    /**
     * Asks for both permissions together when either is missing, and counts the request in
     * alertNumD so onResume does not ask again.
     */
    private void checkPer() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            alertNumD++;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //可以根据多个请求代码来作相应的操作
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is examined, which is WRITE_EXTERNAL_STORAGE in the request built
        // by checkPer; a denial there shows the audio_tips message.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            msgWait(R.string.audio_tips);
        }
        // Runs on every permission result, whether or not the permissions were granted.
        MainApplication.createFile();
    }

    /**
     * Replacing rather than adding means the container holds exactly one fragment at a time.
     */
    private void setDefaultFragment() {
        fm = getFragmentManager();
        transaction = fm.beginTransaction();
        healthFragment = new HealthFragment();
        transaction.replace(R.id.tb, healthFragment);
        transaction.commit();
    }

    /**
     * Restores the title bar that hideTitle removes for the home tab.
     */
    private void showTitle() {
        linearLayout.setVisibility(View.VISIBLE);
        deviceName.setVisibility(View.VISIBLE);
    }

    /**
     * GONE removes the title area from the layout so the home fragment can use the full height.
     */
    private void hideTitle() {
        linearLayout.setVisibility(View.GONE);
    }


    /**
     * Tab indices follow the order changeBar adds items: 0 health, 1 location, 2 notifications, 3
     * home.
     */
    @Override
    public void onTabSelected(int position) {
        FragmentManager fm = getFragmentManager();
        // 开启Fragment事务
        FragmentTransaction transaction = fm.beginTransaction();
        switch (position) {
            case 0:
                // Fragments are created once and reused; replace is skipped when the fragment is
                // already attached, so its state is not torn down.
                if (healthFragment == null) {
                    healthFragment = new HealthFragment();
                }
                if (!healthFragment.isAdded()) {
                    transaction.replace(R.id.tb, healthFragment);
                }
                initDefaultView();
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
                showTitle();
                // Remembered so a later changeBar rebuild keeps this tab highlighted.
                lastSelectPosition = 0;
                break;
            case 1:
                // When checkImei fails, rebuilding the bar re-highlights lastSelectPosition,
                // undoing the visual switch to this tab.
                if (!checkImei()) {
                    changeBar();
                    break;
                }
                // The location screen opens only when the stored area key is "CN", which is also
                // the default when nothing is stored.
                if (XmlUtils.get("SELECT_AREA_KEY", "CN").equals("CN"))
                    jump(LocationActivityother.class);
                break;
            case 2:
                // Same check-and-revert pattern as the location tab, using the checkImei overload
                // with true.
                if (!checkImei(true)) {
                    changeBar();
                    break;
                }
                jump(NotifActivity.class);
                break;
            case 3:
                // Tabs 1 and 2 never change lastSelectPosition, so after their activities close
                // the bar returns to 0 or 3.
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                if (!homeFragment.isAdded()) {
                    transaction.replace(R.id.tb, homeFragment);
                }
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.text_black));
                lastSelectPosition = 3;
                hideTitle();
                break;
        }
        // Committed on every path, including ones that queued no operations.
        transaction.commit();
    }

    @Override
    public void onTabUnselected(int position) {
    }

    @Override
    public void onTabReselected(int position) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requests that match SCAN_REQUEST and report RESULT_OK reach this branch.
        if (requestCode == SCAN_REQUEST && resultCode == RESULT_OK) {
            data.getExtras().getString("result").replaceAll(" ", "");
        } else if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            // canDrawOverlays exists from API 23 on, so the result toast is only shown there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    // SYSTEM_ALERT_WINDOW permission not granted...
                    toast(R.string.xuanfuchuane);
                } else {
                    toast(R.string.xuanfuchuans);
                }
            }
        }
    }

    /**
     * Delivered on the main thread; getDeviceStatus has an empty body here, so the visible effect
     * is the bar rebuild.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceStatusChange(DeviceStatusChangeEvent event) {
        getDeviceStatus(event.getBarttery(), event.getStatus());
        changeBar();
    }

    /**
     * A chat push can change the unread count, so the bar and its badges are rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChat(PushChatEvent event) {
        changeBar();
    }

    /**
     * Rebuilds the whole bar from scratch: clears items, refreshes the launcher icon badge with
     * the total count, attaches badges for the current device, re-adds the four tabs and reselects
     * lastSelectPosition.
     */
    public void changeBar() {
        bottomNavigationBar.clearAll();
        notifyItem = new BottomNavigationItem(R.drawable.tab_message_n, R.string.notifications);
        // The launcher badge uses the app-wide count, while the tab badge below uses the count for
        // the current IMEI.
        ShortcutBadger.applyCount(MainActivity.this, MainApplication.getCount());
        final String imei = DeviceList.getUser().getImei();
        if (!TextUtils.isEmpty(imei)) {
            final int countSms = MainApplication.getCount(imei);
            // Example: 3 unread messages for the current IMEI give the notification tab a badge
            // reading "3"; 0 leaves it without a badge.
            if (countSms > 0)
                notifyItem.setBadgeItem(numberBadgeItem.setText(countSms + ""));

            // "0" is written for an IMEI by onRecievePushNewDeviceVersion; the default "1" means
            // no badge, and a match puts an empty-text badge on the home tab.
            if (com.oblavex.mvp.util.XmlUtils.get(CacheConstants.DEVICE_NEW_VERSION + imei, "1").equals("0")) {
                homeItem.setBadgeItem(numberBadgeItem.setText(""));
            }
        }
        // setMode(1) and initialise() apply the new items; without initialise the cleared bar
        // would stay empty.
        bottomNavigationBar
                .addItem(healthItem)
                .addItem(locationItem)
                .addItem(notifyItem)
                .addItem(homeItem).setAnimationDuration(0)
                .setFirstSelectedPosition(lastSelectPosition)
                .setBarBackgroundColor(R.color.bottomnavigationbarbg).setActiveColor(R.color.colorPrimary).setMode(1).initialise();
    }

    /**
     * Keeps the IMEI from the latest group push in pushImei.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushupdateGroup(PushGroupEvent event) {
        pushImei = event.getImei();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the destroyed activity receives no more
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPresenterDestroy() {
        presneter.onDestroy();
    }


    @Override
    public void getBindDevices(List<BindDeviceBean> bindDeviceBeans) {
        DeviceList.setList(bindDeviceBeans);
        if (bindDeviceBeans != null && !bindDeviceBeans.isEmpty()) {
            // Saved id of the device chosen last time; an empty value sends control to the final
            // else branch, which takes the first device.
            String id = com.oblavex.mvp.util.XmlUtils.get(CacheConstants.DEVICE_ID, "");
            BindDeviceBean be = bindDeviceBeans.get(0);
            // Example: saved id "B" and list [A, B] selects B; with saved id "C" no entry matches
            // and the fallback below applies.
            if (!TextUtils.isEmpty(id)) {
                for (BindDeviceBean bindDeviceBean : bindDeviceBeans) {
                    if (bindDeviceBean.getId().equals(id)) {
                        com.oblavex.mvp.util.XmlUtils.put(CacheConstants.DEVICE_ID, bindDeviceBean.getId());
                        com.oblavex.mvp.util.XmlUtils.put(CacheConstants.DEFAULT_BG, bindDeviceBean.getB_g());
                        // The family user name of the previous current user is copied onto the new
                        // bean before it replaces that user, so the name survives the switch.
                        String userName = DeviceList.getUser().getFamilyUserName();
                        bindDeviceBean.setFamilyUserName(userName);
                        DeviceList.setUser(bindDeviceBean);
                        EventBus.getDefault().post(new ChangeDeviceEvent());
                        // A device that is not shared ("0") and has not had its info set (0) sends
                        // the user to SettingInfoActivity; otherwise the title and status are
                        // refreshed.
                        if(bindDeviceBean.getIsShare().equals("0") && bindDeviceBean.getIsSetInfo()==0){
                            jump(SettingInfoActivity.class);
                            Log.e("TAG", "================jump4===================");
                        }else{
                            getDeviceInfo();
                        }
                        break;
                    }
                }
                // Reached when the loop found no match and the current user still has no id; the
                // first device is then selected the same way.
                if (TextUtils.isEmpty(DeviceList.getUser().getId())) {
                    com.oblavex.mvp.util.XmlUtils.put(CacheConstants.DEVICE_ID, be.getId());
                    com.oblavex.mvp.util.XmlUtils.put(CacheConstants.DEFAULT_BG, be.getB_g());
                    String userName = DeviceList.getUser().getFamilyUserName();
                    be.setFamilyUserName(userName);
                    DeviceList.setUser(be);
                    EventBus.getDefault().post(new ChangeDeviceEvent());
                    if(DeviceList.getUser().getIsShare().equals("0") && be.getIsSetInfo()==0){
                        jump(SettingInfoActivity.class);
                        Log.e("TAG", "================jump5===================");
                    }else{
                        getDeviceInfo();
                    }
                }
            } else {
                // No saved id at all: the first device becomes current and its id and B_g value
                // are saved for the next launch.
                com.oblavex.mvp.util.XmlUtils.put(CacheConstants.DEVICE_ID, be.getId());
                com.oblavex.mvp.util.XmlUtils.put(CacheConstants.DEFAULT_BG, be.getB_g());
                String userName = DeviceList.getUser().getFamilyUserName();
                be.setFamilyUserName(userName);
                DeviceList.setUser(be);
                EventBus.getDefault().post(new ChangeDeviceEvent());
                if(DeviceList.getUser().getIsShare().equals("0") && be.getIsSetInfo()==0){
                    jump(SettingInfoActivity.class);
                    Log.e("TAG", "================jump3===================");
                }else{
                    getDeviceInfo();
                }

            }
            // Runs after any selection so the tab badges and title reflect the chosen device.
            changeBar();
            getDeviceInfo();
        } else
            initDefaultView();
    }

    @Override
    protected void onStop() {
        super.onStop();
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
    public void getDeviceStatus(int barttery, String online) {

    }

    /**
     * Shows the current device's name and requests its status when it has an IMEI.
     */
    private synchronized void getDeviceInfo() {
        deviceName.setText(DeviceList.getUser().getDeviceName());
        if (!TextUtils.isEmpty(DeviceList.getUser().getImei()))
            presneter.getDeviceStatus(DeviceList.getUser().getImei());
    }


    /**
     * 检测悬浮窗权限
     */
    private void checkFloat() {
        // Settings.canDrawOverlays and the overlay settings screen are only used from API 23 on.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(MainActivity.this)) { // 没有悬浮窗权限
                // Counted before the dialog is built, so a failure while showing it still stops
                // onResume from trying again.
                alertNum++;
                try {
                    new SweetAlertDialog(MainActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    try {
                                        // Opened for a result so onActivityResult can report
                                        // whether the permission was granted.
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                        startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
                                    } catch (Exception e) {
                                        // This call goes through the toast override, so it also
                                        // closes the phone dialog if that is showing.
                                        toast("跳转失败，请手动进入设置界面");
                                        e.printStackTrace();
                                    }
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .setTitleText(getString(R.string.xuanfuchuan_error))
                            .setConfirmText(getString(R.string.tips_2))
                            .setCancelText(getString(R.string.cancel))
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * The dialog is built only on the first call and reused afterwards, so its listeners are
     * attached once.
     */
    private void showTelPhoneInput() {
        if (null == telDialog) {
            telDialog = new AlertDialog.Builder(this).setView(telphoneInput.v).create();
            // With both flags off, neither back nor an outside tap closes the dialog; it only
            // closes through a dismiss call.
            telDialog.setCanceledOnTouchOutside(false);
            telDialog.setCancelable(false);
            telphoneInput.dialog_title.setText(R.string.device_newphone);
            telphoneInput.intput_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    telDialog.dismiss();
                }
            });
            telphoneInput.input_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String telphone = telphoneInput.input.getText().toString().trim();
                    // The input filter caps entry at 11 digits, so only exactly 11 digits pass;
                    // the dialog stays open until toast closes it.
                    if (telphone.length() < 11) {
                        msgWait(R.string.contacts_errorphone);
                    } else
                        shiquPresenter.setPhone(Constants.User.getInstance().getTelphone(), telphone);
                }
            });
        }
        telDialog.show();
    }

    /**
     * Wraps the inflated dialog_input layout: numeric input limited to 11 characters, with the
     * cancel button hidden.
     */
    class TelphoneInput {
        /**
         * Field initializers run before the constructor body, so the views already exist when the
         * constructor configures them.
         */
        View v = getLayoutInflater().inflate(R.layout.dialog_input, null);
        TextView dialog_title = (TextView) v.findViewById(R.id.dialog_title);
        EditText input = (EditText) v.findViewById(R.id.input);
        TextView intput_cancel;
        TextView input_confirm;

        public TelphoneInput() {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] filters = {new InputFilter.LengthFilter(11)};
            input.setFilters(filters);
            intput_cancel = (TextView) v.findViewById(R.id.intput_cancel);
            // The cancel button is hidden, leaving confirm as the only button in the dialog.
            intput_cancel.setVisibility(View.GONE);
            input_confirm = (TextView) v.findViewById(R.id.input_confirm);
        }
    }


    @Override
    public void getSettingPhone(String phone) {

    }



    @Override
    public void getTimezone(String timeZone, int isDSL) {

    }

    @Override
    public void getTimezoneFail() {

    }

    @Override
    public void getWeatherInfo(WeatherInfo weatherInfo) {

    }

    @Override
    public void selectNongli(SelectNongliResponse response) {

    }

    /**
     * Besides showing the message, closes the phone dialog when it is open and sets B_g to "1" so
     * onResume stops reopening it.
     */
    @Override
    public void toast(String msg) {
        super.toast(msg);
        if (null != telDialog && telDialog.isShowing()) {
            telDialog.dismiss();
            Constants.User.getInstance().setB_g("1");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecievePushNewDeviceVersion(PushNewDeviceInfoEvent event) {
        com.oblavex.mvp.util.XmlUtils.put(CacheConstants.DEVICE_NEW_VERSION + event.getImei(), "0");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecievePushNotify(PushNotifyEvent event) {
        changeBar();
    }

    @Override
    public void getInfo(DeviceInfoResponseInfo info) {
        super.getInfo(info);
        aCache.put(CacheConstants.DEVICEINFO, info);
    }
}
