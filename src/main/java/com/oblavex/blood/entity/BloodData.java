/*
 * Holds one blood pressure reading as a serializable bean, with its time text, systolic and
 * diastolic values, level color and type ids, and report summary and link. getX and getY turn the
 * raw pressures into chart line positions with fixed linear formulas. setLongDate reads the time
 * field, so call setTime first.
 */
package com.oblavex.blood.entity;

import com.oblavex.step.util.TimeUtils;

import java.io.Serializable;

public class BloodData implements Serializable {

    private int bloodColor;//血压等级颜色
    private int bloodType;//显示血压类型数据
    private String time;//显示时间
    private float systolicVal;//显示收缩压
    private float diastolicVal;//显示舒张压
    private String aysRptResume;
    private String aysRptUrl;
    private long longDate;

    public long getLongDate() {
        return longDate;
    }

    /**
     * Parses the stored time text with this pattern and divides the result by 1000, truncating.
     * longDate stays 0 until this is called.
     */
    public void setLongDate() {
        longDate = TimeUtils.stringToLong(time, "yyyy-MM-dd HH:mm:ss") / 1000L;
    }

    public int getBloodColor() {
        return bloodColor;
    }

    public void setBloodColor(int bloodColor) {
        this.bloodColor = bloodColor;
    }

    /**
     * 获取Y轴标线位置
     */
    public float getY() {
        return getY(diastolicVal);
    }

    /**
     * Works out to about 1.46 - 0.012 * y. For example, diastolic 80 gives 1.46 - 0.96 = 0.50, and
     * each extra unit moves the line by -0.012.
     */
    private float getY(float y) {
        double m = -1.3800000000000003;//相对图表原点坐标偏移量
        double n = 0.08;//图表原点坐标

        return (float) (-0.012000000000000002 * y + n - m);
    }

    /**
     * 获取X轴标线位置
     */
    public float getX() {
        return (float) getX(systolicVal);
    }
    /**
     * Works out to about 0.006 * s - 0.19, so systolic 120 gives 0.72 - 0.19 = 0.53. getX() passes
     * the raw field, so a negative value is not clamped to 0 here.
     */
    public float getX(float systolicVal) {
        double m = 1.1399999999999988;//相对图表原点坐标偏移量
        double n = 0.95;//图表原点坐标

        return (float) (0.005999999999999994 * systolicVal + n - m);
    }

    public int getBloodType() {
        return bloodType;
    }

    public void setBloodType(int bloodType) {
        this.bloodType = bloodType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public float getSystolicVal() {
        // A negative stored value reads as 0, but the field keeps it and getX/getY still use it.
        return systolicVal<0?0:systolicVal;
    }

    public void setSystolicVal(float systolicVal) {
        this.systolicVal = systolicVal;
    }

    public float getDiastolicVal() {
        return diastolicVal<0?0:diastolicVal;
    }

    public void setDiastolicVal(float diastolicVal) {
        this.diastolicVal = diastolicVal;
    }

    public String getAysRptResume() {
        return aysRptResume;
    }

    public void setAysRptResume(String aysRptResume) {
        this.aysRptResume = aysRptResume;
    }

    public String getAysRptUrl() {

        return aysRptUrl;
    }

    public void setAysRptUrl(String aysRptUrl) {
        this.aysRptUrl = aysRptUrl;
    }
}
