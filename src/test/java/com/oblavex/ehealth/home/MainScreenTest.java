/*
 * Drives MainActivity against the backend. wearer seeds a device held by ME together with its
 * profile, and openMain makes one imei the current device, opens the screen and waits until the
 * profile's name shows as the title. Tests then check three things: a heart reading that becomes a
 * notification opening the notices list, switching between two devices on the me page, and the
 * dialog that asks an account without a bound phone for one until the server stores it.
 */
package com.oblavex.ehealth.home;

import static com.oblavex.ehealth.TestEnv.awaitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonObject;
import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.ui.MainActivity;
import com.oblavex.ehealth.ui.activity.home.setting.NotifActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main screen: the current device from the bound list, the health-alarm polls, the "me" page's device rows. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends HomeTestBase {

    /**
     * The profiles row's device_name, not the family nickname "Dad", is what the screen is
     * expected to show.
     */
    private void wearer(String imei, String name) {
        deviceOf(ME, imei, "Dad");
        JsonObject profile = new JsonObject();
        profile.addProperty("imei", imei);
        profile.addProperty("device_name", name);
        server.insert("profiles", profile);
    }

    private MainActivity openMain(String imei) throws Exception {
        // With b_g "1" the screen goes straight to the device; the last test shows that "0" makes
        // it ask for a phone first.
        Constants.User.getInstance().setB_g("1");
        BindDeviceBean saved = new BindDeviceBean();
        saved.setImei(imei);
        // Only the imei is set on the saved device, and it becomes the current device when the
        // screen opens.
        DeviceList.setUser(saved);
        MainActivity main = open(MainActivity.class, null);
        TextView title = (TextView) main.findViewById(R.id.deviceName);
        // openMain always waits for "Grandpa", so every caller must seed that name for the imei it
        // passes.
        TestEnv.await(() -> "Grandpa".equals(title.getText().toString()));
        return main;
    }

    @Test
    public void anAlarmReplyBecomesANotificationThatOpensTheNotices() throws Exception {
        // Checks that the alarm polls go to the local server before the test relies on them.
        assertTrue(Constants.ALARM_SERVER.contains("127.0.0.1"));
        wearer("865500000000061", "Grandpa");
        JsonObject reading = new JsonObject();
        reading.addProperty("imei", "865500000000061");
        reading.addProperty("heart", "150");
        reading.addProperty("time", "2026-01-05 08:00:00");
        // The heart reading of 150 is what the test later finds in both the notification text and
        // the notice row.
        server.insert("heart", reading);
        MainActivity main = openMain("865500000000061");

        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits up to 20 seconds of wall-clock time, settling the main looper on each pass, for
        // the poll to post a notification; if none comes, get(0) fails the test.
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(nm).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
            TestEnv.settle();
        }
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("心率警报", shadowOf(n).getContentTitle().toString());
        assertTrue(shadowOf(n).getContentText().toString().contains("150"));
        // The notification's pending intent is unwrapped to its saved intent, and that intent
        // opens the notices screen the way a tap would.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotifActivity.class.getName(), tap.getComponent().getClassName());

        NotifActivity notices = open(NotifActivity.class, tap);
        RecyclerView list = (RecyclerView) notices.findViewById(R.id.notif_list);
        // count stays -1 until the adapter is set, so this waits for exactly one notice.
        TestEnv.await(() -> count(list) == 1);
        assertTrue(((TextView) row(list, 0).findViewById(R.id.notif_content)).getText().toString().contains("150"));
    }

    @Test
    public void theMePageListsTheDevicesAndSwitchesBetweenThem() throws Exception {
        wearer("865500000000062", "Grandpa");
        wearer("865500000000063", "Grandma");
        MainActivity main = openMain("865500000000062");
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        // Tab 3, selected just above, is the me page; settling lets it render before its rows are
        // read.
        TestEnv.settle();
        TextView second = (TextView) main.findViewById(R.id.device_2);
        // Waiting for the second row's name makes sure the full device list has loaded; the title
        // still shows the current device.
        TestEnv.await(() -> "Grandma".equals(second.getText().toString()));
        assertEquals("Grandpa", ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());

        // Tapping the second row's switch control makes Grandma's imei current in DeviceList and
        // retitles the page.
        main.findViewById(R.id.changedevice_2).performClick();
        TestEnv.settle();
        assertEquals("865500000000063", DeviceList.getUser().getImei());
        assertEquals("Grandma", ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());
    }

    /** An account with no phone bound (login's isBindPhone 0): the main screen asks for one and the server keeps it. */
    @Test
    public void anAccountWithoutAPhoneIsAskedForOneAndTheServerKeepsIt() throws Exception {
        // With "0" the account counts as having no phone, so the dialog appears as soon as the
        // screen opens.
        Constants.User.getInstance().setB_g("0");
        MainActivity main = open(MainActivity.class, null);
        Dialog ask = ShadowDialog.getLatestDialog();
        EditText input = (EditText) ask.findViewById(R.id.input);
        assertEquals(main.getString(R.string.device_newphone), ((TextView) ask.findViewById(R.id.dialog_title)).getText().toString());
        // A seven-digit number is refused: an error dialog appears and the input dialog stays
        // open.
        input.setText("1391234");
        ask.findViewById(R.id.input_confirm).performClick();
        awaitDialog(main.getString(R.string.contacts_errorphone));
        assertTrue(ask.isShowing());
        // An 11-digit number is accepted. The dialog closes after the server stores it as
        // bound_phone on ME's account row, and the local flag switches to "1".
        input.setText("13912345679");
        ask.findViewById(R.id.input_confirm).performClick();
        TestEnv.await(() -> !ask.isShowing());
        assertEquals("13912345679", server.find("accounts", "user_phone", ME).get("bound_phone").getAsString());
        assertEquals("1", Constants.User.getInstance().getB_g());
    }
}
