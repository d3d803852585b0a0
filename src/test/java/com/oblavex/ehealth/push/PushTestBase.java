/*
 * Builds the world for push-notification tests: a stub backend with a signed-in user who
 * administers two watches, a device list whose current entry is the first watch, and a
 * package-manager entry that makes a launcher appear to accept badge-count broadcasts. Subclasses
 * deliver a push with push(), which broadcasts and then drains the main looper so receivers have
 * finished before any assertion, and read the outcome with launcherBadge(). Activities started
 * through controller() or open() are recorded, so tearDown can take them down before the backend
 * stops and the shared static state is cleared. setUp must run before any helper, since watch()
 * writes to the server.
 */
package com.oblavex.ehealth.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.app.MainApplication;
import com.oblavex.ehealth.app.dao.OrmDBHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import stubserver.BackendServer;

/** A signed-in user with two watches (A current, B), a launcher that shows badges, and pushes sent as the push service does. */
public abstract class PushTestBase {
    /**
     * ME is both the sign-in number and the user_phone on every device and family row that watch()
     * inserts, so both watches belong to the signed-in account; A and B are the two IMEIs.
     */
    static final String ME = "13800000012", A = "865500000001201", B = "865500000001202";
    /**
     * setUp registers the launcher for this action and launcherBadge() searches for the same
     * action, so the two must agree.
     */
    static final String BADGE = "me.leolin.shortcutbadger.BADGE_COUNT_UPDATE";
    BackendServer server;
    Application app;
    /**
     * Every controller made by controller(), in creation order; tearDown walks this list.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Nulls the static instance field of OrmDBHelper by reflection, so no helper object left
        // by an earlier test stays in that field.
        ReflectionHelpers.setStaticField(OrmDBHelper.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        server = TestEnv.startBackend();
        TestEnv.signIn(server, ME, "secret12");
        Constants.User.getInstance().setB_g("1");
        // notifyCount is static and shared across tests; it is cleared here and again in tearDown
        // so counts from one test do not carry into the next.
        MainApplication.notifyCount.clear();
        // Each watch gets a row in three backend tables; the ids 12 and 13 match the beans handed
        // to DeviceList below.
        watch(A, "12", "Grandpa");
        watch(B, "13", "Grandma");
        // Arrays.asList is fixed-size, so it is copied into an ArrayList to give DeviceList a list
        // it can grow or shrink.
        DeviceList.setList(new ArrayList<>(Arrays.asList(bean(A, "12"), bean(B, "13"))));
        // Watch A becomes the current device; this bean is a separate object from the one in the
        // list.
        DeviceList.setUser(bean(A, "12"));
        // The ResolveInfo needs activityInfo and its applicationInfo filled, because it carries
        // only the fields set here.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "com.example.launcher.BadgeReceiver";
        launcher.activityInfo.applicationInfo = new ApplicationInfo();
        launcher.activityInfo.applicationInfo.packageName = "com.example.launcher";
        // From here on, package-manager queries for an Intent with the BADGE action resolve to
        // this launcher entry.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(BADGE), launcher);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            try {
                // The calls follow the lifecycle order; each call is guarded on its own, so one
                // screen that throws does not keep the rest, or server.stop, from running.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that finished itself
            }
        }
        server.stop();
        DeviceList.setUser(null);
        DeviceList.setList(null);
        MainApplication.notifyCount.clear();
    }

    /** A watch administered by ME, with its wearer's name. */
    void watch(String imei, String id, String name) {
        // Device record: its id and imei tie it to the bean built by bean().
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("imei", imei);
        d.addProperty("serialNumber", "");
        d.addProperty("user_phone", ME);
        d.addProperty("device_version", "V1.0");
        server.insert("devices", d);
        // Membership row making ME an admin of the watch, with role "2".
        JsonObject m = new JsonObject();
        m.addProperty("imei", imei);
        m.addProperty("user_phone", ME);
        m.addProperty("nickname", "Me");
        m.addProperty("role", "2");
        m.addProperty("is_admin", "1");
        server.insert("family", m);
        // Profile row carrying the wearer's name.
        JsonObject p = new JsonObject();
        p.addProperty("imei", imei);
        p.addProperty("device_name", name);
        server.insert("profiles", p);
    }

    static BindDeviceBean bean(String imei, String id) {
        BindDeviceBean b = new BindDeviceBean();
        b.setImei(imei);
        b.setId(id);
        return b;
    }

    /** The push service's broadcast to this app: the action, the app's package as category, the JSON extra. */
    void push(String action, String json) {
        // The app's package is set both as the category and as the target package, so only this
        // app's receivers get the broadcast.
        Intent intent = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
        // The JSON goes under JPushInterface.EXTRA_EXTRA, the key the push library uses for custom
        // extras.
        intent.putExtra(JPushInterface.EXTRA_EXTRA, json);
        app.sendBroadcast(intent);
        // Robolectric delivers broadcasts on the main looper; idling it runs the receivers and
        // whatever they post, so a test can assert as soon as push returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The count the launcher was last asked to show, -1 if none. */
    int launcherBadge() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Searches from the newest broadcast backward, so the latest request wins: counts 1 and
        // then 3 sent gives 3.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (BADGE.equals(sent.get(i).getAction())) {
                // A BADGE broadcast that lacks a badge_count extra also gives -1.
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }

    <T extends Activity> ActivityController<T> controller(Class<T> c, Intent intent) {
        // The controller is recorded before setup(), so tearDown still reaches it even when setup
        // throws.
        ActivityController<T> controller = Robolectric.buildActivity(c, intent);
        opened.add(controller);
        return controller.setup();
    }

    <T extends Activity> T open(Class<T> c, Intent intent) {
        // setup() has already created, started, resumed and shown the activity.
        return controller(c, intent).get();
    }
}
