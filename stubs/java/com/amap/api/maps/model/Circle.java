// Stand-in for the AMap SDK (not served by any registry): only the members this app calls; a circle's centre and radius in metres.
package com.amap.api.maps.model;

public final class Circle {
    private LatLng center;
    private double radius;

    /** Made by AMap.addCircle. */
    public Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
