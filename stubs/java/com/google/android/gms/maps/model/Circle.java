// Stand-in for Google Maps, play-services-maps 9.0 API (not served by any registry): only the members this app calls; a circle's centre and radius in metres.
package com.google.android.gms.maps.model;

public final class Circle {
    private LatLng center;
    private double radius;

    /** Made by GoogleMap.addCircle. */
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
