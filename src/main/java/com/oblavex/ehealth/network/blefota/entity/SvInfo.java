/*
 * Plain holder that pairs a long value at with a string did, read and written only through its
 * getters and setters.
 */
package com.oblavex.ehealth.network.blefota.entity;

/**
 * SV信息
 */
public class SvInfo {
    private long at;
    private String did;

    public long getAt() {
        return at;
    }

    public void setAt(long at) {
        this.at = at;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }
}
