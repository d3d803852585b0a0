// Stand-in for ShareSDK (not served by any registry): only the members this app calls; no sign-in service is reachable, so showUser
// answers on the main looper with the user held in getDb() (put there by PlatformDb.putUser), or with onError.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.getUserId() != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.data.clear();
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public void showUser(String account) {
        final PlatformActionListener l = listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isAuthValid()) {
                l.onComplete(this, ACTION_USER_INFOR, new HashMap<>(db.data));
            } else {
                l.onError(this, ACTION_USER_INFOR, new Throwable("no sign-in service"));
            }
        });
    }
}
