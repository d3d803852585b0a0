/*
 * Robolectric tests of the watch link as the user sees it. BleActivity starts a SearchBleActivity
 * scan, and the picked watch is linked and bound to the account. A refused handshake or the unbind
 * button leaves the screen disconnected, and the scan screen closes when Bluetooth goes off. Each
 * test drives real activities and polls their views through BleTestBase.await, so the link's
 * background steps and main-looper timers run while it waits. BleManager.NEARBY holds the devices
 * a scan reports; it is filled before the scan screen is built.
 */
package com.oblavex.ehealth.ble;

import static com.oblavex.ehealth.TestEnv.layout;
import static com.oblavex.ehealth.TestEnv.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.jalrarel.main.MainService;
import com.mediatek.wearable.WearableManager;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.ui.MainActivity;
import com.oblavex.ehealth.ui.activity.home.ble.BleActivity;
import com.oblavex.ehealth.ui.activity.home.ble.SearchBleActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Finding and picking a watch, the handshake that fails, and unbinding. */
@RunWith(RobolectricTestRunner.class)
public class BleLinkTest extends BleTestBase {
    /**
     * Set only by the test that opens the main screen, so closeMain can take it down; in the other
     * tests it stays null.
     */
    private ActivityController<MainActivity> mainScreen;

    @After
    public void closeMain() {
        if (mainScreen != null) {
            // Ends the main activity's lifecycle in the usual order after the test.
            mainScreen.pause().stop().destroy();
        }
    }

    @Test
    public void aScanListsTwoWatchesAndThePickConnects() throws Exception {
        BleActivity screen = Robolectric.buildActivity(BleActivity.class).setup().get();
        // Before any watch is picked, the IMEI field shows the not-connected text; waiting for it
        // lets the screen finish starting before the search button is pressed.
        await(() -> "未连接".equals(text(screen, R.id.phoneimei)));
        screen.findViewById(R.id.search_ble).performClick();
        // The search button starts SearchBleActivity rather than scanning itself; its intent is
        // reused below, so the scan screen is built as the app would start it.
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchBleActivity.class.getName(), search.getComponent().getClassName());

        // Two devices are queued before the scan screen starts: Band-2 with a weak signal of -90
        // and the known watch at -50.
        BleManager.NEARBY.add(new BleDevice(device("AA:BB:CC:DD:EE:02", "Band-2"), -90, null, 0));
        BleManager.NEARBY.add(new BleDevice(device(MAC, "W327LC"), -50, null, 0));
        SearchBleActivity scan = Robolectric.buildActivity(SearchBleActivity.class, search).setup().get();
        RecyclerView list = (RecyclerView) scan.findViewById(R.id.recyler);
        // The count text reaches 2 while the adapter still holds one row, so the second row is
        // waited for separately.
        await(() -> "2".equals(text(scan, R.id.blenum)));
        assertEquals(0, list.getAdapter().getItemCount() - 1);
        await(() -> list.getAdapter().getItemCount() == 2);
        // getChildAt needs laid-out rows, so the list is laid out before rows are read by
        // position.
        layout(list);
        assertEquals("W327LC", text(list.getChildAt(1), R.id.blename));
        assertEquals(MAC, text(list.getChildAt(1), R.id.blemac));
        // Row 0 is Band-2, reported at -90; its signal icon is checked by the drawable resource it
        // was created from.
        assertEquals(R.drawable.wifi_3, shadowOf(((android.widget.ImageView) list.getChildAt(0).findViewById(R.id.ble_riss)).getDrawable()).getCreatedFromResId());

        tap(list, 1);
        assertTrue(scan.isFinishing());
        await(() -> IMEI.equals(text(screen, R.id.phoneimei)));
        assertEquals(MAC, WearableManager.getInstance().getRemoteDevice().getAddress());
        assertEquals(PHONE, watch.boundPhone);
        // Cleared so later tests start with no queued devices.
        BleManager.NEARBY.clear();
    }

    @Test
    public void anotherWatchPickedWhileLinkedIsLinkedInstead() throws Exception {
        // The known watch is set before the screen opens, so it links while the search screen is
        // open.
        WearableManager.getInstance().setRemoteDevice(device(MAC, "W327LC"));
        BleActivity screen = Robolectric.buildActivity(BleActivity.class).setup().get();
        screen.findViewById(R.id.search_ble).performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        // the known watch links while the search is open
        await(() -> IMEI.equals(text(screen, R.id.phoneimei)));
        BleManager.NEARBY.add(new BleDevice(device("AA:BB:CC:DD:EE:02", "Band-2"), -50, null, 0));
        SearchBleActivity scan = Robolectric.buildActivity(SearchBleActivity.class, search).setup().get();
        RecyclerView list = (RecyclerView) scan.findViewById(R.id.recyler);
        // Only Band-2 is queued, so the adapter's data holds that one entry.
        await(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        layout(list);
        assertEquals("Band-2", text(list.getChildAt(0), R.id.blename));
        // Picking another watch while linked moves the link to it. The link's threads are given
        // time to finish before availability is checked, and the remote device is then Band-2's
        // address.
        tap(list, 0);
        BleManager.NEARBY.clear();
        linkThreadsDone();
        await(() -> WearableManager.getInstance().isAvailable());
        assertEquals("AA:BB:CC:DD:EE:02", WearableManager.getInstance().getRemoteDevice().getAddress());
    }

    @Test
    public void theMePageOpensTheWatchScreen() throws Exception {
        // Kept in mainScreen so closeMain destroys it after the test.
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        // Idling runs pending main-thread work, such as the tab change, so layout_ble exists
        // before it is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.layout_ble).performClick();
        assertEquals(BleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noWatchFoundAndBluetoothOffCloses() throws Exception {
        // Built without an intent and with nothing queued, so the scan finds no watch.
        SearchBleActivity scan = Robolectric.buildActivity(SearchBleActivity.class).setup().get();
        RecyclerView list = (RecyclerView) scan.findViewById(R.id.recyler);
        // The wait is for img_search_ble to leave the list's parent before Bluetooth is switched
        // off.
        await(() -> ((android.view.ViewGroup) list.getParent()).findViewById(R.id.img_search_ble) == null);
        // The state-change broadcast carrying STATE_OFF is what the screen reacts to: it shows the
        // toast and then finishes.
        scan.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        await(() -> "未开启蓝牙，即将关闭".equals(ShadowToast.getTextOfLatestToast()));
        await(scan::isFinishing);
    }

    @Test
    public void aWatchThatFailsTheHandshakeIsShownDisconnected() throws Exception {
        // The app asked for MainService at launch. Robolectric only records that start, so the
        // test takes the intent and creates the service itself.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MainService.class.getName(), service.getComponent().getClassName());
        org.robolectric.android.controller.ServiceController<MainService> link = Robolectric.buildService(MainService.class, service).create();
        // With the handshake refused, connected() still sees the IMEI appear. The link is then
        // shown as broken (连接中断), the IMEI field is reset, and the search button is offered again.
        watch.answersShakeHand = false;
        BleActivity screen = connected();
        await(() -> "连接中断".equals(text(screen, R.id.link_status)));
        assertEquals("未连接", text(screen, R.id.phoneimei));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_ble).getVisibility());
        assertTrue(!WearableManager.getInstance().isAvailable());
        // Destroyed here because the test, not the app's runtime, created the service.
        link.destroy();
    }

    @Test
    public void unbindingFreesTheWatch() throws Exception {
        BleActivity screen = connected();
        assertEquals(PHONE, watch.boundPhone);
        // duankailink is the unbind button. After it, the link shows as broken, the watch has no
        // bound phone and the link is unavailable.
        screen.findViewById(R.id.duankailink).performClick();
        await(() -> "连接中断".equals(text(screen, R.id.link_status)));
        assertNull(watch.boundPhone);
        assertTrue(!WearableManager.getInstance().isAvailable());
        assertNotNull(screen);
    }
}
