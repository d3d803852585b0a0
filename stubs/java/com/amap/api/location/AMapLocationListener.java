// Stand-in for the AMap SDK (not served by any registry): only the members this app calls; receives location fixes.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
