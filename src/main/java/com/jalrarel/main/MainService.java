package com.jalrarel.main;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.mediatek.wearable.Controller;
import com.mediatek.wearable.WearableManager;

import java.util.HashSet;

/**
 * The background service of the watch link, started once by MainApplication; it stays running
 * (sticky) so the link outlives the screens. It watches the handshake the link starts when it comes
 * up, and broadcasts ACTION_SHAKE_HAND_FAIL when the watch does not answer it.
 */
public class MainService extends Service {
    public static final String ACTION_SHAKE_HAND_FAIL = "com.jalrarel.shake_hand_fail";
    /** The handshake channel: the phone sends its tag, the watch answers to it. */
    public static final String SHAKE_HAND_TAG = "mtk_shake_hand";
    /** How long the watch has to answer the handshake once the link is up. */
    public static final long SHAKE_HAND_TIMEOUT = 5000;
    private static boolean active;
    private static ShakeHand shakeHand;

    /** True between onCreate and onDestroy. */
    public static boolean isMainServiceActive() {
        return active;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        active = true;
        if (shakeHand == null) {
            shakeHand = new ShakeHand();
        }
        shakeHand.context = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        active = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sends the handshake when the link is up; without an answer in time the link is dropped and
     * the failure broadcast.
     */
    static class ShakeHand extends Controller implements Runnable {
        Context context;
        private Handler handler;

        ShakeHand() {
            super("ShakeHand", 0);
            HashSet<String> tags = new HashSet<>();
            tags.add(SHAKE_HAND_TAG);
            setReceiverTags(tags);
            WearableManager.getInstance().addController(this);
        }

        @Override
        protected void onConnectionStateChange(int state) {
            if (handler != null) {
                handler.removeCallbacks(this);
            }
            if (state == 3) {
                handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(this, SHAKE_HAND_TIMEOUT);
                send(SHAKE_HAND_TAG + " 0 ", new byte[0], true, false, 0);
            }
        }

        @Override
        public void onReceive(byte[] data) {
            if (handler != null) {
                handler.removeCallbacks(this);
            }
        }

        @Override
        public void run() {
            WearableManager.getInstance().disconnect();
            if (active && context != null) {
                context.sendBroadcast(new Intent(ACTION_SHAKE_HAND_FAIL));
            }
        }
    }
}
