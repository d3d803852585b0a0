package com.oblavex.chatlibrary.chat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store (one SharedPreferences file, also used by com.oblavex.mvp.util.XmlUtils).
 */
public class XmlUtils {
    public static final String FILE = "ehealth_settings";

    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String get(String key, String def) {
        return prefs().getString(key, def);
    }

    /** A null value removes the key. */
    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
