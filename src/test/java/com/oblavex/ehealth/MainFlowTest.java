/*
 * Drives the app from its launcher activity through the first-start guide, consent, login or
 * registration, binding a watch, the watch's profile and each of the four bottom tabs, against a
 * local BackendServer and ChatServer, checking visible text and stored server records. Screens are
 * opened by hand: next takes the intent an activity started, stops or destroys that activity's
 * controller and builds the new screen through open; back unwinds the other way. Every controller
 * is kept in opened, so stopServers can tear down what is left. The flow branches on what the
 * server already holds, so a run against kept data skips registering and binding.
 */
package com.oblavex.ehealth;

import static com.oblavex.ehealth.TestEnv.sweet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.ui.MainActivity;
import com.oblavex.ehealth.ui.activity.StartActivity;
import com.oblavex.ehealth.ui.activity.WelcomeActivity;
import com.oblavex.ehealth.ui.activity.home.setting.NotifActivity;
import com.oblavex.ehealth.ui.activity.home.setting.SettingInfoActivity;
import com.oblavex.ehealth.ui.activity.location.LocationActivityother;
import com.oblavex.ehealth.ui.activity.login.BindActivity;
import com.oblavex.ehealth.ui.activity.login.LoginActivity;
import com.oblavex.ehealth.ui.activity.login.RegisterActivity;
import com.oblavex.ehealth.ui.activity.privacyview.PrivacyDialog;
import com.oblavex.ehealth.ui.view.ExpandableLayout;
import com.oblavex.mvp.util.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubserver.BackendServer;
import stubserver.ChatServer;
import stubserver.DeviceCommands;
import stubserver.LocationCommands;

/**
 * The program from the manifest's launcher, as a user goes through it: first-start guide, consent, splash, login
 * (registering the account first unless the server has it stored), binding a watch, its profile, the four tabs.
 * Each screen is drawn to target/screens/NN-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainFlowTest {
    /**
     * The account the flow registers or logs in with; server.find looks it up by user_name to
     * choose between the two.
     */
    static final String PHONE = "13912345678";
    static final String PWD = "abc123";
    /**
     * The watch code typed into BindActivity, and the imei that every watch report and server
     * lookup below uses.
     */
    static final String IMEI = "865500000001234";
    private BackendServer server;
    private ChatServer chat;
    /**
     * Controllers in opening order. controller() finds an activity's controller here, and
     * stopServers tears down each one.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Screenshots taken so far in this test; it gives the NN prefix, and zero tells shot to clear
     * older numbered files first.
     */
    private int shots;

    @Before
    public void startServers() throws Exception {
        // startBackend also points the app's base URL at this server's port.
        server = TestEnv.startBackend();
        chat = new ChatServer(server).start();
        // DeviceList keeps its user and device list in statics, so both are cleared before and
        // after each test.
        DeviceList.setUser(null);
        DeviceList.setList(null);
    }

    @After
    public void stopServers() {
        for (ActivityController<?> c : opened) {
            try {
                // A controller may already have been destroyed by next or back; a RuntimeException
                // from it is ignored and the loop goes on.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that finished itself
            }
        }
        chat.stop();
        server.stop();
        DeviceList.setUser(null);
        DeviceList.setList(null);
    }

    @Test
    public void fromTheLauncherThroughEachTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving through the package manager starts whichever activity the manifest marks as
        // launcher.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo found = app.getPackageManager().resolveActivity(launcher, 0);
        // setClassName gives the intent a component, which open needs to load the activity class.
        Activity start = open(launcher.setClassName(app, found.activityInfo.name));

        // first start: the guide, whose button leads back to the start screen and its consent dialog
        Activity welcome = next(start, WelcomeActivity.class);
        assertEquals(welcome.getString(R.string.welcome_title), text(welcome.findViewById(R.id.welcome_title)));
        shot(welcome, null, "WelcomeActivity");
        welcome.findViewById(R.id.btn_start).performClick();
        start = next(welcome, StartActivity.class);
        // Once the guide returns to the start screen, the consent dialog must be the latest dialog
        // shown.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyDialog && privacy.isShowing());
        assertTrue(text(privacy.findViewById(R.id.tv_privacy_tips)).contains(start.getString(R.string.privacy_tips_key1)));
        shot(start, privacy, "PrivacyDialog");
        privacy.findViewById(R.id.btn_enter).performClick();
        shot(start, null, "StartActivity");
        // idleFor advances the main looper's clock three seconds and runs what falls due, so a
        // delayed start of the login screen can fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Activity login = next(start, LoginActivity.class);
        assertTrue(login.findViewById(R.id.btn_login).isShown());
        shot(login, null, "LoginActivity");
        // The registration branch runs only when the server has no account named PHONE. Otherwise
        // the stored account is used and the phone is typed in by hand.
        if (server.find("accounts", "user_name", PHONE) == null) {
            login.findViewById(R.id.login_register).performClick();
            Activity register = next(login, RegisterActivity.class);
            type(register, R.id.register_account, PHONE);
            register.findViewById(R.id.getcode).performClick();
            type(register, R.id.edit_code, "246810");
            type(register, R.id.register_pwd, PWD);
            shot(register, null, "RegisterActivity");
            register.findViewById(R.id.btn_register).performClick();
            // Waits for the account to be stored before taking the next screen, so the login that
            // follows can find it.
            TestEnv.await(() -> server.find("accounts", "user_name", PHONE) != null);
            login = next(register, LoginActivity.class);
        } else {
            System.out.println("account " + PHONE + " found stored on the server");
            type(login, R.id.login_account, PHONE);
        }
        // The registration branch types nothing into this screen, so after registering the login
        // screen must arrive with PHONE already filled in.
        assertEquals(PHONE, text(login.findViewById(R.id.login_account)));
        type(login, R.id.login_pwd, PWD);
        shot(login, null, "LoginActivity");
        login.findViewById(R.id.btn_login).performClick();

        MainActivity main = (MainActivity) next(login, MainActivity.class);
        BottomNavigationBar tabs = (BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar);
        // sweet() returns the last SweetAlertDialog still showing, so the question is dismissed
        // only if it appeared.
        if (sweet() != null) {
            // the overlay-permission question: not now
            sweet().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        }
        // settle waits while HTTP calls run, so the screen's loads finish before the family check
        // and the steps text are read.
        TestEnv.settle();
        // Binding runs only when the server has no family record pairing IMEI with PHONE; before
        // binding, the health tab shows 0 steps.
        if (server.find("family", "imei", IMEI, "user_phone", PHONE) == null) {
            assertEquals("0", text(main.findViewById(R.id.tv_steps)));
            shot(main, null, "MainActivity");
            bindTheWatch(main, tabs);
        }
        // Sent after binding in either branch, so the health, location and notice screens below
        // have data for IMEI.
        watchReports();

        tabs.selectTab(0);
        // The null check keeps text() from being called before the view exists; 1234 is the step
        // count watchReports posted.
        TestEnv.await(() -> main.findViewById(R.id.tv_steps) != null && "1234".equals(text(main.findViewById(R.id.tv_steps))));
        TestEnv.await(() -> "Grandpa".equals(text(main.findViewById(R.id.deviceName))));
        shot(main, null, "MainActivity-Health");

        tabs.selectTab(1);
        // Tab 1 starts its own activity, so it is taken with next and left with back.
        Activity location = next(main, LocationActivityother.class);
        MapView map = (MapView) location.findViewById(R.id.map);
        TestEnv.await(() -> !map.getMap().getMapScreenMarkers().isEmpty());
        // 22.543 is the latitude LocationCommands.report sent, compared to within 1e-9.
        assertEquals(22.543, map.getMap().getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(location.getString(R.string.menu_location), text(location.findViewById(R.id.title)));
        shot(location, null, "LocationActivityother");
        back(location, main);

        tabs.selectTab(2);
        Activity notices = next(main, NotifActivity.class);
        RecyclerView list = (RecyclerView) notices.findViewById(R.id.notif_list);
        TestEnv.await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(notices.getString(R.string.notifications), text(notices.findViewById(R.id.title)));
        shot(notices, null, "NotifActivity");
        // Row 0 must carry the notice text DeviceCommands.notice sent.
        assertEquals("Battery at 15%", text(list.getChildAt(0).findViewById(R.id.notif_content)));
        back(notices, main);

        openMyDevices(main, tabs);
        // The "me" tab must list the watch under the name typed in its profile.
        TestEnv.await(() -> "Grandpa".equals(text(main.findViewById(R.id.device_1))));
        assertEquals("Grandpa", text(main.findViewById(R.id.tvTitle)));
        assertTrue(main.findViewById(R.id.layout_device1).isShown());
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.changedevice_1)).isChecked());
        shot(main, null, "MainActivity-Me");
    }

    /** The "me" tab, add device, the watch's code, nickname and role, then the new watch's profile. */
    private void bindTheWatch(MainActivity main, BottomNavigationBar tabs) throws Exception {
        openMyDevices(main, tabs);
        shot(main, null, "MainActivity-Me");
        // add_device_more is visible only once openMyDevices has expanded the section.
        main.findViewById(R.id.add_device_more).performClick();
        Activity bind = next(main, BindActivity.class);
        assertEquals(bind.getString(R.string.bind_button), text(bind.findViewById(R.id.title)));
        type(bind, R.id.code, IMEI);
        shot(bind, null, "BindActivity");
        bind.findViewById(R.id.bind).performClick();
        // The latest dialog is read right after the click, with no waiting, so the click itself
        // has to show the nickname dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nick)).setText("Son");
        shot(bind, dialog, "BindDialog");
        dialog.findViewById(R.id.dialog_confirm).performClick();

        Activity profile = next(bind, SettingInfoActivity.class);
        // The profile screen must receive the bound watch's code as the "IMEI" extra.
        assertEquals(IMEI, profile.getIntent().getStringExtra("IMEI"));
        assertEquals(profile.getString(R.string.setting_profile), text(profile.findViewById(R.id.title)));
        // Lets the profile screen's server calls finish before the fields are typed into.
        TestEnv.settle();
        type(profile, R.id.edit_name, "Grandpa");
        type(profile, R.id.edit_height, "172");
        type(profile, R.id.edit_weight, "68");
        shot(profile, null, "SettingInfoActivity");
        profile.findViewById(R.id.btn_complete).performClick();
        // The profile is saved when a SweetAlertDialog titled with the setting_success string
        // shows.
        TestEnv.await(() -> sweet() != null && profile.getString(R.string.setting_success).equals(sweet().getTitleText()));
        sweet().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Checks that the typed name reached the server's profiles record for IMEI.
        assertEquals("Grandpa", BackendServer.str(server.find("profiles", "imei", IMEI), "device_name"));
        back(profile, main);
    }

    /** The "me" tab with its "my devices" part opened. */
    private static void openMyDevices(MainActivity main, BottomNavigationBar tabs) throws Exception {
        // Index 3 is the "me" tab.
        tabs.selectTab(3);
        TestEnv.settle();
        // The section may already be open, as on the main test's call after bindTheWatch; the
        // header is tapped only while add_device_more is hidden, so an open section is not
        // collapsed.
        if (!main.findViewById(R.id.add_device_more).isShown()) {
            ((ExpandableLayout) main.findViewById(R.id.layout_has_watch)).getHeaderLayout().performClick();
            TestEnv.settle();
        }
        assertTrue(main.findViewById(R.id.add_device_more).isShown());
    }

    /** What the watch sends on its own: today's steps, its position, a low-battery notice. */
    private void watchReports() throws Exception {
        // Today's date in DateUtils.dateFormat1; the step record's time is this date plus "
        // 08:00:00".
        String today = DateUtils.getNowTime(System.currentTimeMillis(), DateUtils.dateFormat1);
        // Steps are posted only if none are stored for that time, so a rerun on the same day posts
        // nothing.
        if (server.find("steps", "imei", IMEI, "time", today + " 08:00:00") == null) {
            // The body has the {"data":{...}} form, with the imei and a sportsList of one entry of
            // 1234 steps.
            String body = "{\"data\":{\"command\":\"10305\",\"imei\":\"" + IMEI + "\",\"sportsList\":[{\"time\":\""
                    + today + " 08:00:00\",\"step\":1234}]}}";
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + BackendServer.PORT
                    + "/NewGTSmartDevice/cmd.do").openConnection();
            c.setDoOutput(true);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Only the status code is checked; the reply body is not read.
            assertEquals(200, c.getResponseCode());
        }
        // The position time is one minute (60000 ms) in the past, in yyyy-MM-dd HH:mm:ss.
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 60000));
        LocationCommands.report(server, IMEI, 22.543, 114.057, now, 80, "1");
        DeviceCommands.notice(server, IMEI, "battery", "Low battery", "Battery at 15%");
    }

    private Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent);
        // Recorded before setup, so a screen whose setup throws is still torn down in stopServers.
        opened.add(c);
        // setup takes the activity through create, start, postCreate, resume and visible.
        return c.setup().get();
    }

    private ActivityController<?> controller(Activity a) {
        // Matches by identity, so only activities built through open are found.
        for (ActivityController<?> c : opened) {
            if (c.get() == a) {
                return c;
            }
        }
        throw new IllegalStateException("not opened: " + a);
    }

    /**
     * The screen that {@code from} starts (waiting for the server's answer and delayed starts), opened as the system would;
     * an earlier intent that opens no screen of the app (a permission request) is not taken for it.
     */
    private Activity next(Activity from, Class<?> expected) throws Exception {
        // Each poll advances the looper 100 ms so delayed starts fire, and only peeks. The wait
        // ends when the next pending intent names the expected class, and fails after 30 s.
        TestEnv.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent top = shadowOf(from).peekNextStartedActivity();
            return top != null && top.getComponent() != null && expected.getName().equals(top.getComponent().getClassName());
        });
        // Only now is the intent taken off the queue.
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<?> c = controller(from);
        // A screen that finished itself is destroyed; one left under the new screen is only
        // stopped, so back can restart it later.
        if (from.isFinishing()) {
            c.pause().stop().destroy();
        } else {
            c.pause().stop();
        }
        // The new screen is built from the intent itself, so its extras arrive.
        return open(intent);
    }

    /** Leaves {@code top} (it finishes, or the user presses back) and returns to {@code under}. */
    private void back(Activity top, Activity under) throws Exception {
        // Back is pressed only on a screen that has not finished on its own.
        if (!top.isFinishing()) {
            top.onBackPressed();
        }
        assertTrue(top.isFinishing());
        controller(top).pause().stop().destroy();
        // next only stopped the screen underneath, so it is restarted and resumed as the system
        // does on return.
        controller(under).restart().resume();
        TestEnv.settle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Draws the screen (and a dialog over it, dimmed as the system does) into screenshot.dir/NN-name.png. */
    private void shot(Activity a, Dialog dialog, String name) throws Exception {
        // Runs pending layout and posted work before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        // A zero-sized decor view means the window was never laid out; the message names the
        // screen.
        assertTrue(name + " not laid out", root.getWidth() > 0 && root.getHeight() > 0);
        // Ends running drawable transitions, so states are drawn in their final look.
        root.jumpDrawablesToCurrentState();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            top.jumpDrawablesToCurrentState();
            // A translucent black fill dims the whole screen. The dialog is then drawn centred,
            // offset by half the size difference: a 600x400 dialog on a 720x1280 window starts at
            // (60, 440).
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // The screenshot.dir system property overrides the default folder.
        File dir = new File(System.getProperty("screenshot.dir", "target/screens"));
        // Only on a test's first shot are older NN-*.png files deleted, so the folder holds this
        // run's screens only. listFiles gives null for a missing folder, which the loop allows.
        File[] old = shots == 0 ? dir.listFiles((d, n) -> n.matches("\\d\\d-.*\\.png")) : null;
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        // shots is raised before formatting, so the first file is 01-name.png.
        File out = new File(dir, String.format("%02d-%s.png", ++shots, name));
        // Created after the listing, so the first run still gets the folder.
        dir.mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // compress returns false when writing fails; for PNG the quality argument is ignored.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("screen: " + out.getPath());
    }
}
