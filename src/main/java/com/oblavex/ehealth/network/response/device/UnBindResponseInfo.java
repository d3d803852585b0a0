/*
 * Response whose int isClearData reads as true only when it equals 1; the default 0 reads as
 * false.
 */
package com.oblavex.ehealth.network.response.device;

import com.oblavex.mvp.SimpleResponseInfo;

/**
 * 解绑返回类
 */
public class UnBindResponseInfo extends SimpleResponseInfo {
    private int isClearData;

    public boolean isClearData() {
        return isClearData==1;
    }

    public void setIsClearData(int isClearData) {
        this.isClearData = isClearData;
    }
}
