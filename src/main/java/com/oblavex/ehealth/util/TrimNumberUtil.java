package com.oblavex.ehealth.util;

/**
 * Normalises phone numbers typed or picked from the phone book.
 */
public class TrimNumberUtil {

    /**
     * Drops spaces, dashes and brackets and a leading +86 / 0086 country code:
     * "+86 138-0013-8000" gives "13800138000". Null stays null.
     */
    public static String trimTelNum(String tel) {
        if (tel == null) {
            return null;
        }
        String num = tel.replaceAll("[\\s\\-()]", "");
        if (num.startsWith("+86")) {
            num = num.substring(3);
        } else if (num.startsWith("0086")) {
            num = num.substring(4);
        }
        return num;
    }
}
