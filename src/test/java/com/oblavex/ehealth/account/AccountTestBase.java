package com.oblavex.ehealth.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.util.ButtonUtils;
import com.oblavex.mvp.util.StringUtils;
import com.oblavex.mvp.util.XmlUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import stubserver.BackendServer;

/** The backend stand-in, a phone past its first start, and the moves the account tests share. */
public abstract class AccountTestBase {
    static final String PHONE = "13900000001";
    BackendServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = TestEnv.startBackend();
        XmlUtils.put("first", "1");
        // a tap on no view (id 0): an earlier test's last tap (static) must not count, as the clock restarts per test
        ButtonUtils.isFastDoubleClick(0);
    }

    @After
    public void stopServer() {
        // screens leave the SMS and sign-in stand-ins' static listeners when they close
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        ShareSDK.getPlatform(QQ.NAME).removeAccount(true);
        server.stop();
    }

    <T extends Activity> T open(Class<T> c, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The screen goes under the next one (as starting another leaves it paused). */
    void leave(Activity a) {
        for (ActivityController<?> c : opened) {
            if (c.get() == a) {
                c.pause();
            }
        }
    }

    /** The screen comes back on top (as when the one it started closes). */
    void comeBack(Activity a) {
        for (ActivityController<?> c : opened) {
            if (c.get() == a) {
                c.resume();
            }
        }
    }

    static Intent next(Activity a, Class<?> expected) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** An account as registering leaves it on the server. */
    JsonObject account(String name, String password) {
        JsonObject row = new JsonObject();
        row.addProperty("user_name", name);
        row.addProperty("user_phone", name);
        row.addProperty("user_password", StringUtils.MD5(password));
        row.addProperty("user_id", String.valueOf(server.table("accounts").size() + 1));
        return server.insert("accounts", row);
    }

    String passwordOf(String name) {
        return BackendServer.str(server.find("accounts", "user_name", name), "user_password");
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String alertTitle() {
        return TestEnv.sweet() == null ? null : TestEnv.sweet().getTitleText();
    }

    static void confirmAlert() {
        View confirm = TestEnv.sweet().findViewById(cn.pedant.SweetAlert.R.id.confirm_button);
        confirm.performClick();
    }
}
