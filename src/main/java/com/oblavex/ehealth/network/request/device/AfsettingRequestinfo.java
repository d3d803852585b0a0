/*
 * Holds an automatic-check flag, a check interval in minutes and a list of TimeRange windows;
 * DeviceSettingRequestInfo nests it as its afib setting.
 */
package com.oblavex.ehealth.network.request.device;

import java.util.List;

public class AfsettingRequestinfo {
   private  String isAuto;     //是否自动检测 0否  1是
    private String period;      //检测间隔 单位min

    public void setIsAuto(String isAuto) {
        this.isAuto = isAuto;
    }

    public List<TimeRange> getTimeRangeList() {
        return timeRangeList;
    }

    public void setTimeRangeList(List<TimeRange> timeRangeList) {
        this.timeRangeList = timeRangeList;
    }

    private List<TimeRange> timeRangeList;


    public String getIsAuto() {
        return isAuto;
    }

    /**
     * The boolean overload stores "1" for true and "0" for false, while the String overload above
     * stores its argument unchanged.
     */
    public void setIsAuto(boolean isAuto) {
        this.isAuto = isAuto?"1":"0";
    }


    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
