package com.oblavex.ehealth.location;

import android.app.Dialog;

import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.TestEnv;

import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.pedant.SweetAlert.SweetAlertDialog;
import stubserver.BackendServer;

/** What the location tests share: a signed-in user whose chosen device is a watch, and the dialogs shown. */
final class Watch {
    static final String IMEI = "865000000000009";

    private Watch() {
    }

    static BackendServer start() throws Exception {
        BackendServer server = TestEnv.startBackend();
        TestEnv.signIn(server, "13800000009", "secret9");
        BindDeviceBean watch = new BindDeviceBean();
        watch.setImei(IMEI);
        DeviceList.setUser(watch);
        return server;
    }

    static void stop(BackendServer server) {
        server.stop();
        DeviceList.setUser(null);
    }

    /** "yyyy-MM-dd " of today, daysAgo days back, followed by hms. */
    static String day(int daysAgo, String hms) {
        return new SimpleDateFormat("yyyy-MM-dd ").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L)) + hms;
    }

    /** Whether a SweetAlert dialog with this title is showing. */
    static boolean alert(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof SweetAlertDialog && d.isShowing() && title.equals(((SweetAlertDialog) d).getTitleText())) {
                return true;
            }
        }
        return false;
    }
}
