package com.oblavex.chatlibrary.chat;

import android.os.Build;

/** Phone quirks of the chat screen. */
public class PhoneUtils {
    /** vivo phones report the microphone permission as granted while they block it. */
    public static boolean isSBvivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
