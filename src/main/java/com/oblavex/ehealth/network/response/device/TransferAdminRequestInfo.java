/*
 * Request naming the user who receives admin rights; the constructor sets command "10116", so each
 * new instance carries that command.
 */
package com.oblavex.ehealth.network.response.device;

import com.oblavex.mvp.SimpleRequestInfo;
import com.google.gson.annotations.SerializedName;

public class TransferAdminRequestInfo extends SimpleRequestInfo{
    /**
     * Serialized under the key to_user.
     */
    @SerializedName("to_user")
    private String to_user;
    public TransferAdminRequestInfo() {
        setCommand("10116");
    }

    public String getTo_user() {
        return to_user;
    }

    public void setTo_user(String to_user) {
        this.to_user = to_user;
    }
}
