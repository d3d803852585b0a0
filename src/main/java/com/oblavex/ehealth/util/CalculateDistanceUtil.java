/*
 * Computes the distance over the surface between two LatLng points on a sphere of EARTH_RADIUS
 * metres, using the haversine formula.
 */
package com.oblavex.ehealth.util;

import com.google.android.gms.maps.model.LatLng;

/**
 * Distances between map points (Google Maps coordinates).
 */
public class CalculateDistanceUtil {
    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * The great-circle distance in metres (haversine).
     */
    public static double getDistance(LatLng start, LatLng end) {
        double lat1 = Math.toRadians(start.latitude);
        double lat2 = Math.toRadians(end.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(end.longitude - start.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // min(1, …) keeps asin within its domain when rounding pushes sqrt(a) above 1. One degree
        // of latitude along a meridian gives a ≈ 7.615e-5 and asin ≈ 0.0087266, which is about
        // 111,319 m.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
