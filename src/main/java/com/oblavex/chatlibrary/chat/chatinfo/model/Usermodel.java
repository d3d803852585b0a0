/*
 * ORMLite row of the chat_user table, holding one chat member's id, display name, head image URL
 * and role.
 */
package com.oblavex.chatlibrary.chat.chatinfo.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A chat member: a family member of the device, or the device itself (userid = its IMEI).
 */
@DatabaseTable(tableName = "chat_user")
public class Usermodel {
    /**
     * Generated on insert and has no accessors, so code outside ORMLite never reads or sets it.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;
    @DatabaseField(columnName = "userid")
    private String userId;
    @DatabaseField(columnName = "username")
    private String userName;
    @DatabaseField(columnName = "headurl")
    private String headUrl;
    @DatabaseField(columnName = "role")
    private String role;

    /**
     * ORMLite builds rows read from the database through this no-argument constructor.
     */
    public Usermodel() {
    }

    /**
     * Leaves userId null until setUserId is called, so a row stored without that call cannot be
     * found by userid.
     */
    public Usermodel(String userName, String headUrl, String role) {
        this.userName = userName;
        this.headUrl = headUrl;
        this.role = role;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
