/*
 * Serializable Gson record of one reported position: lat and lng as strings, plus time, battery
 * and type. Two coordinate objects, one for each map library, are built lazily from those strings
 * and cached after the first call, so a later setLat or setLng does not reach a coordinate that
 * was already built. Equality and hashing use only lat, lng and time, while preDistance and
 * address carry no @SerializedName.
 */
package com.oblavex.ehealth.network.entity;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationBean implements Serializable {
    @SerializedName("lng")
    private String lng;
    @SerializedName("lat")
    private String lat;
    @SerializedName("time")
    private String time;
    @SerializedName("battery")
    private String battery;
    @SerializedName("type")
    private String type;

    /**
     * Cache for getLaLng; it stays null until first requested, unless setLatLng replaces it
     * directly.
     */
    private com.amap.api.maps.model.LatLng latLng;
    /**
     * Cache for getGoogleLaLng; it has no setter, so it is only ever built from lat and lng.
     */
    private LatLng googlelatLng;

    private double preDistance;
    private String address;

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getPreDistance() {
        return preDistance;
    }

    public void setPreDistance(double preDistance) {
        this.preDistance = preDistance;
    }

    public com.amap.api.maps.model.LatLng getLaLng() {
        // Parses lat and lng on the first call; for example, "22.5" and "114.0" give LatLng(22.5,
        // 114.0). A null or non-numeric string makes Double.parseDouble throw, and nothing is
        // cached in that case.
        if (latLng == null) {
            latLng = new com.amap.api.maps.model.LatLng(Double.parseDouble(getLat()), Double.parseDouble(getLng()));
        }
        return latLng;
    }

    public LatLng getGoogleLaLng() {
        // Same lazy parse as getLaLng, passing latitude first and then longitude.
        if (googlelatLng == null) {
            googlelatLng = new LatLng(Double.parseDouble(getLat()), Double.parseDouble(getLng()));
        }
        return googlelatLng;
    }

    public void setLatLng(com.amap.api.maps.model.LatLng latLng) {
        this.latLng = latLng;
    }

    @Override
    public boolean equals(Object obj) {
        // Two beans are equal when lat, lng and time match as strings, so "22.50" and "22.5" count
        // as different; otherwise the method falls back to identity.
        if (obj instanceof LocationBean) {
            LocationBean other = (LocationBean) obj;
            if (this.lat.equals(other.getLat()) && lng.equals(other.getLng()) && other.getTime().equals
                    (getTime())) {
                return true;
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, counting null as 0, so equal beans
        // hash alike in sets and maps.
        int result = lat != null ? lat.hashCode() : 0;
        result = 31 * result + (lng != null ? lng.hashCode() : 0);
        result = 31 * result + (time != null ? time.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints only the three fields that define equality.
        return "{" +
                "lng='" + lng + '\'' +
                ", lat='" + lat + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
