/*
 * Runs a firmware update over the stubbed BLE link: a FotaServer publishes images for W327LC, and
 * the screen from connected offers, downloads and sends the newer one to the simulated watch.
 * confirm waits for a showing SweetAlertDialog with the given title and presses its confirm
 * button, so each test walks the flow's dialogs in order. Each test creates its own FotaServer,
 * which stopFota stops afterwards.
 */
package com.oblavex.ehealth.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.mediatek.wearable.WearableManager;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.ui.activity.home.ble.BleActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import stubserver.FotaServer;

/** A watch on an older firmware is offered the newer one, which is downloaded and sent to it. */
@RunWith(RobolectricTestRunner.class)
public class BleFotaTest extends BleTestBase {
    private FotaServer fota;

    @After
    public void stopFota() {
        fota.stop();
    }

    private static void confirm(String title) throws Exception {
        // A one-element array lets the polling lambda hand the dialog out; the last matching
        // showing dialog wins.
        Dialog[] found = new Dialog[1];
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof SweetAlertDialog && d.isShowing() && title.equals(((SweetAlertDialog) d).getTitleText())) found[0] = d;
            }
            return found[0] != null;
        });
        found[0].findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    @Test
    public void anUpdateFromAnOlderVersionReachesTheWatch() throws Exception {
        byte[] firmware = new byte[5000];
        // A patterned 5000-byte image lets the comparison with what the watch received catch lost
        // or reordered bytes.
        for (int i = 0; i < firmware.length; i++) firmware[i] = (byte) (i * 7);
        // Of the two images published, 1.2 is the one offered, as the first dialog title shows.
        fota = new FotaServer().publish("W327LC", "0.9", new byte[10]).publish("W327LC", "1.2", firmware).start();
        BleActivity screen = connected();
        await(() -> watch.hearts.isEmpty() && !server.received.isEmpty() && !screen.isFinishing()
                && "已连接".equals(text(screen, R.id.link_status)));
        screen.findViewById(R.id.btnfota).performClick();
        confirm("新固件为:1.2");
        confirm("固件获取成功");
        // The download reports exactly one state row to the server, with state 4 and cid 2.
        assertEquals(1, fota.states.size());
        assertEquals(4, fota.states.get(0).get("state").getAsInt());
        assertEquals("2", fota.states.get(0).get("cid").getAsString());

        await(() -> ShadowToast.showedToast("固件发送成功"));
        assertArrayEquals(firmware, watch.firmware);
        confirm("固件已发送完毕，是否通知手表升级?");
        // the transfer's end lets the link go
        await(() -> !WearableManager.getInstance().isAvailable());
    }

    @Test
    public void theWatchRefusingTheFirmwareIsShownAsAFailure() throws Exception {
        fota = new FotaServer().start();
        BleActivity screen = connected();
        await(() -> watch.hearts.isEmpty() && !server.received.isEmpty() && "已连接".equals(text(screen, R.id.link_status)));
        // The watch answers 43 with 1, which the screen reports with the failure toast and never
        // with the success one.
        watch.reply(43, 1);
        await(() -> ShadowToast.showedToast("fota失败"));
        assertEquals(false, ShadowToast.showedToast("fota成功"));
    }
}
