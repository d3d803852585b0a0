/*
 * Carries a reply that holds a list of BloPrsBean entries in the package-private field
 * bloPrsInfoList. Its getter and setter pass the same list reference through.
 */
package com.oblavex.ehealth.network.response.health;

import com.oblavex.ehealth.network.entity.BloPrsBean;
import com.oblavex.mvp.SimpleResponseInfo;

import java.util.List;

public class BPInfoResponseInfo extends SimpleResponseInfo {

    List<BloPrsBean> bloPrsInfoList;

    public List<BloPrsBean> getBloPrsInfoList() {
        return bloPrsInfoList;
    }

    public void setBloPrsInfoList(List<BloPrsBean> bloPrsInfoList) {
        this.bloPrsInfoList = bloPrsInfoList;
    }

}
