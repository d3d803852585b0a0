package com.oblavex.ehealth.ble;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.ui.activity.home.ble.BleActivity;
import com.mediatek.wearable.WearableManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;
import stubserver.StandInWatch;

/** A signed-in user whose watch is bound on the server (profile, time zone), the backend and a stand-in watch in reach. */
public abstract class BleTestBase {
    static final String PHONE = "13800000011";
    static final String IMEI = "860000000000011";
    static final String MAC = "AA:BB:CC:DD:EE:11";
    protected BackendServer server;
    protected StandInWatch watch;

    @Before
    public void setUpWatch() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        server = TestEnv.startBackend();
        TestEnv.signIn(server, PHONE, "secret11");
        JsonObject device = new JsonObject();
        device.addProperty("id", "11");
        device.addProperty("imei", IMEI);
        device.addProperty("user_phone", PHONE);
        device.addProperty("timeZone", "+8");
        server.insert("devices", device);
        JsonObject profile = new JsonObject();
        profile.addProperty("imei", IMEI);
        profile.addProperty("device_height", "170");
        profile.addProperty("device_weight", "65");
        profile.addProperty("device_birthday", "1960-05-01");
        profile.addProperty("device_sex", 1);
        server.insert("profiles", profile);
        BindDeviceBean bound = new BindDeviceBean();
        bound.setId("11");
        bound.setImei(IMEI);
        DeviceList.setUser(bound);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        watch = new StandInWatch().plugIn();
        watch.imei = IMEI;
    }

    @After
    public void tearDownWatch() {
        WearableManager.getInstance().disconnect();
        WearableManager.getInstance().setRemoteDevice(null);
        WearableManager.setDevice(null);
        server.stop();
        DeviceList.setUser(null);
    }

    static BluetoothDevice device(String mac, String name) {
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(d).setName(name);
        return d;
    }

    /** The watch screen opened with the watch the phone knows (bonded), once the watch has said who it is. */
    BleActivity connected() throws Exception {
        WearableManager.getInstance().setRemoteDevice(device(MAC, "W327LC"));
        BleActivity screen = Robolectric.buildActivity(BleActivity.class).setup().get();
        TestEnv.await(() -> IMEI.equals(text(screen, R.id.phoneimei)));
        return screen;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
