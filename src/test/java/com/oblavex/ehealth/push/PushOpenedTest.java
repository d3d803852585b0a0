package com.oblavex.ehealth.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oblavex.blood.BloodPressurActivity;
import com.oblavex.blood.HeartRateActivity;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.app.MainApplication;
import com.oblavex.ehealth.app.dao.bean.UnreadPushBean;
import com.oblavex.ehealth.app.dao.impl.UnreadBeanDao;
import com.oblavex.ehealth.app.receiver.JPushMessageReceiver;
import com.oblavex.ehealth.ui.MainActivity;
import com.oblavex.ehealth.ui.activity.health.AfDeatilActivity;
import com.oblavex.ehealth.ui.activity.home.contacts.ContactsListActivity;
import com.oblavex.ehealth.ui.activity.home.setting.AuditActivity;
import com.oblavex.ehealth.ui.activity.home.setting.DeviceInfoctivity;
import com.oblavex.ehealth.ui.activity.location.LocationActivityother;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.util.XmlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.FamilyCommands;

/** A notification tapped: its watch becomes the current one, one unread less, and the screen of its type opens over the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PushOpenedTest extends PushTestBase {

    /** Taps a notification and returns the screen it opened over the main screen (null when only the main screen opened). */
    private Intent tap(String json) {
        push(JPushMessageReceiver.ACTION_MESSAGE_OPEN, json);
        Intent screen = null;
        boolean main = false;
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.getComponent().getClassName().equals(MainActivity.class.getName())) {
                main = true;
            } else {
                screen = i;
            }
        }
        assertTrue(main);
        return screen;
    }

    @Test
    public void aBloodPressureNoticeSelectsItsWatchAndShowsTheReading() throws Exception {
        JsonObject bp = new JsonObject();
        bp.addProperty("imei", B);
        bp.addProperty("time", "2024-06-02 08:00:00");
        bp.addProperty("systolicVal", "125");
        bp.addProperty("diastolicVal", "82");
        server.insert("bp", bp);
        MainApplication.notifyCount.put(B, 2);
        Intent screen = tap("{\"type\":2,\"subtype\":1,\"imei\":\"" + B + "\",\"b_g\":\"2\",\"time\":\"2024-06-02 08:00:00\"}");
        assertEquals(1, MainApplication.getCount(B));
        assertEquals(B, DeviceList.getUser().getImei());
        assertEquals("13", XmlUtils.get(CacheConstants.DEVICE_ID, ""));
        assertEquals(BloodPressurActivity.class.getName(), screen.getComponent().getClassName());
        BloodPressurActivity detail = open(BloodPressurActivity.class, screen);
        TextView systolic = (TextView) detail.findViewById(R.id.systolic_value);
        TestEnv.await(() -> "125".equals(systolic.getText().toString()));
    }

    @Test
    public void aNoticeOfAnUnknownWatchClearsTheSelection() {
        Intent screen = tap("{\"type\":13,\"imei\":\"865500000009999\"}");
        assertNull(screen);
        assertEquals("", DeviceList.getUser().getImei());
        assertEquals("", XmlUtils.get(CacheConstants.DEVICE_ID, null));
    }

    @Test
    public void anAuditNoticeOpensTheRequestsAndResetsTheirUnreadMark() throws Exception {
        UnreadPushBean unread = new UnreadPushBean();
        unread.setImei(A);
        unread.setTelphone(ME);
        unread.setMsg_type(UnreadPushBean.AUDIT);
        unread.setNumber(3);
        UnreadBeanDao.add(unread);
        FamilyCommands.apply(server, A, "13800000099", "Bob", "3");
        Intent screen = tap("{\"type\":5,\"imei\":\"" + A + "\",\"device_type\":\"1\"}");
        assertEquals(AuditActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("1", screen.getStringExtra("device_type"));
        open(AuditActivity.class, screen);
        TestEnv.await(() -> UnreadBeanDao.queryByImei(A, UnreadPushBean.AUDIT).getNumber() == 0);
        assertNotNull(UnreadBeanDao.queryByTel(ME, UnreadPushBean.AUDIT).getLastReadTime());
    }

    @Test
    public void refreshingTheRequestsOfABaseStationStillListsThatStation() throws Exception {
        JsonObject station = new JsonObject();
        station.addProperty("id", "14");
        station.addProperty("imei", "");
        station.addProperty("serialNumber", "BS0000001203");
        station.addProperty("user_phone", ME);
        server.insert("devices", station);
        FamilyCommands.apply(server, "BS0000001203", "13800000099", "Bob", "3");
        AuditActivity audit = open(AuditActivity.class, tap("{\"type\":5,\"imei\":\"BS0000001203\",\"device_type\":\"2\"}"));
        ListView requests = (ListView) audit.findViewById(R.id.listview);
        TestEnv.await(() -> requests.getAdapter().getCount() == 1 + 1);
        FamilyCommands.apply(server, "BS0000001203", "13800000098", "Cat", "4");
        audit.onRefresh();
        TestEnv.await(() -> requests.getAdapter().getCount() == 2 + 1);
    }

    @Test
    public void eachNoticeTypeOpensItsScreenWithItsExtras() throws Exception {
        Object[][] cases = {
                {"\"type\":2,\"subtype\":2,\"heart\":\"150\",\"date\":\"2024-06-03\"", HeartRateActivity.class},
                {"\"type\":2,\"subtype\":3,\"time\":\"2024-06-01 03:00:00\"", AfDeatilActivity.class},
                {"\"type\":3", LocationActivityother.class},
                {"\"type\":12", LocationActivityother.class},
                {"\"type\":6,\"device_type\":\"1\"", ContactsListActivity.class},
                {"\"type\":8,\"device_type\":\"1\"", ContactsListActivity.class},
                {"\"type\":10", DeviceInfoctivity.class},
        };
        for (Object[] c : cases) {
            Intent screen = tap("{" + c[0] + ",\"imei\":\"" + B + "\",\"b_g\":\"2\"}");
            assertEquals(((Class<?>) c[1]).getName(), screen.getComponent().getClassName());
            assertEquals(B, screen.getStringExtra("imei"));
            open((Class<? extends android.app.Activity>) c[1], screen);
            TestEnv.settle();
        }
        Intent heart = tap("{\"type\":2,\"subtype\":2,\"imei\":\"" + A + "\",\"b_g\":\"2\",\"heart\":\"150\",\"date\":\"2024-06-03\"}");
        assertEquals("150", heart.getStringExtra("heartRate"));
        assertEquals("2024-06-03", heart.getStringExtra("time"));
        assertEquals("2", heart.getStringExtra("bg"));
        assertEquals(A, DeviceList.getUser().getImei());
    }
}
