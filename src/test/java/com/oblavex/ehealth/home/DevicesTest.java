/*
 * Drives the device screens against the server. It covers binding watches and a base station by
 * code, the list's current device, switching, unbinding and refreshing. It also covers a join
 * request for someone else's device, handing a device over before leaving it, and a QR code read
 * from a built camera frame. Each test checks both the screens and the server's devices, family
 * and applies records. Started intents are read back from the shared started-activity queue, so
 * each check must run before a later start could answer it.
 */
package com.oblavex.ehealth.home;

import static com.oblavex.ehealth.TestEnv.awaitDialog;
import static com.oblavex.ehealth.TestEnv.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.ui.MainActivity;
import com.oblavex.ehealth.ui.activity.MipcaActivityCapture;
import com.oblavex.ehealth.ui.activity.home.DeviceListActivity;
import com.oblavex.ehealth.ui.activity.home.setting.PermissionTransferActivity;
import com.oblavex.ehealth.ui.activity.home.setting.RelatedActivity;
import com.oblavex.ehealth.ui.activity.home.setting.SettingInfoActivity;
import com.oblavex.ehealth.ui.activity.login.BindActivity;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.util.XmlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Binding devices (typed or scanned), the device list, switching and unbinding, handing a device over. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest extends HomeTestBase {

    /** BindActivity: the code, then nickname and role (first entry, "father") in the dialog, then bind. */
    private BindActivity bind(String code, String nick) {
        // Opens a fresh BindActivity on each call. The nickname dialog appears only after the bind
        // button is pressed.
        BindActivity screen = open(BindActivity.class, null);
        ((EditText) screen.findViewById(R.id.code)).setText(code);
        screen.findViewById(R.id.bind).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nick)).setText(nick);
        dialog.findViewById(R.id.dialog_confirm).performClick();
        return screen;
    }

    private RecyclerView list(DeviceListActivity screen, int rows) throws Exception {
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.devices);
        // Waits for the row count, because the list fills from the server asynchronously.
        TestEnv.await(() -> count(rv) == rows);
        return rv;
    }

    @Test
    public void bindTwoSwitchBetweenThemUnbindOne() throws Exception {
        for (String code : Arrays.asList("865500000000041", "865500000000042")) {
            BindActivity screen = bind(code, "Dad");
            // Binding finishes asynchronously, and its end is marked by the next screen being
            // started.
            TestEnv.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
            Intent info = next(screen, SettingInfoActivity.class);
            assertEquals(code, info.getStringExtra("IMEI"));
            assertTrue(info.getBooleanExtra("isBinding", false));
        }
        // The user who bound the second watch is stored as its administrator.
        assertEquals("1", server.find("family", "imei", "865500000000042", "user_phone", ME).get("is_admin").getAsString());

        DeviceListActivity screen = open(DeviceListActivity.class, null);
        RecyclerView rv = list(screen, 2);
        // The first watch bound stays the current device.
        assertEquals("865500000000041", DeviceList.getUser().getImei());
        assertEquals("865500000000042", ((TextView) row(rv, 1).findViewById(R.id.device_sn)).getText().toString());

        row(rv, 1).findViewById(R.id.switch_btn).performClick();
        assertEquals("865500000000042", DeviceList.getUser().getImei());
        // Switching also stores the new device's id in preferences under DEVICE_ID.
        assertEquals(DeviceList.getUser().getId(), XmlUtils.get(CacheConstants.DEVICE_ID, ""));

        // Row 0 is the first watch, not the current one. Unbinding it deletes its device record
        // and leaves the other watch current.
        row(rv, 0).findViewById(R.id.unbind_btn).performClick();
        confirm();
        awaitDialog(RuntimeEnvironment.getApplication().getString(R.string.unbind_success));
        list(screen, 1);
        assertNull(server.find("devices", "imei", "865500000000041"));
        assertEquals("865500000000042", ((TextView) row(rv, 0).findViewById(R.id.device_sn)).getText().toString());
        assertEquals("865500000000042", DeviceList.getUser().getImei());
    }

    /** A watch code while a base station stands alone in the list: RelatedActivity binds it apart, or pairs the two. */
    @Test
    public void aWatchIsBoundApartFromOrPairedWithALoneBaseStation() throws Exception {
        BindActivity station = bind("BS0000071", "Dad");
        TestEnv.await(() -> shadowOf(station).peekNextStartedActivity() != null);
        Constants.User.getInstance().setB_g("1");
        open(MainActivity.class, null);
        // The base station must be in DeviceList before the next bind, which then hands over to
        // RelatedActivity.
        TestEnv.await(() -> DeviceList.getList() != null && DeviceList.getList().size() == 1);

        RelatedActivity apart = related(bind("865500000000071", "Dad"));
        apart.findViewById(R.id.btn_unrelated).performClick();
        TestEnv.await(() -> shadowOf(apart).peekNextStartedActivity() != null);
        assertEquals("865500000000071", next(apart, SettingInfoActivity.class).getStringExtra("IMEI"));
        // A watch bound apart gets an empty serialNumber on the server.
        assertEquals("", server.find("devices", "imei", "865500000000071").get("serialNumber").getAsString());

        RelatedActivity pair = related(bind("865500000000072", "Dad"));
        row((RecyclerView) pair.findViewById(R.id.recyclerView), 0).findViewById(R.id.btn_related).performClick();
        TestEnv.await(pair::isFinishing);
        // Pairing writes the watch's IMEI into the base station's record and adds the user to the
        // watch's family.
        assertEquals("865500000000072", server.find("devices", "serialNumber", "BS0000071").get("imei").getAsString());
        assertNotNull(server.find("family", "imei", "865500000000072", "user_phone", ME));
    }

    /** The screen BindActivity hands over to, showing the lone base station. */
    private RelatedActivity related(BindActivity bind) throws Exception {
        RelatedActivity screen = open(RelatedActivity.class, next(bind, RelatedActivity.class));
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.recyclerView);
        TestEnv.await(() -> count(rv) == 1);
        // Drops the intents started so far, so the caller's wait for a started activity is met
        // only by what its button starts.
        shadowOf(screen).clearNextStartedActivities();
        assertEquals("BS0000071", ((TextView) row(rv, 0).findViewById(R.id.device_sn)).getText().toString());
        return screen;
    }

    @Test
    public void refreshingTheListShowsADeviceSharedMeanwhile() throws Exception {
        deviceOf(ME, "865500000000073", "Dad");
        DeviceListActivity screen = open(DeviceListActivity.class, null);
        list(screen, 1);
        deviceOf("13900000003", "865500000000074", "Mum");
        // After the first load, the user joins another user's device, and the refresh button must
        // bring it in as row 1.
        member("865500000000074", ME, "Son", "3", "0");
        screen.findViewById(R.id.right).performClick();
        RecyclerView rv = list(screen, 2);
        assertEquals("865500000000074", ((TextView) row(rv, 1).findViewById(R.id.device_sn)).getText().toString());
    }

    @Test
    public void bindingADeviceSomeoneElseHoldsSendsAJoinRequest() throws Exception {
        deviceOf("13900000001", "865500000000043", "Mum");
        bind("865500000000043", "Son");
        // The device already belongs to another user, so binding becomes a request: an applies
        // record in state 0 and no family record yet.
        awaitDialog(RuntimeEnvironment.getApplication().getString(R.string.bind_apply));
        assertEquals("0", server.find("applies", "imei", "865500000000043", "user_phone", ME).get("state").getAsString());
        assertNull(server.find("family", "imei", "865500000000043", "user_phone", ME));
    }

    @Test
    public void theAdministratorHandsTheDeviceOverBeforeLeavingIt() throws Exception {
        deviceOf(ME, "865500000000044", "Dad");
        member("865500000000044", "13900000002", "Mum", "2", "0");
        DeviceListActivity screen = open(DeviceListActivity.class, null);
        RecyclerView rv = list(screen, 1);
        row(rv, 0).findViewById(R.id.unbind_btn).performClick();
        confirm();
        // An administrator whose device has another member gets an error. Confirming it starts a
        // result-returning screen for picking a successor, with the IMEI passed as the Imei extra.
        awaitDialog(RuntimeEnvironment.getApplication().getString(R.string.unbind_error));
        confirm();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("865500000000044", pick.getStringExtra("Imei"));

        PermissionTransferActivity transfer = open(PermissionTransferActivity.class, pick);
        RecyclerView members = (RecyclerView) transfer.findViewById(R.id.transfer_list);
        TestEnv.await(() -> count(members) == 1);
        assertEquals("Mum", ((TextView) row(members, 0).findViewById(R.id.name)).getText().toString());
        // Selecting the member's header row and then pressing the right button moves ownership to
        // that member on the server.
        row(members, 0).findViewById(R.id.linear_header).performClick();
        transfer.findViewById(R.id.right).performClick();
        TestEnv.await(transfer::isFinishing);
        assertEquals("13900000002", server.find("devices", "imei", "865500000000044").get("user_phone").getAsString());

        // Hands the transfer's result back to the list screen, which then removes the user from
        // the family while the device record stays.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(transfer).getResultIntent());
        TestEnv.await(() -> server.find("family", "imei", "865500000000044", "user_phone", ME) == null);
        assertNotNull(server.find("devices", "imei", "865500000000044"));
    }

    @Test
    public void aScannedCodeFillsTheBindScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BindActivity screen = open(BindActivity.class, null);
        screen.findViewById(R.id.scan).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());

        MipcaActivityCapture capture = open(MipcaActivityCapture.class, scan);
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A frame of zero bytes, in the NV21 size of width × height × 3 / 2, holds no code, so
        // capture keeps running.
        capture.onPreviewFrame(new byte[size.width * size.height * 3 / 2], camera);
        assertTrue(!capture.isFinishing());
        capture.onPreviewFrame(frame("http://watch.example/bind?imei=865500000000045", size), camera);
        assertTrue(capture.isFinishing());
        // A decoded code finishes capture with RESULT_OK and passes the result back in an intent.
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        // The bind screen takes the imei value out of the scanned URL.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        assertEquals("865500000000045", ((EditText) screen.findViewById(R.id.code)).getText().toString());
    }

    /** A camera frame (NV21) showing the QR code of text on a white ground. */
    private static byte[] frame(String text, Camera.Size size) throws Exception {
        // Leaves a 20-pixel margin on the shorter side. A 640 × 480 preview, for example, would
        // give a 440-pixel code spanning pixels 20 to 459.
        int side = Math.min(size.width, size.height) - 40;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] yuv = new byte[size.width * size.height * 3 / 2];
        // The chroma bytes after the luma plane stay at 128, which means no colour; the loop below
        // writes only the width × height luma bytes.
        Arrays.fill(yuv, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // A pixel is dark only inside the code square, offset by the 20-pixel margin,
                // where the matrix bit is set. Every other pixel is white (255).
                boolean dark = x >= 20 && y >= 20 && x - 20 < side && y - 20 < side && qr.get(x - 20, y - 20);
                yuv[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return yuv;
    }
}
