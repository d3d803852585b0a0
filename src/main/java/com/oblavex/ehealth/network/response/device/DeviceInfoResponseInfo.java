package com.oblavex.ehealth.network.response.device;

import com.oblavex.mvp.SimpleResponseInfo;

/**
 * 获取设备信息返回类
 */
public class DeviceInfoResponseInfo  extends SimpleResponseInfo{

    /**
     * The Device name.
     */
    private String device_name;//名字

    /**
     * No SerializedName here, so the field name itself is the JSON key.
     */
    private String device_nickname;//别名

    private String device_birthday;//生日

    /**
     * The Device phone.
     */
    private String device_phone;//手表号码

    /**
     * The Device head.
     */
    private String device_head;//头像标识

    /**
     * The Device sex.
     */
    private int device_sex;//性别

    /**
     * The Device height.
     */
    private String device_height;//身高

    /**
     * The Device weight.
     */
    private String device_weight;//体重

    /**
     * 血压上限
     */
    private String bloodHeightBase;

    /**
     * 血压下限
     */
    private String bloodLowBase;
    /**
     * Gets device nickname.
     *
     * @return the device nickname
     */
    public String getDevice_nickname() {

        return device_nickname;
    }

    /**
     * Sets device nickname.
     *
     * @param device_nickname the device nickname
     */
    public void setDevice_nickname(String device_nickname) {
        this.device_nickname = device_nickname;
    }

    /**
     * Gets device birthday.
     *
     * @return the device birthday
     */
    public String getDevice_birthday() {
        return device_birthday;
    }

    /**
     * Sets device birthday.
     *
     * @param device_birthday the device birthday
     */
    public void setDevice_birthday(String device_birthday) {
        this.device_birthday = device_birthday;
    }

    /**
     * Declared among the accessors but serialized like the other fields, under the key
     * device_reach.
     */
    private String device_reach;

    /**
     * Gets device reach.
     *
     * @return the device reach
     */
    public String getDevice_reach() {
        return device_reach;
    }

    /**
     * Sets device reach.
     *
     * @param device_reach the device reach
     */
    public void setDevice_reach(String device_reach) {
        this.device_reach = device_reach;
    }

    /**
     * Gets device name.
     *
     * @return the device name
     */
    public String getDevice_name() {
        return device_name;
    }

    /**
     * Sets device name.
     *
     * @param device_name the device name
     */
    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    /**
     * Gets device phone.
     *
     * @return the device phone
     */
    public String getDevice_phone() {
        return device_phone;
    }

    /**
     * Sets device phone.
     *
     * @param device_phone the device phone
     */
    public void setDevice_phone(String device_phone) {
        this.device_phone = device_phone;
    }

    /**
     * Gets device head.
     *
     * @return the device head
     */
    public String getDevice_head() {
        // Falls back to "0" when the server omits device_head, so callers never receive null here.
        return device_head==null?"0":device_head;
    }

    /**
     * Sets device head.
     *
     * @param device_head the device head
     */
    public void setDevice_head(String device_head) {
        this.device_head = device_head;
    }

    /**
     * Gets device sex.
     *
     * @return the device sex
     */
    public int getDevice_sex() {
        // An int, so it reads 0 when the field is absent.
        return device_sex;
    }

    /**
     * Sets device sex.
     *
     * @param device_sex the device sex
     */
    public void setDevice_sex(int device_sex) {
        this.device_sex = device_sex;
    }

    /**
     * Gets device age.
     *
     * @return the device age
     */
    public String getDevice_age() {
        // Shares the device_birthday field: this returns the birthday string, not a separately
        // computed age.
        return device_birthday;
    }

    /**
     * Sets device age.
     *
     * @param device_age the device age
     */
    public void setDevice_age(String device_age) {
        // Overwrites device_birthday, so calling this replaces whatever setDevice_birthday stored.
        this.device_birthday = device_age;
    }

    /**
     * Gets device height.
     *
     * @return the device height
     */
    public String getDevice_height() {
        return device_height;
    }

    /**
     * Sets device height.
     *
     * @param device_height the device height
     */
    public void setDevice_height(String device_height) {
        this.device_height = device_height;
    }

    /**
     * Gets device weight.
     *
     * @return the device weight
     */
    public String getDevice_weight() {
        return device_weight;
    }

    /**
     * Sets device weight.
     *
     * @param device_weight the device weight
     */
    public void setDevice_weight(String device_weight) {
        this.device_weight = device_weight;
    }

    /**
     * The lower-case b in these accessor names is part of their public names. The JSON keys follow
     * the field names.
     */
    public String getbloodHeightBase() {
        return bloodHeightBase;
    }

    public void setbloodHeightBase(String bloodHeightBase) {
        this.bloodHeightBase = bloodHeightBase;
    }

    public String getbloodLowBase() {
        return bloodLowBase;
    }

    public void setbloodLowBase(String bloodLowBase) {
        this.bloodLowBase = bloodLowBase;
    }
}
