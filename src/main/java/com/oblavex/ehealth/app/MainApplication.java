/*
 * Serves as the app's Application: onCreate sets up image loading, SMS, push, share and crash
 * SDKs, creates the storage directories, starts the Bluetooth and wearable layers, and starts
 * MainService if it is not active. It keeps the instance in a static field for getInstance and for
 * the Bluetooth notification layer. Static state also includes per-IMEI notification counts summed
 * by getCount, and setBaseUrl, which switches the shared base URL and resets three network
 * modules.
 */
package com.oblavex.ehealth.app;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.smssdk.SMSSDK;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.network.NetWorkUtils;
import com.oblavex.mvp.MyApplication;
import com.oblavex.mvp.util.LogUtil;
import com.mediatek.wearable.WearableManager;
import com.jalrarel.app.notification.NotificationReceiver18;
import com.jalrarel.bluetoothle.CustomizedBleFeaturesIniter;
import com.jalrarel.bluetoothle.LeProfileUtils;
import com.jalrarel.bluetoothle.LocalPxpFmpController;
import com.jalrarel.ipc.IPCControllerFactory;
import com.jalrarel.main.BTNotificationApplication;
import com.jalrarel.main.MainService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainApplication extends MyApplication {
    private static MainApplication ourInstance;
    /**
     * Computed once at class load; HEAD_IMAGE_FILE, DB_FILE, AD_FILE and FOTA_FILE copy its value
     * then, so reassigning SDCARD later does not move them.
     */
    public static String SDCARD = Environment.getExternalStorageDirectory() + "/ehealth/";
    public static String HEAD_IMAGE_FILE = SDCARD + "head";
    public static String DB_FILE = SDCARD + "db";
    public static String AD_FILE = SDCARD + "ad";
    public static String FOTA_FILE = SDCARD + "fota";
    /**
     * Keyed by IMEI, as getCount(String) looks it up; a plain HashMap with no locking.
     */
    public static Map<String, Integer> notifyCount = new HashMap<>();

    public static MainApplication getInstance() {
        return ourInstance;
    }

    public static void setBaseUrl(String url) {
        // The URL is stored before the app, step and blood NetWorkUtils classes have resetService
        // called, in that order.
        MyApplication.baseUrl = url;
        NetWorkUtils.resetService();
        com.oblavex.step.step.NetWorkUtils.resetService();
        com.oblavex.blood.net.NetWorkUtils.resetService();
    }

    /**
     * Sums every stored count, e.g. {A=2, B=3} gives 5; an empty map gives 0.
     */
    public static int getCount() {
        int count = 0;
        for (Map.Entry<String, Integer> entry : notifyCount.entrySet()) {
            count += entry.getValue();
        }
        return count;
    }

    public static int getCount(String imei) {
        // Returns 0 for a null or empty imei or an IMEI with no entry, e.g. with {A=2}, "A" gives
        // 2 and "C" gives 0.
        return (!TextUtils.isEmpty(imei) && notifyCount.get(imei) != null) ? notifyCount.get(imei) : 0;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        initImageLoader();

        // Set after super.onCreate and initImageLoader, so getInstance returns null until here;
        // LeProfileUtils.init below receives this value.
        ourInstance = this;
        BTNotificationApplication.sInstance = this;

        if (Build.VERSION.SDK_INT >= 18) {
            Log.d("ddd", "onCreate(), LE support = " +
                    getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE));
        }

        /**
         * 初始化SMSSDK
         */
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        JPushInterface.setDebugMode(false);

        JPushInterface.init(this);

        ShareSDK.initSDK(this);

        createFile();

        IPCControllerFactory.getInstance().init();

        LeProfileUtils.init(ourInstance);
        CustomizedBleFeaturesIniter.initBleClients();
        LocalPxpFmpController.initPxpFmpFunctions(this);

        boolean isSuccess = WearableManager.getInstance().init(true, getApplicationContext(), "we had", R.xml.wearable_config);
        LogUtil.e("初始化" + isSuccess);

        // Starts MainService only when isMainServiceActive reports false, so an already active
        // service is not started again.
        if (!MainService.isMainServiceActive())
            getApplicationContext().startService(new Intent(getApplicationContext(), MainService.class));

        //重新绑定通知监听服务
        String str = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        // Runs only when the system's enabled notification listeners already include
        // NotificationReceiver18; the component's enabled setting is then changed twice, to 2 and
        // then 1, so it ends in setting 1.
        if ((str != null) && (str.contains("com.oblavex.ehealth/com.jalrarel.app.notification.NotificationReceiver18"))) {
            ComponentName localComponentName = new ComponentName(this, NotificationReceiver18.class);
            PackageManager localPackageManager = getPackageManager();
            localPackageManager.setComponentEnabledSetting(localComponentName, 2, 1);
            localPackageManager.setComponentEnabledSetting(localComponentName, 1, 1);
        }

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

    }


    /**
     * Creates the head, db, ad and fota directories under SDCARD when missing, then calls
     * creatFileToApp.
     */
    public static void createFile() {
        File file_head = new File(HEAD_IMAGE_FILE);
        if (!file_head.exists()) {
            file_head.mkdirs();
        }
        File file_db = new File(DB_FILE);
        if (!file_db.exists()) {
            file_db.mkdirs();
        }

        File file_ad = new File(AD_FILE);
        if (!file_ad.exists()) {
            file_ad.mkdirs();
        }

        File fileFOTA = new File(FOTA_FILE);
        if (!fileFOTA.exists()) {
            fileFOTA.mkdirs();
        }


        creatFileToApp();
    }

    private void initBTProxy() {
        // Requests a profile proxy for A2DP and for HEADSET only when that profile is connected or
        // connecting; the proxy arrives later in mProxyListener.
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED
                || btAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTING)
            btAdapter.getProfileProxy(this, mProxyListener, BluetoothProfile.A2DP);


        if (btAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED
                || btAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTING)
            btAdapter.getProfileProxy(this, mProxyListener, BluetoothProfile.HEADSET);

    }

    private BluetoothProfile.ServiceListener mProxyListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceDisconnected(int profile) {
        }

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (proxy != null) {
                // Acts only in working mode 0 and with at least one connected device, taking the
                // first one in the proxy's list as the wearable's remote device before connecting.
                if (WearableManager.getInstance().getWorkingMode() == 0) {
                    List<BluetoothDevice> deviceList = proxy.getConnectedDevices();
                    if (deviceList != null && deviceList.size() > 0) {
                        BluetoothDevice remoteDevice = deviceList.get(0);
                        WearableManager.getInstance().setRemoteDevice(remoteDevice);
                        WearableManager.getInstance().connect();
                    }
                }
            }
        }
    };

    public void initImageLoader() {
        // Builds a loader configuration that processes queued tasks last-in first-out, so the
        // newest request is served first.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(3) // default
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(configuration);
    }
}
