package com.oblavex.ehealth.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.ui.activity.home.MySettingActivity;
import com.oblavex.ehealth.ui.activity.home.setting.AboutActivity;
import com.oblavex.ehealth.ui.activity.login.LoginActivity;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.util.XmlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings menu: its entries, cancelling the account (the account server) and logging out. */
@RunWith(RobolectricTestRunner.class)
public class MySettingTest extends HomeTestBase {

    @Test
    public void cancellingTheAccountMarksItOnTheServerAndLogsOut() throws Exception {
        assertTrue(Constants.ACCOUNT_SERVER.contains("127.0.0.1"));
        MySettingActivity menu = open(MySettingActivity.class, null);
        menu.findViewById(R.id.setting_about).performClick();
        next(menu, AboutActivity.class);
        menu.findViewById(R.id.setting_safety).performClick();
        next(menu, com.oblavex.ehealth.ui.activity.home.SafeSettingActivity.class);
        menu.findViewById(R.id.account_cancellation).performClick();
        confirm();
        TestEnv.await(() -> "2".equals(server.find("accounts", "user_phone", ME).get("status") == null ? null
                : server.find("accounts", "user_phone", ME).get("status").getAsString()));
        TestEnv.await(menu::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertNull(XmlUtils.get(CacheConstants.USERPWD, null));
    }
}
