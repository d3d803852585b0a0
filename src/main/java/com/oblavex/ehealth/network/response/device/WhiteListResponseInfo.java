/*
 * Response carrying the isWhiteList flag as a raw string; unlike sibling classes, it is not turned
 * into a boolean.
 */
package com.oblavex.ehealth.network.response.device;

import com.oblavex.mvp.SimpleResponseInfo;
import com.google.gson.annotations.SerializedName;

/**
 * 判断手机号是否是白名单返回类
 */
public class WhiteListResponseInfo extends SimpleResponseInfo {
    //[{command='10054', error_id=0, error_msg='成功，无错误', isWhiteList='1'}]
    @SerializedName("isWhiteList")
    private String isWhiteList;

    /**
     * Returns the raw string, such as "1" in the sample reply above, so callers must interpret it.
     */
    public String getIsWhiteList() {
        return isWhiteList;
    }

    public void setIsWhiteList(String isWhiteList) {
        this.isWhiteList = isWhiteList;
    }
}
