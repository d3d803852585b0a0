/*
 * Carries a recipient phone, family name, type, family role and shareId, all as strings, and its
 * constructor calls setCommand("10134"). Each field's SerializedName matches its own name, so
 * under Gson the JSON keys equal the field names. A field whose setter is never called stays null.
 */
package com.oblavex.ehealth.network.request.family;

import com.oblavex.mvp.SimpleRequestInfo;
import com.google.gson.annotations.SerializedName;

public class ShareFamilyRequestInfo extends SimpleRequestInfo {
    @SerializedName("to_user_phone")
    private String to_user_phone;
    @SerializedName("family_name")
    private String family_name;
    @SerializedName("type")
    private String type;
    @SerializedName("family_role")
    private String family_role;

    /**
     * This key is camelCase while the other keys are snake_case. Because of the annotation,
     * renaming the field still leaves the key as "shareId".
     */
    @SerializedName("shareId")
    private String shareId;

    public ShareFamilyRequestInfo() {
        this.setCommand("10134");
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getTo_user_phone() {
        return to_user_phone;
    }

    public void setTo_user_phone(String to_user_phone) {
        this.to_user_phone = to_user_phone;
    }

    public String getFamily_name() {
        return family_name;
    }

    public void setFamily_name(String family_name) {
        this.family_name = family_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFamily_role() {
        return family_role;
    }

    public void setFamily_role(String family_role) {
        this.family_role = family_role;
    }
}
