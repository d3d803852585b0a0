/*
 * Carries a reply that holds a list of EkgBean entries in the package-private field ekgInfoList,
 * passed through by reference.
 */
package com.oblavex.ehealth.network.response.health;

import com.oblavex.ehealth.network.entity.EkgBean;
import com.oblavex.mvp.SimpleResponseInfo;

import java.util.List;

public class EKGInfoResponseInfo extends SimpleResponseInfo {

    List<EkgBean> ekgInfoList;

    public List<EkgBean> getEkgInfoList() {
        return ekgInfoList;
    }

    public void setEkgInfoList(List<EkgBean> ekgInfoList) {
        this.ekgInfoList = ekgInfoList;
    }
}
