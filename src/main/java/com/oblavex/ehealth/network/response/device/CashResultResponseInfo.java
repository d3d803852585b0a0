package com.oblavex.ehealth.network.response.device;

import com.oblavex.mvp.SimpleResponseInfo;

/**
 * 话费查询结果: the date of the balance ("" when unknown, never null) and the fee text.
 */
public class CashResultResponseInfo extends SimpleResponseInfo {
    private String date = "";
    private String fee;

    public String getDate() {
        return date == null ? "" : date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }
}
