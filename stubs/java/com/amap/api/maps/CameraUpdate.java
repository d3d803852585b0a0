// Stand-in for the AMap SDK (not served by any registry): only the members this app calls; a new camera position or a new target keeping zoom, tilt and bearing.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLng target;

    CameraUpdate(CameraPosition position, LatLng target) {
        this.position = position;
        this.target = target;
    }

    CameraPosition apply(CameraPosition current) {
        if (position != null) return position;
        if (target == null) return current;
        return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
    }
}
