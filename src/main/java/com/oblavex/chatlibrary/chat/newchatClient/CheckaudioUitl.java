/*
 * Asks the system at call time and only reads the current grant state; it never requests the
 * permission.
 */
package com.oblavex.chatlibrary.chat.newchatClient;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/** Whether the app may record audio. */
public class CheckaudioUitl {
    public static boolean isHasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }
}
