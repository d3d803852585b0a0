// Stand-in for the AMap SDK (not served by any registry): only the members this app calls; one city's offline-map entry.
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {
    private String city;
    private String code;
    private long size;
    private int state;
    private int completeCode;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getcompleteCode() {
        return completeCode;
    }

    public void setCompleteCode(int completeCode) {
        this.completeCode = completeCode;
    }
}
