/*
 * Maps one row of the unread_message table through ORMLite. Each row holds a count in number,
 * found by either a device imei or a phone number together with an int msg_type, plus a last-read
 * time kept as text.
 */
package com.oblavex.ehealth.app.dao.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "unread_message")
public class UnreadPushBean {
    //审核消息
    public static final int AUDIT = 1;
    //公共
    public static final int PUBLIC = 2;


    /**
     * Filled in by the database on create; UnreadBeanDao.update finds the row to change by this
     * value.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Fields without a columnName map to columns of the same name, which the literal column names
     * in UnreadBeanDao's queries depend on.
     */
    @DatabaseField
    private String imei;
    @DatabaseField
    private int number;
    @DatabaseField
    private int msg_type;
    @DatabaseField
    private String telphone;
    /**
     * Stored as a String, so any ordering or comparison done on it in SQL is textual.
     */
    @DatabaseField
    private String lastReadTime;
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(String lastReadTime) {
        this.lastReadTime = lastReadTime;
    }
}
