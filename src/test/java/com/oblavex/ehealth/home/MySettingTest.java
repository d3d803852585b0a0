/*
 * Opens MySettingActivity for the signed-in account and checks where its entries lead. It also
 * covers account cancellation, which is confirmed through TestEnv.confirm and judged by the
 * accounts table, by whether the screen finishes, and by the cached password. The watch-details
 * test seeds a device with a fee and opens DeviceInfoctivity from the intent the menu started. It
 * then checks the firmware version, the phone-number check and save, the balance query and the
 * firmware update against the devices table.
 */
package com.oblavex.ehealth.home;

import static com.oblavex.ehealth.TestEnv.awaitDialog;
import static com.oblavex.ehealth.TestEnv.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.ui.activity.home.MySettingActivity;
import com.oblavex.ehealth.ui.activity.home.setting.AboutActivity;
import com.oblavex.ehealth.ui.activity.home.setting.DeviceInfoctivity;
import com.oblavex.ehealth.ui.activity.login.LoginActivity;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.util.XmlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The settings menu: its entries, cancelling the account (the account server) and logging out. */
@RunWith(RobolectricTestRunner.class)
public class MySettingTest extends HomeTestBase {

    @Test
    public void cancellingTheAccountMarksItOnTheServerAndLogsOut() throws Exception {
        // Makes sure cancellation requests go to the local server before the test reads its
        // tables.
        assertTrue(Constants.ACCOUNT_SERVER.contains("127.0.0.1"));
        MySettingActivity menu = open(MySettingActivity.class, null);
        // Each entry is checked only by which activity it starts; next pops that start so the
        // following check sees only the next one.
        menu.findViewById(R.id.setting_about).performClick();
        next(menu, AboutActivity.class);
        menu.findViewById(R.id.setting_safety).performClick();
        next(menu, com.oblavex.ehealth.ui.activity.home.SafeSettingActivity.class);
        menu.findViewById(R.id.account_cancellation).performClick();
        confirm();
        // status is absent until the server marks the account, so the null check keeps getAsString
        // from running on null; the wait ends once status reads "2".
        TestEnv.await(() -> "2".equals(server.find("accounts", "user_phone", ME).get("status") == null ? null
                : server.find("accounts", "user_phone", ME).get("status").getAsString()));
        // On success the menu finishes, starts the login screen, and removes the cached password.
        TestEnv.await(menu::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertNull(XmlUtils.get(CacheConstants.USERPWD, null));
    }

    @Test
    public void aCancellationTheServerRefusesKeepsTheUserSignedIn() throws Exception {
        // With ME's account row deleted, the server has nothing to cancel and refuses the request.
        server.delete("accounts", server.find("accounts", "user_phone", ME));
        MySettingActivity menu = open(MySettingActivity.class, null);
        menu.findViewById(R.id.account_cancellation).performClick();
        confirm();
        awaitDialog(menu.getString(R.string.accountcancellation_failed));
        assertEquals(false, menu.isFinishing());
        // The password cached by the sign-in in startServer is still there, so the user stays
        // signed in.
        assertEquals("secret4", XmlUtils.get(CacheConstants.USERPWD, null));
    }

    @Test
    public void theWatchDetailsShowItsNumberBalanceAndFirmwareAndSaveChanges() throws Exception {
        deviceOf(ME, "865500000000081", "Dad");
        // device_fee is added to the stored device row after deviceOf, so it is ready for the
        // balance query.
        server.find("devices", "imei", "865500000000081").addProperty("device_fee", "12.50");
        BindDeviceBean watch = new BindDeviceBean();
        watch.setImei("865500000000081");
        DeviceList.setUser(watch);
        MySettingActivity menu = open(MySettingActivity.class, null);
        menu.findViewById(R.id.setting_deviceInfo).performClick();
        // The intent the menu started is reused to open the details screen, as the app would.
        DeviceInfoctivity info = open(DeviceInfoctivity.class, next(menu, DeviceInfoctivity.class));
        TextView version = (TextView) info.findViewById(R.id.info_version);
        TextView update = (TextView) info.findViewById(R.id.info_update);
        // The version "V1.0" seeded by deviceOf shows, and the update label appears with the
        // havaversion text, so newer firmware is offered.
        TestEnv.await(() -> "V1.0".equals(version.getText().toString()) && update.getVisibility() == View.VISIBLE);
        assertEquals(info.getString(R.string.havaversion), update.getText().toString());

        // The first query runs before any phone is saved, so the screen reports device_nophone.
        info.findViewById(R.id.info_query).performClick();
        awaitDialog(info.getString(R.string.device_nophone));
        ((EditText) info.findViewById(R.id.info_phone)).setText("13912345678");
        // Saving stores 13912345678 as device_phone on the server. The next query then shows the
        // seeded fee, "12.50", followed by a newline and the cashres text.
        info.findViewById(R.id.info_save).performClick();
        TestEnv.await(() -> info.getString(R.string.setting_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13912345678", server.find("devices", "imei", "865500000000081").get("device_phone").getAsString());
        info.findViewById(R.id.info_query).performClick();
        TextView fee = (TextView) info.findViewById(R.id.info_fee);
        TestEnv.await(() -> fee.getText().toString().startsWith("12.50\n" + info.getString(R.string.cashres)));

        // Tapping the update label hides it, and the server row then holds version "V2.0".
        update.performClick();
        TestEnv.await(() -> update.getVisibility() == View.GONE);
        assertEquals("V2.0", server.find("devices", "imei", "865500000000081").get("device_version").getAsString());
    }
}
