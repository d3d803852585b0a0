/*
 * Feeds push messages straight into JPushMessageReceiver and follows the screen it starts from the
 * application. Each test signs in through TestEnv, delivers a JSON extra whose type field decides
 * which notice opens, opens that notice with the recorded intent and confirms it, then checks what
 * the confirmation cleared.
 */
package com.oblavex.ehealth.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.app.MainApplication;
import com.oblavex.ehealth.app.receiver.JPushMessageReceiver;
import com.oblavex.ehealth.ui.activity.RemoteImeiActivity;
import com.oblavex.ehealth.ui.activity.RemoteLoginActivity;
import com.oblavex.ehealth.ui.activity.login.LoginActivity;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.util.XmlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;

/** The notices a push brings: the account signed in on another phone, the current device removed. */
@RunWith(RobolectricTestRunner.class)
public class RemoteTest extends AccountTestBase {

    /** Delivers a push message as the push service would, and returns the screen it opened. */
    private static Intent push(String extra) {
        // Only the action and the JSON extra are set; the receiver is called directly with the
        // application as its context.
        Intent message = new Intent(JPushMessageReceiver.ACTION_MESSAGE_RECEVIED);
        message.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        new JPushMessageReceiver().onReceive(MainApplication.getInstance(), message);
        // The receiver starts its screen from the application, so the intent is read from the
        // application's shadow, not an activity's.
        return shadowOf(MainApplication.getInstance()).getNextStartedActivity();
    }

    @Test
    public void signInOnAnotherPhoneSignsThisOneOut() {
        TestEnv.signIn(server, PHONE, "abc123");
        // This message, naming another phone's appId, must open RemoteLoginActivity.
        Intent notice = push("{\"type\":4,\"appId\":\"another-phone\"}");
        assertEquals(RemoteLoginActivity.class.getName(), notice.getComponent().getClassName());
        RemoteLoginActivity remote = open(RemoteLoginActivity.class, notice);
        assertTrue(remote.getWindow().isFloating()); // a dialog over the app
        click(remote, R.id.input_confirm);
        // Confirming forgets the stored password and goes to login.
        assertNull(XmlUtils.get(CacheConstants.USERPWD, null));
        next(remote, LoginActivity.class);
    }

    @Test
    public void removedCurrentDeviceIsForgotten() {
        TestEnv.signIn(server, PHONE, "abc123");
        BindDeviceBean watch = new BindDeviceBean();
        // The same IMEI is the current device in both DeviceList and DEVICE_ID, and the push names
        // it, so confirming clears both to empty strings.
        watch.setImei("865500000000301");
        DeviceList.setUser(watch);
        XmlUtils.put(CacheConstants.DEVICE_ID, "865500000000301");
        Intent notice = push("{\"type\":13,\"imei\":\"865500000000301\"}");
        assertEquals(RemoteImeiActivity.class.getName(), notice.getComponent().getClassName());
        RemoteImeiActivity remote = open(RemoteImeiActivity.class, notice);
        assertTrue(remote.getWindow().isFloating()); // a dialog over the app
        click(remote, R.id.input_confirm);
        assertEquals("", DeviceList.getUser().getImei());
        assertEquals("", XmlUtils.get(CacheConstants.DEVICE_ID, null));
    }
}
