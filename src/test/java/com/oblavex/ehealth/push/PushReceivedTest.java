package com.oblavex.ehealth.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.app.MainApplication;
import com.oblavex.ehealth.app.receiver.JPushMessageReceiver;
import com.oblavex.ehealth.ui.MainActivity;
import com.oblavex.ehealth.ui.activity.home.setting.NotifActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Notifications that arrive: the unread counts per watch, the tab and launcher badges, and what each type refreshes. */
@RunWith(RobolectricTestRunner.class)
public class PushReceivedTest extends PushTestBase {

    private ActivityController<MainActivity> main;

    private MainActivity openMain() throws Exception {
        main = controller(MainActivity.class, null);
        TextView title = (TextView) main.get().findViewById(R.id.deviceName);
        TestEnv.await(() -> "Grandpa".equals(title.getText().toString()));
        return main.get();
    }

    /** The text of a tab's badge as shown, "" when it shows none. */
    private static String badge(MainActivity m, int tab) {
        ViewGroup tabs = (ViewGroup) m.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        TextView b = (TextView) tabs.getChildAt(tab).findViewById(com.ashokvarma.bottomnavigation.R.id.fixed_bottom_navigation_badge);
        return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "";
    }

    private void notice(int type, String imei) {
        push(JPushMessageReceiver.ACTION_NOTIMESSAGE_RECEVIED, "{\"type\":" + type + ",\"subtype\":1,\"imei\":\"" + imei + "\"}");
    }

    @Test
    public void unreadNoticesAreCountedPerWatchAndClearedByTheNotices() throws Exception {
        MainActivity m = openMain();
        notice(2, A);
        notice(3, A);
        notice(5, B);
        assertEquals(2, MainApplication.getCount(A));
        assertEquals(1, MainApplication.getCount(B));
        assertEquals("2", badge(m, 2));
        assertEquals(3, launcherBadge());

        ((BottomNavigationBar) m.findViewById(R.id.bottom_navigation_bar)).selectTab(2);
        Intent notices = shadowOf(m).getNextStartedActivity();
        assertEquals(NotifActivity.class.getName(), notices.getComponent().getClassName());
        open(NotifActivity.class, notices);
        main.pause().resume();
        assertEquals(0, MainApplication.getCount(A));
        assertEquals("", badge(m, 2));
        assertEquals(1, launcherBadge());
    }

    @Test
    public void aChatNoticeMarksTheChat() throws Exception {
        MainActivity m = openMain();
        notice(1, A);
        assertEquals("1", com.oblavex.chatlibrary.chat.XmlUtils.get(A + ME, ""));
        assertEquals("1", badge(m, 2));
        assertEquals(1, launcherBadge());
    }

    @Test
    public void aFamilyNoticeReloadsTheWatchesOnTheMePage() throws Exception {
        MainActivity m = openMain();
        ((BottomNavigationBar) m.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        TestEnv.settle();
        TextView second = (TextView) m.findViewById(R.id.device_2);
        TestEnv.await(() -> "Grandma".equals(second.getText().toString()));
        watch("865500000001203", "14", "Uncle");
        notice(7, A);
        TextView third = (TextView) m.findViewById(R.id.device_3);
        TestEnv.await(() -> "Uncle".equals(third.getText().toString()));
    }

    @Test
    public void aFirmwareNoticeMarksTheMePageAndTab() throws Exception {
        MainActivity m = openMain();
        ((BottomNavigationBar) m.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        TestEnv.settle();
        View mark = m.findViewById(R.id.settingcount);
        assertEquals(View.GONE, mark.getVisibility());
        notice(11, A);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertEquals("0", com.oblavex.mvp.util.XmlUtils.get(com.oblavex.mvp.CacheConstants.DEVICE_NEW_VERSION + A, "1"));
    }
}
