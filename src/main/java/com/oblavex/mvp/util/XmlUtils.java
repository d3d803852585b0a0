package com.oblavex.mvp.util;

/**
 * Settings store; the same file as com.oblavex.chatlibrary.chat.XmlUtils, so both see the same keys.
 */
public class XmlUtils {
    public static String get(String key, String def) {
        return com.oblavex.chatlibrary.chat.XmlUtils.get(key, def);
    }

    /** A null value removes the key. */
    public static void put(String key, String value) {
        com.oblavex.chatlibrary.chat.XmlUtils.put(key, value);
    }
}
