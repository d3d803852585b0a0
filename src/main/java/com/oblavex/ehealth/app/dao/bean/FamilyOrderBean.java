/*
 * Maps one row of the home_order table through ORMLite. Each row holds a device imei, a phone
 * number, a relative_id, a seq number and the user's phone. Two beans are equal when imei,
 * telphone and relative_id all match. The generated id, seq and usertelphone are ignored, so a
 * bean built in memory can match one loaded from the table.
 */
package com.oblavex.ehealth.app.dao.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "home_order")
public class FamilyOrderBean {

    /**
     * Assigned by the database when the row is created; it plays no part in equals or hashCode.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "imei")
    private String imei;
    @DatabaseField(columnName = "telphone")
    private String telphone;
    @DatabaseField(columnName = "relative_id")
    private String relative_id;
    @DatabaseField(columnName = "seq")
    private int seq;
    @DatabaseField(columnName = "user_telphone")
    private String usertelphone;

    public String getUsertelphone() {

        return usertelphone;
    }

    public void setUsertelphone(String usertelphone) {
        this.usertelphone = usertelphone;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FamilyOrderBean) {
            FamilyOrderBean bean = (FamilyOrderBean) obj;
            // Calls equals on the other bean's values, so the other bean's imei, telphone and
            // relative_id are expected to be non-null here.
            if (bean.getImei().equals(this.imei) && bean.getTelphone().equals(this.telphone)&&bean.getRelative_id().equals(this.relative_id)){
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, and is null-safe, so beans that compare equal hash
        // alike; e.g. with telphone and relative_id null the result is 31 * 31 * imei.hashCode().
        int result = imei != null ? imei.hashCode() : 0;
        result = 31 * result + (telphone != null ? telphone.hashCode() : 0);
        result = 31 * result + (relative_id != null ? relative_id.hashCode() : 0);
        return result;
    }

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

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getRelative_id() {
        return relative_id;
    }

    public void setRelative_id(String relative_id) {
        this.relative_id = relative_id;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }
}
