package com.oblavex.ehealth.network.response.device;

import com.oblavex.mvp.SimpleResponseInfo;

/**
 * 绑定返回类
 */
public class BindWatchResponseInfo extends SimpleResponseInfo {



    /**
     * The constant ERROR.
     */
    public final static int ERROR = -1;
    /**
     * The constant EXIST.
     */
    public final static int EXIST = 0;

    /**
     * The constant APPLY.
     */
    public final static int APPLY = 2;
    /**
     * The constant DEFAULT_IMEI.
     */
    public final static int DEFAULT_IMEI = -95;
    /**
     * The constant BINDED.
     */
    public final static int BINDED = -3;
    /**
     * The constant BINDSUCCESS.
     */
    public final static int BINDSUCCESS = 3;
    /**
     * The constant IMEI.
     */
    public final static int IMEI = -2;
    /**
     * The constant INVALID_TELPHONE.
     */
    public final static int INVALID_TELPHONE = -4;

    /**
     * This class has no fields of its own, only the result codes above, several of them negative.
     * toString therefore adds just the base description.
     */
    @Override
    public String toString() {
        return "BindWatchResponseInfo{" +
                '}'+" "+super.toString();
    }
}
