/*
 * Response holding device reminder switches, each kept as a string and read as a boolean that is
 * true only when the value is "1". The setters take the raw string, so "0", "" or any other value
 * reads as false.
 */
package com.oblavex.ehealth.network.response.device;

import com.oblavex.mvp.SimpleResponseInfo;

/**
 * 获取设备提醒设置返回类
 */
public class GetDeviceRemindResponseInfo extends SimpleResponseInfo {

    /**
     * 呼叫
     */
    private String callRem;


    /**
     * 来电提醒
     */
    private String theaterMdlRem;

    /**
     * 运动目标提醒
     */
    private String sporttargRem;

    /**
     * 久坐提醒
     */
    private String sedentaryRem;

    /**
     * 未配戴提醒
     */
    private String wearRem;

    /**
     * Switch with no doc comment of its own; it is handled like the others, and only "1" means on.
     */
    private String isOpenSportData;

    /**
     * Each boolean getter calls equals on its field, so a field that was never set throws
     * NullPointerException instead of returning false.
     */
    public boolean getCallRem() {
        return callRem.equals("1");
    }

    /**
     * Setters store the string unchanged; this class has no boolean setters, so callers must pass
     * "1" or "0" themselves.
     */
    public void setCallRem(String callRem) {
        this.callRem = callRem;
    }

    public boolean getTheaterMdlRem() {
        return theaterMdlRem.equals("1");
    }

    public void setTheaterMdlRem(String theaterMdlRem) {
        this.theaterMdlRem = theaterMdlRem;
    }

    public boolean getSporttargRem() {
        return sporttargRem.equals("1");
    }

    public void setSporttargRem(String sporttargRem) {
        this.sporttargRem = sporttargRem;
    }

    public boolean getSedentaryRem() {
        return sedentaryRem.equals("1");
    }

    public void setSedentaryRem(String sedentaryRem) {
        this.sedentaryRem = sedentaryRem;
    }

    public boolean getWearRem() {
        return wearRem.equals("1");
    }

    public void setWearRem(String wearRem) {
        this.wearRem = wearRem;
    }

    public boolean getIsOpenSportData() {
        return isOpenSportData.equals("1");
    }

    public void setIsOpenSportData(String isOpenSportData) {
        this.isOpenSportData = isOpenSportData;
    }
}
