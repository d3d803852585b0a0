/*
 * Shared fixture for the settings tests: before each test it starts the stub backend, signs in an
 * owner and makes a non-shared watch with id 5 the current device; after each test it stops the
 * backend and clears the current device. The helpers open a screen through setup(), fetch and
 * check the activity a screen started, read string resources, and render list rows as
 * "address|label". Unlike PushTestBase, the screens opened here are not tracked or destroyed.
 */
package com.oblavex.ehealth.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.TestEnv;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

/** A signed-in owner whose current device is a watch he administers, and the moves the settings tests share. */
public abstract class SettingsTestBase {
    static final String IMEI = "865500000000005";
    BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = TestEnv.startBackend();
        TestEnv.signIn(server, "13800000005", "secret5");
        BindDeviceBean watch = new BindDeviceBean();
        watch.setId("5");
        watch.setImei(IMEI);
        // "0" marks the watch as not shared; ProfileTest sets "1" to test read-only mode.
        watch.setIsShare("0");
        DeviceList.setUser(watch);
    }

    @After
    public void stopServer() {
        server.stop();
        DeviceList.setUser(null);
    }

    static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static Intent next(Activity a, Class<?> expected) {
        // Each call takes the next recorded start, so a second call returns the one after it.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The rows of a list (footer left out) as "address|label" of item_remind. */
    static List<String> rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        List<String> rows = new ArrayList<>();
        // Footer views are counted at the end of the adapter and are left out: 2 rows and 1 footer
        // give a count of 3, so i runs over 0 and 1.
        for (int i = 0; i < a.getCount() - lv.getFooterViewsCount(); i++) {
            android.view.View row = a.getView(i, null, lv);
            rows.add(((TextView) row.findViewById(R.id.address)).getText() + "|" + ((TextView) row.findViewById(R.id.label)).getText());
        }
        return rows;
    }
}
