/*
 * Serializable Gson record of one family member. isAdmin, head and family_role start as "0", but a
 * setter or the incoming JSON can replace them with any value, including null. getIsAdmin and
 * getHead turn null back into "0", while getFamily_role returns null unchanged.
 */
package com.oblavex.ehealth.network.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FamilyBean implements Serializable {
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("user_phone")
    private String user_phone;
    @SerializedName("family_name")
    private String family_name;
    @SerializedName("isAdmin")
    private String isAdmin = "0";
    @SerializedName("head")
    private String head = "0";
    @SerializedName("family_role")
    private String family_role = "0";

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getFamily_name() {
        return family_name;
    }

    public void setFamily_name(String family_name) {
        this.family_name = family_name;
    }

    /**
     * A null stored value is returned as "0", so callers always get a string, even after
     * setIsAdmin(null).
     */
    public String getIsAdmin() {
        return isAdmin == null ? "0" : isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    /**
     * Same null fallback as getIsAdmin.
     */
    public String getHead() {
        return head == null ? "0" : head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    /**
     * Unlike the two getters above, this one has no fallback, so it returns null after
     * setFamily_role(null).
     */
    public String getFamily_role() {
        return family_role;
    }

    public void setFamily_role(String family_role) {
        this.family_role = family_role;
    }
}
