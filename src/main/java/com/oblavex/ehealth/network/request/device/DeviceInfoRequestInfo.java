/*
 * Request that carries a device user's profile as strings: name, phone, nickname, avatar, sex,
 * birthday, height, weight, blood-pressure bases and reminder preference. The constructor fixes
 * the command code to "10123", so every instance carries that command. Callers then fill fields
 * through plain setters that do no validation or defaulting.
 */
package com.oblavex.ehealth.network.request.device;

import com.oblavex.mvp.SimpleRequestInfo;
import com.google.gson.annotations.SerializedName;

public class DeviceInfoRequestInfo extends SimpleRequestInfo{

	/**
	 * The "1" or "0" value is kept as given, and nothing in the class checks it.
	 */
	private String isSetInfo;//1 已设置信息 0 未设置信息

	private String device_name;//字符串 设备名称
	private String device_phone;//字符串 设备手机号码
	private String device_nickname;//字符串 用户呢称备注
	private String device_head;//字符串 用户头像地址
	private String device_sex;//字符串 用户性别 1:男 0:女
	/**
	 * Gson writes and reads this field under the key device_birthday, so the Java name device_age
	 * and its getter/setter pair differ from the wire name. Renaming the field leaves the key
	 * unchanged, but removing the annotation would change it.
	 */
	@SerializedName("device_birthday")
	private String device_age;//字符串 用户生日
	private String device_height;//字符串 用户身高 以CM为单位
	private String device_weight;//字符串 用户体重 以KG为单位
	/**
	 * Both blood-pressure bases are plain strings, and no range or ordering between high and low
	 * is enforced here.
	 */
	private String device_heightBloodBase;//字符串 高血压基础
	private String device_lowBloodBase;//字符串 低血压基础
	private String device_mcc;//字符串 转接码
	private String device_reach;//字符串 用户对提醒到达时间要求 0 正常;1 提前



	/**
	 * Sets command "10123" at construction so callers need not.
	 */
	public DeviceInfoRequestInfo() {
		setCommand("10123");
	}

	public String getDevice_nickname() {
		return device_nickname;
	}

	public void setDevice_nickname(String device_nickname) {
		this.device_nickname = device_nickname;
	}

	public String getIsSetInfo() {
		return isSetInfo;
	}

	public void setIsSetInfo(String isSetInfo) {
		this.isSetInfo = isSetInfo;
	}

	public String getDevice_mcc() {
		return device_mcc;
	}

	public void setDevice_mcc(String device_mcc) {
		this.device_mcc = device_mcc;
	}

	public String getDevice_reach() {
		return device_reach;
	}

	public void setDevice_reach(String device_reach) {
		this.device_reach = device_reach;
	}

	public String getDevice_name() {
		return device_name;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public String getDevice_phone() {
		return device_phone;
	}

	public void setDevice_phone(String device_phone) {
		this.device_phone = device_phone;
	}

	public String getDevice_head() {
		return device_head;
	}

	public void setDevice_head(String device_head) {
		this.device_head = device_head;
	}

	public String getDevice_sex() {
		return device_sex;
	}

	public void setDevice_sex(String device_sex) {
		this.device_sex = device_sex;
	}

	public String getDevice_age() {
		return device_age;
	}

	public void setDevice_age(String device_age) {
		this.device_age = device_age;
	}

	public String getDevice_height() {
		return device_height;
	}

	public void setDevice_height(String device_height) {
		this.device_height = device_height;
	}

	public String getDevice_weight() {
		return device_weight;
	}

	public void setDevice_weight(String device_weight) {
		this.device_weight = device_weight;
	}

	public String getDevice_heightBloodBase() {
		return device_heightBloodBase;
	}

	public void setDevice_heightBloodBase(String device_heightBloodBase) {
		this.device_heightBloodBase = device_heightBloodBase;
	}

	public String getDevice_lowBloodBase() {
		return device_lowBloodBase;
	}

	public void setDevice_lowBloodBase(String device_lowBloodBase) {
		this.device_lowBloodBase = device_lowBloodBase;
	}
}
