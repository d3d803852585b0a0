/*
 * Request carrying only a device phone number over the SimpleRequestInfo base; its constructor is
 * the default one, so no command code is set here.
 */
package com.oblavex.ehealth.network.request.device;

import com.oblavex.mvp.SimpleRequestInfo;

public class QuerycashInfo extends SimpleRequestInfo {
    private  String device_phone;

    public String getDevice_phone() {
        return device_phone;
    }

    public void setDevice_phone(String device_phone) {
        this.device_phone = device_phone;
    }


}
