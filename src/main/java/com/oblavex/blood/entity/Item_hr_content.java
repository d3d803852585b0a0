/*
 * Content row of a two-level list, reporting item type 1 to the adapter library. getBpTypeColor
 * sorts the stored pressures into one of seven levels and records the level's text and color ids
 * in bloodType and bloodColor. getHRV reads bloodType as a 0–3 HRV status code and picks a status
 * text. Both methods write bloodColor, and getBpTypeColor also writes bloodType, so whichever runs
 * last decides what getBloodColor and a later getHRV see.
 */
package com.oblavex.blood.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oblavex.blood.R;

public class Item_hr_content implements MultiItemEntity {
    private String date;
    private int bloodColor;//血压等级颜色
    private int bloodType;//显示血压类型数据
    private String time;//显示时间
    private float systolicVal;//显示收缩压
    private float diastolicVal;//显示舒张压
    private String aysRptResume;
    private String aysRptUrl;
    private int data1;
    private String fileId;

    @Override
    public String toString() {
        return "Item_hr_content{" +
                "time='" + time + '\'' +
                '}';
    }

    @Override
    public int getItemType() {
        // Fixed at 1, which tells a multi-type adapter to lay this out as a content row.
        return 1;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getData1() {
        return data1;
    }

    public void setData1(int data1) {
        this.data1 = data1;
    }

    public void setBloodColor(int bloodColor) {
        this.bloodColor = bloodColor;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getBloodType() {
        return bloodType;
    }

    /**
     * Checks run in order and the first match wins. In practice the higher level of the two
     * pressures decides. For example, 135/95 fails the 130–140 branch because 95 > 90, then
     * matches the next branch through diastolic 90–100. A reading of 85/70 is not hypotension,
     * because both values must be at or below their limits, so it falls to the second branch.
     * Classification uses the unrounded float values.
     */
    public int getBpTypeColor() {
        int tag;
        if (90f >= systolicVal && 60f >= diastolicVal) {//低血压
            bloodType=R.string.hypotension;
            bloodColor = R.color.dixueya;
            tag = R.drawable.item_br_dihy;
        } else if ((90f < systolicVal && systolicVal <= 120f && diastolicVal <= 80f) || (60f < diastolicVal && diastolicVal <= 80f && systolicVal <= 120f)) {
            bloodType=R.string.lixiang;
            bloodColor = R.color.lixiang;
            tag = R.drawable.item_br_lixiang;
        } else if ((120f < systolicVal && systolicVal <= 130f && diastolicVal <= 85f) || (80f < diastolicVal && diastolicVal <= 85f && systolicVal <= 130f)) {
            bloodType=R.string.normal;
            bloodColor = R.color.zhengc;
            tag = R.drawable.item_br_nomal;
        } else if ((130f < systolicVal && systolicVal <= 140f && diastolicVal <= 90f) || (85f < diastolicVal && diastolicVal <= 90f && systolicVal <= 140f)) { //正常偏高血压
            bloodType=R.string.normalhigh;
            bloodColor = R.color.zhengcpiangao;
            tag = R.drawable.item_br_prehy;
        } else if ((140f < systolicVal && systolicVal <= 160f && diastolicVal <= 100f) || (90f < diastolicVal && diastolicVal <= 100f && systolicVal <= 160f)) { //轻度高血压
            bloodType=R.string.prehypertension;
            bloodColor = R.color.qindugaoxueya;
            tag = R.drawable.item_br_qinprehy;
        } else if ((160f < systolicVal && systolicVal <= 180f && diastolicVal <= 110f) || (100f < diastolicVal && diastolicVal <= 110f && systolicVal <= 180f)) {//中度高血压
            bloodType=R.string.zhonggao;
            bloodColor = R.color.gaoxueyaqian;
            tag = R.drawable.item_br_zhongprehy;
        } else {//高血压
            bloodType=R.string.hypertension;
            bloodColor = R.color.gaoxueya;
            tag = R.drawable.item_br_hyper;
        }
        return tag;
    }

    /**
     * Codes 0 to 3 each give their own status with the main color. Any other value, including a
     * resource id left by getBpTypeColor, gives the last status with red_dark.
     */
    public int getHRV() {

        int resId;
        if (bloodType == 1) {
            bloodColor = R.color.main;
            resId = R.string.hrv_status_excited;
        }  else if (bloodType == 2) {
            bloodColor = R.color.main;
            resId = R.string.hrv_status_good;
        } else if(bloodType == 3){
            bloodColor = R.color.main;
            resId = R.string.hrv_status_stressed;
        }else if(bloodType == 0){
            bloodColor = R.color.main;
            resId = R.string.hrv_status_normal;
        }else {
            bloodColor = R.color.red_dark;
            resId = R.string.hrv_status_depressed;
        }
        return resId;
    }

    public void setBloodType(int bloodType) {
        this.bloodType = bloodType;
    }

    public int getBloodColor() {
        return bloodColor;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Casts toward zero, so 119.7 is shown as 119, while getBpTypeColor still compares 119.7.
     */
    public int getSystolicVal() {
        return (int) systolicVal;
    }

    public void setSystolicVal(float systolicVal) {
        this.systolicVal = systolicVal;
    }

    public int getDiastolicVal() {
        return (int) diastolicVal;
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
