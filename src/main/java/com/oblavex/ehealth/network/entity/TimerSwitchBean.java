package com.oblavex.ehealth.network.entity;

import java.io.Serializable;

/**
 * One timed power on/off setting of the watch: its id, time "HH:mm", type (1 on, 0 off) and state ("1" active).
 */
public class TimerSwitchBean implements Serializable {
    private String id;
    private String time;
    private String type;
    private String state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
