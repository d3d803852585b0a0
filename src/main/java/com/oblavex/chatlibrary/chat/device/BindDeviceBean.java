/*
 * Holds one bound device and its family user as a Gson-mapped, Serializable bean, with an explicit
 * JSON name on most fields. Most string getters turn null or empty into "", so callers get a
 * non-null value, while b_g and deviceHeadImg are returned raw. clone builds an independent copy
 * by passing every field through the full constructor, and toString prints a subset of the raw
 * fields.
 */
package com.oblavex.chatlibrary.chat.device;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BindDeviceBean implements Serializable {
    @SerializedName("id")
    private String id;

    @SerializedName("deviceName")
    private String deviceName = "手表";

    @SerializedName("familyUserName")
    private String familyUserName;

    @SerializedName("familyUserRole")
    private String familyUserRole;

    @SerializedName("familyUserHeadImg")
    private String familyUserHeadImg;

    @SerializedName("serialNumber")
    private String serialNumber;

    @SerializedName("sn")
    private String sn;

    @SerializedName("imei")
    private String imei;

    @SerializedName("deviceHeadImg")
    private String deviceHeadImg;

    @SerializedName("isShare")
    private String isShare;

    private String b_g;

    private int isAfib;
    private int isSetInfo;

    private boolean bindSwitch = false;

    public String getSerialNumber() {
        return TextUtils.isEmpty(serialNumber) ? "" : serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public BindDeviceBean() {
    }

    /**
     * Parameter order differs from field declaration order (imei comes second, serialNumber last),
     * so callers such as clone must pass arguments in exactly this order.
     */
    public BindDeviceBean(String id, String imei, String deviceName, String familyUserName, String familyUserRole, String familyUserHeadImg, String sn, String b_g, int isAfib, int isSetInfo, String deviceHeadImg, String isShare, boolean bindSwitch, String serialNumber) {
        this.id = id;
        this.imei = imei;
        this.deviceName = deviceName;
        this.familyUserName = familyUserName;
        this.familyUserRole = familyUserRole;
        this.familyUserHeadImg = familyUserHeadImg;
        this.sn = sn;
        this.b_g = b_g;
        this.isAfib = isAfib;
        this.isSetInfo = isSetInfo;
        this.deviceHeadImg = deviceHeadImg;
        this.isShare = isShare;
        this.bindSwitch = bindSwitch;
        this.serialNumber = serialNumber;
    }

    @Override
    public BindDeviceBean clone() {
        return new BindDeviceBean(id, imei, deviceName, familyUserName, familyUserRole, familyUserHeadImg, sn, b_g, isAfib, isSetInfo, deviceHeadImg, isShare, bindSwitch, serialNumber);
    }

    public int getIsAfib() {
        return isAfib;
    }

    /**
     * setIsAfib and setIsFib both write isAfib, so either name updates the value read by getIsAfib
     * and getIsFib.
     */
    public void setIsAfib(int isFib) {
        this.isAfib = isFib;
    }

    public int getIsSetInfo() {
        return isSetInfo;
    }

    public void setIsSetInfo(int isSetInfo) {
        this.isSetInfo = isSetInfo;
    }

    /**
     * Returns isAfib as text, e.g. isAfib 1 gives "1"; never empty, since an unset int is 0 and
     * gives "0".
     */
    public String getIsFib() {
        return "" + isAfib;
    }

    public void setIsFib(int isFib) {
        this.isAfib = isFib;
    }

    /**
     * Like getDeviceHeadImg, returns the raw field without the "" substitution, so it may be null.
     */
    public String getB_g() {
        return b_g;
    }

    public void setB_g(String b_g) {
        this.b_g = b_g;
    }

    public String getDeviceHeadImg() {
        return deviceHeadImg;
    }

    public void setDeviceHeadImg(String deviceHeadImg) {
        this.deviceHeadImg = deviceHeadImg;
    }

    public boolean isBindSwitch() {
        return bindSwitch;
    }

    public void setBindSwitch(boolean bindSwitch) {
        this.bindSwitch = bindSwitch;
    }

    public String getId() {
        return TextUtils.isEmpty(id) ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImei() {
        return TextUtils.isEmpty(imei) ? "" : imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getIsShare() {
        return TextUtils.isEmpty(isShare) ? "" : isShare;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    public String getDeviceName() {
        return TextUtils.isEmpty(deviceName) ? "" : deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getFamilyUserName() {
        return TextUtils.isEmpty(familyUserName) ? "" : familyUserName;
    }

    public void setFamilyUserName(String familyUserName) {
        this.familyUserName = familyUserName;
    }

    public String getFamilyUserRole() {
        return TextUtils.isEmpty(familyUserRole) ? "" : familyUserRole;
    }

    public void setFamilyUserRole(String familyUserRole) {
        this.familyUserRole = familyUserRole;
    }

    public String getFamilyUserHeadImg() {
        return TextUtils.isEmpty(familyUserHeadImg) ? "" : familyUserHeadImg;
    }

    public void setFamilyUserHeadImg(String familyUserHeadImg) {
        this.familyUserHeadImg = familyUserHeadImg;
    }

    public String getSn() {
        return TextUtils.isEmpty(sn) ? "" : sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    @Override
    public String toString() {
        // Reads fields directly, so a null shows as null rather than ""; b_g, isAfib, isSetInfo,
        // bindSwitch and serialNumber are left out.
        return "BindDeviceBean{" +
                "id='" + id + '\'' +
                ", imei='" + imei + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", familyUserName='" + familyUserName + '\'' +
                ", familyUserRole='" + familyUserRole + '\'' +
                ", familyUserHeadImg='" + familyUserHeadImg + '\'' +
                ", sn='" + sn + '\'' +
                ", deviceHeadImg='" + deviceHeadImg + '\'' +
                ", isShare='" + isShare + '\'' +
                '}';
    }
}
