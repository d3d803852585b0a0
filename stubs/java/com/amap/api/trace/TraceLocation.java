// Stand-in for the AMap SDK (not served by any registry): only the members this app calls; one timed point of a track.
package com.amap.api.trace;

public class TraceLocation {
    private double latitude;
    private double longitude;
    private long time;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
