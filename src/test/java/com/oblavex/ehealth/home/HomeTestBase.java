/*
 * Signs a fixed account in against a backend started for each test and clears the cached current
 * device, device list and saved device id before and after each test. It also gives the device
 * tests helpers that seed server tables and drive screens. Screens built through open are recorded
 * in OPENED so stopServer can tear them down before it stops the server. next reads the latest
 * activity a screen started, and row and count read a RecyclerView after forcing a layout.
 */
package com.oblavex.ehealth.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.util.XmlUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

/** A signed-in user with no current device yet, and the moves the device tests share. */
public abstract class HomeTestBase {
    /**
     * Phone number of the signed-in account; devices and family rows written with this number
     * belong to the test's own user.
     */
    static final String ME = "13800000004";
    BackendServer server;

    @Before
    public void startServer() throws Exception {
        // The server has to be running before signIn, which signs ME in against it with the
        // password that MySettingTest later expects in the cache.
        server = TestEnv.startBackend();
        TestEnv.signIn(server, ME, "secret4");
        // Resetting the static device state keeps a device made current by an earlier test from
        // carrying over, and the empty DEVICE_ID leaves no cached current-device id.
        DeviceList.setUser(null);
        DeviceList.setList(null);
        XmlUtils.put(CacheConstants.DEVICE_ID, "");
    }

    @After
    public void stopServer() {
        // Each opened screen goes through pause, stop and destroy so it drops its event
        // subscriptions; one that already finished may throw, and that is ignored.
        for (ActivityController<?> c : OPENED) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that finished itself
            }
        }
        // OPENED is static, so it must be emptied or the next test would try to tear these
        // controllers down again.
        OPENED.clear();
        server.stop();
        DeviceList.setUser(null);
        DeviceList.setList(null);
    }

    /** Screens opened by the test; destroyed after it, so none stays subscribed to the app's events. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /**
     * A null intent is allowed. The controller is recorded before setup runs create, start and
     * resume, so even a screen that fails during setup is still torn down.
     */
    static <T extends Activity> T open(Class<T> c, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(c, intent);
        OPENED.add(controller);
        return controller.setup().get();
    }

    /**
     * Pops the most recent started activity from the shadow and asserts its class; the intent is
     * returned so a test can hand it to open.
     */
    static Intent next(Activity a, Class<?> expected) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A device held by another account (its administrator), as that account's bind leaves it. */
    void deviceOf(String phone, String imei, String nick) {
        JsonObject d = new JsonObject();
        // Ids count up from 100 by the rows already in devices, so the first seeded device gets
        // "100" and the second "101".
        d.addProperty("id", String.valueOf(100 + server.table("devices").size()));
        d.addProperty("imei", imei);
        d.addProperty("serialNumber", "");
        d.addProperty("user_phone", phone);
        d.addProperty("device_version", "V1.0");
        server.insert("devices", d);
        // The holder is also written to family with role "2" and is_admin "1".
        member(imei, phone, nick, "2", "1");
    }

    /**
     * Writes one family row linking phone to imei, storing role and admin exactly as given.
     */
    void member(String imei, String phone, String nick, String role, String admin) {
        JsonObject m = new JsonObject();
        m.addProperty("imei", imei);
        m.addProperty("user_phone", phone);
        m.addProperty("nickname", nick);
        m.addProperty("role", role);
        m.addProperty("is_admin", admin);
        server.insert("family", m);
    }

    /** Row i of a list, laid out as on a phone screen. */
    static View row(RecyclerView rv, int i) {
        // Measuring and laying out at a fixed 1080 by 1920 makes the layout manager create child
        // views; rows that fall below that height still come back null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.getLayoutManager().findViewByPosition(i);
    }

    static int count(RecyclerView rv) {
        // Returns -1 when no adapter is set, which keeps a list that has not loaded apart from one
        // that loaded with zero items.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }
}
