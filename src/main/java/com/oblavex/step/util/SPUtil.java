/*
 * Stores and reads step-module settings in the private SharedPreferences file step_config. Each
 * call picks the typed put or get from the runtime type of the value or default.
 */
package com.oblavex.step.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The step module's settings (profile, goal), kept in SharedPreferences by type of the value.
 */
public class SPUtil {
    private static final String FILE_NAME = "step_config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Integer, Boolean, Long and Float keep their type. Anything else is stored as its
        // toString text, and null is stored as a null string, which SharedPreferences treats as
        // removing the key.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    /** The stored value of key, read as the type of def (def when absent). */
    public static Object get(Context context, String key, Object def) {
        SharedPreferences sp = sp(context);
        // def must match the stored type: after put(ctx, "goal", 8000), get(ctx, "goal", "0")
        // throws ClassCastException. A null def reads a string, and a def of another type, such as
        // Double, fails the String cast.
        if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            return sp.getFloat(key, (Float) def);
        }
        return sp.getString(key, (String) def);
    }

    public static boolean contains(Context context, String key) {
        return sp(context).contains(key);
    }
}
