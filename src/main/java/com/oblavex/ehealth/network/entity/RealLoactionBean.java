/*
 * Holds a position as latitude and longitude strings, plus the address text found for it, and
 * converts the position into the LatLng type of either of two map libraries.
 */
package com.oblavex.ehealth.network.entity;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A position sent for reverse geocoding, and the address (desc) the server found for it.
 */
public class RealLoactionBean implements Serializable {
    @SerializedName("lng")
    private String lng;
    @SerializedName("lat")
    private String lat;
    @SerializedName("desc")
    private String desc;

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public com.amap.api.maps.model.LatLng getLaLng() {
        // Both converters parse the strings on every call; a null lat or lng makes
        // Double.parseDouble throw NullPointerException, and a non-numeric one throws
        // NumberFormatException.
        return new com.amap.api.maps.model.LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
    }

    /**
     * Same values in the same latitude-then-longitude order, for the Google Maps type.
     */
    public LatLng getGoogleLaLng() {
        return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
    }
}
