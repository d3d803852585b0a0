/*
 * Holds one sleep segment as start and end timestamp strings and a raw type code, which getType
 * maps onto the TYPE_ constants. The two epoch fields stay zero until setLongStartTime and
 * setLongEndTime are called. Each of those parses the string held at that moment, so it must run
 * after the matching string setter.
 */
package com.oblavex.ehealth.network.entity;

import com.oblavex.step.util.TimeUtils;

import java.io.Serializable;

public class SleepDetailBean implements Serializable {

    public final static int TYPE_DEEP =0;
    public final static int TYPE_LIGHT =1;
    public final static int TYPE_WAKE =2;

    private int type;

    // raw type 1 is reported as deep sleep, every other value as wake
    public int getType(){
        return type == 1 ? TYPE_DEEP : TYPE_WAKE;
    }

    public void setType(int type){
        this.type =type;
    }


    private String startTime;
    private String endTime;

    public void setLongEndTime(){
        // Integer division by 1000 drops the remainder, so a parsed value of 1700000000999 is
        // stored as 1700000000.
        longEndTime = TimeUtils.stringToLong(endTime,"yyyy-MM-dd HH:mm:ss")/1000;
    }

    public void setLongStartTime(){
        longStartTime = TimeUtils.stringToLong(startTime,"yyyy-MM-dd HH:mm:ss")/1000;
    }

    private long longEndTime;
    private long longStartTime;

    public long getLongEndTime() {
        return longEndTime;
    }

    public long getLongStartTime() {
        return longStartTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        // Only startTime is printed; endTime, the type and both epoch fields are left out.
        return "SleepDetailBean{" +
                "startTime='" + startTime + '\'' +
                '}';
    }
}
