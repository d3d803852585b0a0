/*
 * Aggregate request with command "10170" that bundles five setting blocks (health reminder,
 * sedentary reminder, heart rate, afib and blood pressure) plus a whitelist flag. Each block is
 * built and filled separately, then attached through its setter. The blocks apply their own
 * defaults in their setters, and this class only holds the references.
 */
package com.oblavex.ehealth.network.request.device;

import com.oblavex.mvp.SimpleRequestInfo;

public class DeviceSettingRequestInfo extends SimpleRequestInfo {
    /**
     * Kept as a raw string, with no conversion done here.
     */
    private String isWhiteList;
    private HealthSettingRequestInfo healthSetting;//健康提醒设置
    private SedentaryRequestInfo sedentaryRemSetting;//久坐提醒
    private HrSettingRequestInfo heartSetting;      //心率监测设置
    private AfsettingRequestinfo afibSetting;       //房颤监测设置
    private BloodPressSettingRequestInfo bloodPressSetting;//血压检测设置


    public DeviceSettingRequestInfo() {
        setCommand("10170");
    }

    public AfsettingRequestinfo getAfibSetting() {
        return afibSetting;
    }

    public void setAfibSetting(AfsettingRequestinfo afibSetting) {
        this.afibSetting = afibSetting;
    }

    public String getIsWhiteList() {
        return isWhiteList;
    }

    public void setIsWhiteList(String isWhiteList) {
        this.isWhiteList = isWhiteList;
    }

    /**
     * Alias of getAfibSetting: both accessor pairs read and write the same afibSetting field, so a
     * value set through either pair is seen by the other.
     */
    public AfsettingRequestinfo getAfSetting() {
        return afibSetting;
    }

    public void setAfSetting(AfsettingRequestinfo afSetting) {
        this.afibSetting = afSetting;
    }

    public HealthSettingRequestInfo getHealthSetting() {
        return healthSetting;
    }

    public void setHealthSetting(HealthSettingRequestInfo healthSetting) {
        this.healthSetting = healthSetting;
    }


    public SedentaryRequestInfo getSedentaryRemSetting() {
        return sedentaryRemSetting;
    }

    public void setSedentaryRemSetting(SedentaryRequestInfo sedentaryRemSetting) {
        this.sedentaryRemSetting = sedentaryRemSetting;
    }

    public HrSettingRequestInfo getHeartSetting() {
        return heartSetting;
    }

    public void setHeartSetting(HrSettingRequestInfo heartSetting) {
        this.heartSetting = heartSetting;
    }

    public BloodPressSettingRequestInfo getBloodPressSetting() {
        return bloodPressSetting;
    }

    public void setBloodPressSetting(BloodPressSettingRequestInfo bloodPressSetting) {
        this.bloodPressSetting = bloodPressSetting;
    }
}
