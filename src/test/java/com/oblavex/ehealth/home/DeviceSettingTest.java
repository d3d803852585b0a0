/*
 * Gives the signed-in user a watch and makes it the chosen device with a matching BindDeviceBean.
 * It then changes heart rate and two switches on the settings screen and saves. Finally it checks
 * the settings stored on the server and that a fresh screen shows them again.
 */
package com.oblavex.ehealth.home;

import static com.oblavex.ehealth.TestEnv.awaitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.ui.activity.home.DeviceSettingActivity;
import com.oblavex.ehealth.ui.view.widget.HorizontalWheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The watch's heart-rate, health, sedentary, blood-pressure and white-list settings: the owner edits and saves, the screen reads them back. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingTest extends HomeTestBase {

    @Test
    public void settingsAreSavedAndReadBack() throws Exception {
        deviceOf(ME, "865500000000051", "Dad");
        BindDeviceBean watch = new BindDeviceBean();
        watch.setId("100");
        watch.setImei("865500000000051");
        watch.setIsShare("0");
        DeviceList.setUser(watch);

        DeviceSettingActivity screen = open(DeviceSettingActivity.class, null);
        TestEnv.settle();
        ToggleButton hr = (ToggleButton) screen.findViewById(R.id.setting_hr_togglebtn);
        // Turns heart rate monitoring on before its period is picked, which is why monitoronoff is
        // stored as 1.
        hr.performClick();
        screen.findViewById(R.id.hr_item).performClick();
        // The period dialog's wheel position 2 gives a period of 15, as the assert below shows.
        Dialog period = ShadowDialog.getLatestDialog();
        ((HorizontalWheelView) period.findViewById(R.id.wv_number)).setCurrentItem(2);
        period.findViewById(R.id.confirm_button).performClick();
        assertEquals("15", ((TextView) screen.findViewById(R.id.hr_item)).getText().toString());
        screen.findViewById(R.id.setting_health_togglebtn).performClick();
        screen.findViewById(R.id.setting_sedentary_togglebtn).performClick();
        screen.findViewById(R.id.finish).performClick();
        // The server reads below depend on this wait for the success dialog.
        awaitDialog(RuntimeEnvironment.getApplication().getString(R.string.setting_success));

        JsonObject heart = server.find("device_settings", "imei", "865500000000051").getAsJsonObject("heartSetting");
        assertEquals("1", heart.get("monitoronoff").getAsString());
        assertEquals("15", heart.get("period").getAsString());
        JsonObject health = server.find("device_settings", "imei", "865500000000051").getAsJsonObject("healthSetting");
        assertEquals("1", health.get("healthyrem").getAsString());
        // The test never enters 100 or 08:00; they are stored along with the switched-on settings.
        assertEquals("100", health.get("heartratemax").getAsString());
        JsonObject sedentary = server.find("device_settings", "imei", "865500000000051").getAsJsonObject("sedentaryRemSetting");
        assertEquals("08:00", sedentary.get("sedentaryRemStartTime").getAsString());

        DeviceSettingActivity again = open(DeviceSettingActivity.class, null);
        ToggleButton hr2 = (ToggleButton) again.findViewById(R.id.setting_hr_togglebtn);
        // The second screen loads the saved settings asynchronously, and the toggle becomes
        // checked once they arrive.
        TestEnv.await(hr2::isChecked);
        assertEquals("15", ((TextView) again.findViewById(R.id.hr_item)).getText().toString());
        // isShown is true only if the view and all its parents are visible, so the period row is
        // shown while monitoring is on.
        assertTrue(((android.view.View) again.findViewById(R.id.hr_item)).isShown());
    }
}
