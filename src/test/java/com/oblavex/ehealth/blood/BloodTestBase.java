package com.oblavex.ehealth.blood;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.mvp.NetWorkConstants;

import org.junit.After;
import org.junit.Before;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.BackendServer;

/** A signed-in user with a chosen watch, the backend stand-in, and the watch's uploads. */
public abstract class BloodTestBase {
    public static final String IMEI = "860000000000008";
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = TestEnv.startBackend();
        TestEnv.signIn(server, "13800000008", "secret8");
        BindDeviceBean device = new BindDeviceBean();
        device.setId("8");
        device.setImei(IMEI);
        DeviceList.setUser(device);
    }

    @After
    public void stopServer() {
        server.stop();
        DeviceList.setUser(null);
    }

    /** Posts {"data":{...}} to cmd.do for the watch, as the watch and the BLE sync do. */
    public static JsonObject upload(String json) throws Exception {
        JsonObject data = JsonParser.parseString(json).getAsJsonObject();
        data.addProperty("imei", IMEI);
        data.addProperty("token", NetWorkConstants.DOTOKEN);
        JsonObject body = new JsonObject();
        body.add("data", data);
        return post("cmd.do", "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    static JsonObject post(String path, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + BackendServer.PORT
                + "/NewGTSmartDevice/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        c.setRequestProperty("device_imei", IMEI);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body);
        }
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Lays a view out on a phone-sized screen (so lists bind their rows). */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    /** A finger tap on the list's row at index. */
    static void tap(RecyclerView list, int index) {
        View row = list.getChildAt(index);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
