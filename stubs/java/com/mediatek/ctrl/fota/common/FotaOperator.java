// Stand-in for the MediaTek FOTA SDK (not served by any registry): only the members this app calls; a Controller that hands the firmware
// file to the plugged-in watch (WearableManager.Device.onSend with cmd "fota <type>") and passes the watch's
// progress and status reports, and the link state, to the registered callbacks.
package com.mediatek.ctrl.fota.common;

import android.content.Context;

import com.mediatek.wearable.Controller;
import com.mediatek.wearable.WearableManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FotaOperator extends Controller {
    private static FotaOperator instance;
    private final List<IFotaOperatorCallback> callbacks = new CopyOnWriteArrayList<>();

    private FotaOperator() {
        super("FotaOperator", 0);
        WearableManager.getInstance().addController(this);
    }

    public static synchronized FotaOperator getInstance(Context context) {
        if (instance == null) instance = new FotaOperator();
        return instance;
    }

    public boolean registerFotaCallback(IFotaOperatorCallback callback) {
        return callbacks.add(callback);
    }

    /** Status -1 (transfer error) when the file can't be read or the link is down. */
    public void sendFotaFirmwareData(int type, String path) {
        byte[] data = null;
        try {
            data = Files.readAllBytes(new File(path).toPath());
        } catch (IOException ignored) {
        }
        if (data == null || !WearableManager.getInstance().isAvailable()) {
            reportStatus(-1);
        } else {
            send("fota " + type, data, true, true, 0);
        }
    }

    /** Test hook for the Device: transfer progress in percent. */
    public void reportProgress(int percent) {
        for (IFotaOperatorCallback c : callbacks) c.onProgress(percent);
    }

    /** Test hook for the Device: a transfer status (2 sent, 3 updated, negative failures). */
    public void reportStatus(int status) {
        for (IFotaOperatorCallback c : callbacks) c.onStatusReceived(status);
    }

    @Override
    protected void onConnectionStateChange(int state) {
        for (IFotaOperatorCallback c : callbacks) c.onConnectionStateChange(state);
    }
}
