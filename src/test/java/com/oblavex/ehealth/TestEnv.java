package com.oblavex.ehealth;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.app.MainApplication;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.NetWorkConstants;
import com.oblavex.mvp.util.ACache;
import com.oblavex.mvp.util.StringUtils;
import com.oblavex.mvp.util.XmlUtils;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import stubserver.BackendServer;

/** What the tests share: the stand-in backend, waiting for the app's background calls, a signed-in user. */
public final class TestEnv {
    private TestEnv() {
    }

    /** Starts the backend stand-in and points the app at it (by the host name the code uses). */
    public static BackendServer startBackend() throws Exception {
        BackendServer server = new BackendServer().start();
        MainApplication.setBaseUrl("http://cn-server.example:" + BackendServer.PORT + "/");
        return server;
    }

    /** Runs the main looper until the condition holds (the app's calls answer on the main thread). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached in 30 s");
    }

    /** Posts {"data":{...}} to cmd.do for the watch imei, as the watch and the BLE sync do. */
    public static JsonObject upload(String imei, String json) throws Exception {
        JsonObject data = JsonParser.parseString(json).getAsJsonObject();
        data.addProperty("imei", imei);
        data.addProperty("token", NetWorkConstants.DOTOKEN);
        JsonObject body = new JsonObject();
        body.add("data", data);
        return post(imei, "cmd.do", "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static JsonObject post(String imei, String path, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + BackendServer.PORT
                + "/NewGTSmartDevice/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        c.setRequestProperty("device_imei", imei);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body);
        }
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Lays a view out on a phone-sized screen (so lists bind their rows). */
    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    /** A finger tap on the list's row at index (as the list's item-touch listeners see it). */
    public static void tap(RecyclerView list, int index) {
        View row = list.getChildAt(index);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The SweetAlertDialog shown last and still showing, or null. */
    public static SweetAlertDialog sweet() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof SweetAlertDialog && shown.get(i).isShowing()) {
                return (SweetAlertDialog) shown.get(i);
            }
        }
        return null;
    }

    public static void awaitDialog(String title) throws Exception {
        await(() -> sweet() != null && title.equals(sweet().getTitleText()));
    }

    public static void confirm() throws Exception {
        sweet().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        settle();
    }

    /** Lets pending background answers arrive and runs what they posted: 0.3 s at least, longer while an HTTP call is under way. */
    public static void settle() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        int quiet = 0;
        for (int i = 0; i < 10 || (quiet < 3 && System.currentTimeMillis() < end); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            quiet = running("okhttp3.RealCall") ? 0 : quiet + 1;
        }
    }

    /** Whether some thread is inside code of a class whose name starts with prefix. */
    public static boolean running(String prefix) {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(prefix)) return true;
            }
        }
        return false;
    }

    /**
     * An account on the server, signed in on the phone the way LoginActivity.loginSuccess leaves it
     * (stored name and password, token, user id).
     */
    public static JsonObject signIn(BackendServer server, String phone, String password) {
        JsonObject account = server.find("accounts", "user_name", phone);
        if (account == null) {
            account = new JsonObject();
            account.addProperty("user_name", phone);
            account.addProperty("user_phone", phone);
            account.addProperty("user_password", StringUtils.MD5(password));
            account.addProperty("user_id", String.valueOf(server.table("accounts").size() + 1));
            server.insert("accounts", account);
        }
        NetWorkConstants.DOTOKEN = server.newToken(phone);
        XmlUtils.put(CacheConstants.USER_NAME, phone);
        XmlUtils.put(CacheConstants.USERPWD, password);
        ACache.get(MainApplication.getInstance()).put(CacheConstants.USER_NAME, phone);
        Constants.User.getInstance().setTelphone(phone);
        Constants.User.getInstance().setUserId(BackendServer.str(account, "user_id"));
        return account;
    }
}
