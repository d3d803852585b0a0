package com.oblavex.ehealth.ble;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.mvp.presenter.WearablePresenter;
import com.oblavex.ehealth.ui.activity.home.ble.BleActivity;
import com.mediatek.wearable.WearableManager;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.BackendServer;
import stubserver.StandInWatch;

/** A signed-in user whose watch is bound on the server (profile, time zone), the backend and a stand-in watch in reach. */
public abstract class BleTestBase {
    /**
     * The phone the account signs in with, and the one the watch ends up bound to.
     */
    static final String PHONE = "13800000011";
    static final String IMEI = "860000000000011";
    /**
     * The bonded watch's address, used by connected().
     */
    static final String MAC = "AA:BB:CC:DD:EE:11";
    protected BackendServer server;
    protected StandInWatch watch;

    @Before
    public void setUpWatch() throws Exception {
        // An earlier test's link threads may still be running against the shared WearableManager,
        // so they finish before new state is built.
        linkThreadsDone();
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
        city("Beijing", 39.9, 116.4, 20, "sunny");
        BindDeviceBean bound = new BindDeviceBean();
        bound.setId("11");
        bound.setImei(IMEI);
        DeviceList.setUser(bound);
        // Granted up front so the screens run with Bluetooth scan and connect permission held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        watch = new StandInWatch().plugIn();
        watch.imei = IMEI;
    }

    @After
    public void tearDownWatch() throws Exception {
        // Threads started during the test finish before the presenter and link are reset under
        // them.
        linkThreadsDone();
        WearablePresenter.getInstance().onDestroy();
        WearableManager.getInstance().setRemoteDevice(null);
        WearableManager.setDevice(null);
        server.stop();
        DeviceList.setUser(null);
    }

    /** The link's own threads (mode switching, connecting), this test's or an earlier screen's, finish their steps. */
    static void linkThreadsDone() throws Exception {
        // Bounded by 30 s of real time; on timeout it returns without failing.
        long end = System.currentTimeMillis() + 30000;
        do {
            // Sleeping lets background threads advance, and idling runs one second of main-looper
            // time so their posted and delayed steps execute.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } while (TestEnv.running(WearablePresenter.class.getName() + "$") && System.currentTimeMillis() < end);
    }

    void city(String name, double lat, double lng, int now, String sky) {
        // Gson's lenient parsing accepts the unquoted keys and single quotes. The forecast uses
        // now+4 for day and now-6 for night, so 20 gives 24/14.
        server.insert("weather", JsonParser.parseString("{city:'" + name + "',lat:" + lat + ",lng:" + lng + ",temperature:" + now
                + ",forecastArray:[{dayweather:'" + sky + "',daytemp:" + (now + 4) + ",nighttemp:" + (now - 6) + ",air:'good'}]}").getAsJsonObject());
    }

    static BluetoothDevice device(String mac, String name) {
        // The device comes from the default adapter for that MAC, and its name is set through the
        // Robolectric shadow.
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(d).setName(name);
        return d;
    }

    /** The watch screen opened with the watch the phone knows (bonded), once the watch has said who it is. */
    BleActivity connected() throws Exception {
        // Set before the screen is built, so the screen finds a known watch and links it without a
        // scan.
        WearableManager.getInstance().setRemoteDevice(device(MAC, "W327LC"));
        BleActivity screen = Robolectric.buildActivity(BleActivity.class).setup().get();
        // The IMEI showing in phoneimei is the sign that the watch has said who it is.
        await(() -> IMEI.equals(text(screen, R.id.phoneimei)));
        return screen;
    }

    /** Lets the link and the app run (their steps wait on timers too) until the condition holds. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // Boolean.TRUE.equals treats a null result as not yet reached.
        while (!Boolean.TRUE.equals(condition.call())) {
            assertTrue("condition not reached in 30 s", System.currentTimeMillis() < end);
            // Each round advances the main looper by 100 ms of its clock and sleeps 20 ms, so link
            // threads also progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
