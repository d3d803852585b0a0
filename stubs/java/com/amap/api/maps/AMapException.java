// Stand-in for the AMap SDK (not served by any registry): only the members this app calls; the checked exception of offline downloads.
package com.amap.api.maps;

public class AMapException extends Exception {
    public static final String ERROR_INVALID_PARAMETER = "无效的参数 - IllegalArgumentException";

    public AMapException(String message) {
        super(message);
    }
}
