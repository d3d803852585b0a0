/*
 * Request with command "10144" carrying one "type" switch, which the setter converts from a
 * boolean.
 */
package com.oblavex.ehealth.network.request.device;

import com.oblavex.mvp.SimpleRequestInfo;
import com.google.gson.annotations.SerializedName;

public class OpenBlueToothRequestInfo extends SimpleRequestInfo {

    public OpenBlueToothRequestInfo(){
        setCommand("10144");
    }

    @SerializedName("type")
    private  String type;

    public String getType() {
        return type;
    }

    /**
     * true stores "1" and false stores "0"; until this is called, type stays null.
     */
    public void setType(boolean type) {
        if (type){
            this.type = "1";
        }else {
            this.type = "0";
        }

    }

}
