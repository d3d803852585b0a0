/*
 * Starts the main screen, either with adverts inserted into the server or with the server stopped,
 * and checks the health tab. It checks which banner pages appear, which of them open a link, and
 * that a shown advert's image is saved. It also checks that each tile starts its screen only while
 * a device is chosen, and that the af tile does so only after setIsFib(1). start() keeps the
 * activity controller so that the @After method can tear the screen down.
 */
package com.oblavex.ehealth.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.ui.MainActivity;
import com.oblavex.ehealth.ui.activity.health.AfActivity;
import com.oblavex.ehealth.ui.activity.health.BloodOhistoryActivity;
import com.oblavex.ehealth.ui.activity.health.NewSleepActivity;
import com.oblavex.ehealth.ui.activity.health.bs.BloodSugarActivity;
import com.stx.xhb.xbanner.XBanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The health tab of the main screen: the server's banner adverts and the tiles. */
@RunWith(RobolectricTestRunner.class)
public class HealthTabTest extends HealthTestBase {

    /**
     * Builds one advert record whose image name and URL derive from the id, with the image itself
     * as Base64 text, and inserts it into the server's ads table.
     */
    private void ad(String id, String type, String link) {
        JsonObject ad = new JsonObject();
        ad.addProperty("advertId", id);
        ad.addProperty("advertType", type);
        ad.addProperty("imgMName", id + ".png");
        ad.addProperty("imgMUrl", "http://127.0.0.1:8080/GTAMP/AdvertImgs/" + id + "/" + id + ".png");
        ad.addProperty("advertUrl", link);
        ad.addProperty("image", java.util.Base64.getEncoder().encodeToString(("image of " + id).getBytes()));
        server.insert("ads", ad);
    }

    /**
     * Counts only the banner's ImageView children, one per shown page; any other child is not
     * counted.
     */
    private static int pages(XBanner banner) {
        int n = 0;
        for (int i = 0; i < banner.getChildCount(); i++) {
            n += banner.getChildAt(i) instanceof android.widget.ImageView ? 1 : 0;
        }
        return n;
    }

    @Test
    public void bannerShowsTheServersAdvertsAndOpensTheirLinks() throws Exception {
        ad("11", "4", "http://shop.example/watch");
        ad("12", "1", "http://shop.example/screensaver");
        ad("13", "4", "");
        Activity main = start();
        XBanner banner = (XBanner) main.findViewById(R.id.xbanner);
        // Three adverts yield two pages: the first page opens its link, and the second starts
        // nothing.
        TestEnv.await(() -> pages(banner) == 2);
        ((ViewGroup) banner).getChildAt(0).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals("http://shop.example/watch", link.getDataString());
        ((ViewGroup) banner).getChildAt(1).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // the shown advert's image is kept for the next start
        java.io.File kept = new java.io.File(com.oblavex.ehealth.app.MainApplication.AD_FILE, "11.png");
        // 11.png is the first advert's image name under AD_FILE. The file appears some time after
        // the page is shown, so the test waits for it.
        TestEnv.await(kept::exists);
    }

    @Test
    public void bannerFallsBackToTheBundledImages() throws Exception {
        server.stop();
        Activity main = start();
        XBanner banner = (XBanner) main.findViewById(R.id.xbanner);
        // With no server reply, the banner shows three pages, and none of them opens anything.
        TestEnv.await(() -> pages(banner) == 3);
        ((ViewGroup) banner).getChildAt(0).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void tilesOpenTheirScreensAfterTheDeviceCheck() throws Exception {
        Activity main = start();
        open(main, R.id.ecg_layout, BloodOhistoryActivity.class);
        open(main, R.id.sleep_layout, NewSleepActivity.class);
        open(main, R.id.bs_layout, BloodSugarActivity.class);
        main.findViewById(R.id.af_layout).performClick();
        TestEnv.settle();
        // Without setIsFib(1), the af tile starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        device.setIsFib(1);
        open(main, R.id.af_layout, AfActivity.class);
        // no watch chosen: the device check stops the tile
        DeviceList.setUser(null);
        main.findViewById(R.id.sleep_layout).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // A dialog is left showing instead.
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
    }

    private ActivityController<MainActivity> main;

    @After
    public void closeMain() {
        // JUnit runs this before the base class's @After, so the screen is destroyed while the
        // server still runs. main is set by start(), which every test here calls.
        main.pause().stop().destroy();
    }

    private Activity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Drops whatever the main screen started during setup, so open() and the null checks see
        // only activities started by a click.
        shadowOf(main.get()).clearNextStartedActivities();
        return main.get();
    }

    private static void open(Activity main, int tile, Class<?> screen) {
        View v = main.findViewById(tile);
        v.performClick();
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
