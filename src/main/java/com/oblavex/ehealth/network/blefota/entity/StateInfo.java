package com.oblavex.ehealth.network.blefota.entity;

/**
 * 升级状态: the state (e.g. 4 downloaded) reached for the update cid.
 */
public class StateInfo {
    private String cid;
    private int state;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
