/*
 * Request holding an integer update type on top of SimpleRequestInfo; its constructor is the
 * default one, so no command code is set here.
 */
package com.oblavex.ehealth.network.request.device;

import com.oblavex.mvp.SimpleRequestInfo;

/**
 * 手机检查更新资料
 */
public class CheckUpdateRequestInfo extends SimpleRequestInfo {

    private int operType; //更新类型


    public int getOperType() {
        return operType;
    }

    public void setOperType(int operType) {
        this.operType = operType;
    }
}
