/*
 * Head row of a two-level expandable list. Its children are Item_hr_content rows, and it reports
 * item type 0 and level 0 to the adapter library. It stores the same reading fields as the content
 * row and applies the same seven-level pressure thresholds. It also keeps an expand flag, which
 * isExtand overrides when the row has no children. getBpTypeColor and getHRV both write
 * bloodColor, and getBpTypeColor also overwrites bloodType, so the call order decides what the
 * getters return afterwards.
 */
package com.oblavex.blood.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oblavex.blood.R;

import java.io.Serializable;

public class Item_hr_head extends AbstractExpandableItem<Item_hr_content> implements MultiItemEntity,Serializable {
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
    /**
     * Defaults to 0, and setIsExtand changes it. Its value is only seen through isExtand when
     * sub-items exist.
     */
    private int isExtand=0;

    public int getData1() {
        return data1;
    }

    public void setData1(int data1) {
        this.data1 = data1;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getBloodColor() {
        return bloodColor;
    }

    public void setBloodColor(int bloodColor) {
        this.bloodColor = bloodColor;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        // Fixed at 0, which separates head rows from content rows (type 1) in a multi-type
        // adapter.
        return 0;
    }

    public int isExtand() {
        // Returns 2 whenever getSubItems() is null, whatever was set. Otherwise it returns the
        // stored flag, which is 0 by default.
        return getSubItems()==null?2:isExtand;
    }

    public void setIsExtand(int isExtand) {
        this.isExtand = isExtand;
    }

    public void setBloodType(int bloodType) {
        this.bloodType = bloodType;
    }

    public int getBloodType() {
        return bloodType;
    }

    /**
     * First matching branch wins, so the higher level of the two pressures decides. For example,
     * 125/82 misses the first two branches and matches the third through systolic 120–130 with
     * diastolic at or below 85. Any result overwrites both bloodType and bloodColor with resource
     * ids.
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
     * Treats bloodType as a 0–3 code, each giving a status with the main color. Any other value
     * gives the last status with red_dark, including a string id that getBpTypeColor stored.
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Truncates toward zero, so 140.9 reads as 140, while classification compares the unrounded
     * 140.9.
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
