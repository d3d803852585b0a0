package com.oblavex.ehealth.health;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.mvp.NetWorkConstants;

import android.view.View;

import org.junit.After;
import org.junit.Before;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.BackendServer;

/** A signed-in user whose chosen watch (IMEI) has a blood sugar meter, and the backend stand-in. */
public abstract class HealthTestBase {
    static final String IMEI = "860000000000001";
    static final String SN = "BS0001";
    BackendServer server;
    BindDeviceBean device;

    @Before
    public void startServer() throws Exception {
        server = TestEnv.startBackend();
        TestEnv.signIn(server, "13800000001", "secret1");
        device = new BindDeviceBean();
        device.setId("1");
        device.setImei(IMEI);
        device.setSerialNumber(SN);
        DeviceList.setUser(device);
    }

    @After
    public void stopServer() {
        server.stop();
        DeviceList.setUser(null);
    }

    /** Sends a command to the server the way the watch and the app do ({"data":{...}} to cmd.do). */
    JsonObject upload(String json) throws Exception {
        JsonObject data = JsonParser.parseString(json).getAsJsonObject();
        data.addProperty("imei", IMEI);
        data.addProperty("token", NetWorkConstants.DOTOKEN);
        JsonObject body = new JsonObject();
        body.add("data", data);
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + BackendServer.PORT
                + "/NewGTSmartDevice/cmd.do").openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** A finger tap on the list's row at index (as the list's item-touch listeners see it). */
    static void tap(android.support.v7.widget.RecyclerView list, int index) {
        View row = list.getChildAt(index);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Lays a view out on a phone-sized screen (so lists bind their rows). */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }
}
