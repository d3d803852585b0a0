/*
 * Checks that the application Robolectric builds from the manifest is MainApplication and that its
 * onCreate ran to the end, judged by the state it leaves behind: one instance behind three static
 * accessors, the storage directories on disk, and MainService started.
 */
package com.oblavex.ehealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalrarel.main.BTNotificationApplication;
import com.jalrarel.main.MainService;
import com.oblavex.ehealth.app.MainApplication;
import com.oblavex.mvp.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The application named by the manifest starts and runs its onCreate to the end. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationFromManifestStarts() {
        // RuntimeEnvironment.getApplication() is the object built from the manifest's application
        // entry, so this fails if the manifest names another class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        MainApplication app = MainApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        // Each static must already hold the same object when onCreate returns.
        assertSame(app, BTNotificationApplication.sInstance);
        assertSame(app, MyApplication.getInstance());
        for (String dir : new String[]{MainApplication.HEAD_IMAGE_FILE, MainApplication.DB_FILE,
                MainApplication.AD_FILE, MainApplication.FOTA_FILE, MyApplication.HRV_FILE}) {
            // The path is the failure message, so a failure names the missing directory.
            assertTrue(dir, new File(dir).isDirectory());
        }
        // getNextStartedService takes the oldest start request not yet taken, so MainService has
        // to be the first service the application starts.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), service.getComponent().getClassName());
    }
}
