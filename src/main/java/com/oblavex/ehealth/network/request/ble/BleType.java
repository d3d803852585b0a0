/*
 * Source-retention annotation that groups two int codes, 0 for a successful query and 1 for
 * sending data; the compiler discards its uses.
 */
package com.oblavex.ehealth.network.request.ble;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BleType {
    /**
     * 查询成功
     */
    public static final int SELECTSUCCESS = 0;
    /**
     * 发送数据
     */
    public static final int SEND = 1;
}
