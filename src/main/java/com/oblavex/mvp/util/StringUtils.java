package com.oblavex.mvp.util;

import java.security.MessageDigest;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String MD5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Not too simple: 6 to 16 letters and digits, with at least one of each. */
    public static boolean checkPassword(String pwd) {
        return pwd != null && pwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$");
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isTelphone(String s) {
        return s != null && s.matches("^1\\d{10}$");
    }

    public static boolean isEmail(String s) {
        return s != null && s.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    /** An hour or minute padded to two digits ("5" gives "05"). */
    public static String getFitTime(String t) {
        return t != null && t.length() == 1 ? "0" + t : t;
    }
}
