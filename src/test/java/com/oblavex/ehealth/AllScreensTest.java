/*
 * Opens, one after another under Robolectric, every activity listed by the app's package manager,
 * against stub backend and chat servers. Before each test it sets up a signed-in account, one
 * watch with its device, family and profile rows on the server, and the same watch in DeviceList,
 * and afterwards it tears all of that down. Each screen gets the extras its starters would send.
 * Problems are collected instead of stopping the run, and one assertion reports them all together.
 */
package com.oblavex.ehealth;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.oblavex.blood.BloodPressurActivity;
import com.oblavex.blood.HeartRateActivity;
import com.oblavex.blood.HrvActivity;
import com.oblavex.blood.TempRateActivity;
import com.oblavex.blood.WebActivity;
import com.oblavex.blood.entity.BloodData;
import com.oblavex.blood.entity.HrvData;
import com.oblavex.chatlibrary.chat.activity.SingleChatActivityForChat;
import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.app.MainApplication;
import com.oblavex.ehealth.network.entity.SleepBean;
import com.oblavex.ehealth.ui.activity.health.AfDeatilActivity;
import com.oblavex.ehealth.ui.activity.health.BloodOinfoActivity;
import com.oblavex.ehealth.ui.activity.health.SleepDetailActivity;
import com.oblavex.ehealth.ui.activity.home.contacts.ContactEditActivity;
import com.oblavex.ehealth.ui.activity.home.contacts.InviteActivity;
import com.oblavex.ehealth.ui.activity.home.contacts.SelectRoleActivity;
import com.oblavex.ehealth.ui.activity.home.setting.PermissionTransferActivity;
import com.oblavex.ehealth.ui.activity.home.setting.RelatedActivity;
import com.oblavex.ehealth.ui.activity.home.setting.SafeAreaEditActivity;
import com.oblavex.ehealth.ui.activity.home.setting.SafeAreaEditActivityGoogle;
import com.oblavex.ehealth.ui.view.corpimage.CropImage;
import com.oblavex.mvp.util.XmlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer;
import stubserver.ChatServer;

/**
 * Every activity the manifest declares opens, for a signed-in user with a bound watch, with the extras its starters
 * give: it reaches RESUMED without an exception and shows its layout.
 */
@RunWith(RobolectricTestRunner.class)
public class AllScreensTest {
    /**
     * This account phone is used for sign-in, for the device owner and for the family member, so
     * the server rows and the extras agree.
     */
    static final String ME = "13800000013";
    /**
     * One IMEI ties the device, family and profile rows to the in-memory watch and to the extras.
     */
    static final String IMEI = "865500000001313";
    private BackendServer server;
    private ChatServer chat;

    @Before
    public void startServers() throws Exception {
        server = TestEnv.startBackend();
        // The chat server is built on the backend, so the backend must start first and stop last.
        chat = new ChatServer(server).start();
        TestEnv.signIn(server, ME, "secret13");
        XmlUtils.put("first", "1");
        JsonObject device = new JsonObject();
        device.addProperty("id", "1");
        device.addProperty("imei", IMEI);
        device.addProperty("serialNumber", "");
        device.addProperty("user_phone", ME);
        // Device id "1" matches the watch id set below, and the empty serialNumber matches the
        // SerialNumber extra given to PermissionTransferActivity.
        server.insert("devices", device);
        JsonObject member = new JsonObject();
        member.addProperty("imei", IMEI);
        member.addProperty("user_phone", ME);
        member.addProperty("nickname", "Son");
        member.addProperty("role", "1");
        member.addProperty("is_admin", "1");
        server.insert("family", member);
        JsonObject profile = new JsonObject();
        profile.addProperty("imei", IMEI);
        profile.addProperty("device_name", "Grandpa");
        server.insert("profiles", profile);
        BindDeviceBean watch = new BindDeviceBean();
        watch.setId("1");
        watch.setImei(IMEI);
        watch.setIsShare("0");
        watch.setDeviceName("Grandpa");
        // Puts the same watch in DeviceList both as the current user and as the only list entry,
        // matching the server rows.
        DeviceList.setUser(watch);
        DeviceList.setList(new ArrayList<>(Collections.singletonList(watch)));
    }

    @After
    public void stopServers() {
        chat.stop();
        server.stop();
        // Clearing DeviceList keeps this watch from carrying over into the next test.
        DeviceList.setUser(null);
        DeviceList.setList(null);
    }

    /** The extras each screen's starters put in its intent (screens started without extras are not listed). */
    private static Map<String, Bundle> extras() throws Exception {
        // Keys are fully qualified class names, the form ActivityInfo.name takes, so the lookup in
        // the test matches.
        Map<String, Bundle> m = new HashMap<>();
        Gson gson = new Gson();
        String time = "2026-01-05 08:00:00";
        // Beans are built from JSON, so only the named fields are set and the others keep their
        // defaults.
        put(m, SleepDetailActivity.class, "sleepData", gson.fromJson("{id:'1',startTime:'2026-01-04 22:30:00',"
                + "sleepTime:28800,deepTime:7200,noSleepTime:1800,resume:'Slept well'}", SleepBean.class));
        put(m, AfDeatilActivity.class, "imei", IMEI, "time", time);
        // 97 is an Integer, so put stores it with putInt, while the strings go in as Serializable.
        put(m, BloodOinfoActivity.class, "time", time, "aysRptResume", "Normal", "value", 97);
        put(m, BloodPressurActivity.class, "brData", gson.fromJson("{systolicVal:118,diastolicVal:76,time:'" + time
                + "',bloodType:1}", BloodData.class));
        put(m, HeartRateActivity.class, "time", "2026-01-05", "imei", IMEI, "bg", "1");
        // the history hands over the state as the text resource its row shows
        put(m, HrvActivity.class, "hrvData", gson.fromJson("{fatigueIndex:30,pressureIndex:40,HRV:"
                + com.oblavex.blood.R.string.hrv_status_good + ",time:'" + time + "'}", HrvData.class));
        put(m, TempRateActivity.class, "time", "2026-01-05");
        put(m, WebActivity.class, "url", Constants.GUIDE_SERVER + "/device/guide/private/privacy.html", "title", "Privacy");
        put(m, SingleChatActivityForChat.class, "chat_toTitle", "Grandpa", "IMEI", IMEI, "userId",
                Constants.User.getInstance().getUserId(), "userphone", ME, "bg", "1");
        // true goes in with putBoolean and role 1 with putInt.
        put(m, RelatedActivity.class, "isWatch", true, "watchSN", IMEI, "nickName", "Son", "role", 1);
        put(m, PermissionTransferActivity.class, "Imei", IMEI, "SerialNumber", "");
        put(m, InviteActivity.class, "familyList", "[]");
        put(m, ContactEditActivity.class, "family", "0");
        put(m, SelectRoleActivity.class, "bean", "{}", "familyBeanList", "[]");
        put(m, SafeAreaEditActivity.class, "json", "[]");
        put(m, SafeAreaEditActivityGoogle.class, "json", "[]");
        // a picture picked for a new head image
        File picture = new File(MainApplication.HEAD_IMAGE_FILE, "picked.jpg");
        // try-with-resources closes the file before CropImage reads it. The directory must already
        // exist, or FileOutputStream throws.
        try (OutputStream os = new FileOutputStream(picture)) {
            // A blank 200x200 bitmap saved as JPEG at quality 90 gives the crop screen a real
            // image to load.
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        put(m, CropImage.class, "file_in", picture.getPath(), "file_out", MainApplication.HEAD_IMAGE_FILE + "head.jpg");
        return m;
    }

    private static void put(Map<String, Bundle> m, Class<?> screen, Object... keyValues) {
        Bundle b = new Bundle();
        // keyValues alternates key and value, so an odd count runs past the end of the array at i
        // + 1.
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v instanceof Integer) {
                b.putInt((String) keyValues[i], (Integer) v);
            } else if (v instanceof Boolean) {
                b.putBoolean((String) keyValues[i], (Boolean) v);
            } else {
                // Strings and beans go through putSerializable. A Bundle keeps one map of objects,
                // so getString still reads a String put this way. A value that is not Serializable
                // fails the cast here.
                b.putSerializable((String) keyValues[i], (Serializable) v);
            }
        }
        // A later put for the same screen replaces its earlier bundle.
        m.put(screen.getName(), b);
    }

    @Test
    public void everyDeclaredActivityOpensWithItsLayout() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // GET_ACTIVITIES fills activities from the manifest, so a newly declared screen gets
        // tested without any edit to this test.
        ActivityInfo[] declared = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities;
        Map<String, Bundle> extras = extras();
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : declared) {
            Intent intent = new Intent().setClassName(pkg, info.name);
            // Screens without an entry start with a bare intent.
            if (extras.containsKey(info.name)) {
                intent.putExtras(extras.get(info.name));
            }
            ActivityController<? extends Activity> c = null;
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
                // setup runs create, start, postCreate, resume and visible in one call.
                c = Robolectric.buildActivity(type, intent).setup();
                Activity a = c.get();
                // The stage is read before settle, so it is the state right after setup.
                Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(a);
                TestEnv.settle();
                // No child in the content frame means no layout was set.
                int children = ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount();
                if (stage != Stage.RESUMED || children == 0) {
                    failed.add(info.name + ": " + stage + ", " + children + " views");
                }
            } catch (Throwable t) {
                t.printStackTrace();
                // Catching Throwable also records errors such as a missing class, so one broken
                // screen does not stop the others.
                failed.add(info.name + ": " + t);
            } finally {
                try {
                    if (c != null) {
                        // Each screen is torn down before the next one opens, so they do not pile
                        // up during the run.
                        c.pause().stop().destroy();
                    }
                } catch (Throwable ignored) {
                    // a screen that finished itself
                }
            }
        }
        System.out.println(declared.length + " activities opened");
        // The message lists every failed screen, one per line.
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
