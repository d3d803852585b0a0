// Stand-in for the AMap SDK (not served by any registry): only the members this app calls; there is no map server, so a download is accepted and never progresses.
package com.amap.api.maps.offlinemap;

import com.amap.api.maps.AMapException;

public class OfflineMapManager {
    public void downloadByCityCode(String cityCode) throws AMapException {
        if (cityCode == null || cityCode.isEmpty()) throw new AMapException(AMapException.ERROR_INVALID_PARAMETER);
    }
}
