/*
 * Carries a reply that holds a list of HeartBean entries in the package-private field heartList,
 * passed through by reference.
 */
package com.oblavex.ehealth.network.response.health;

import com.oblavex.ehealth.network.entity.HeartBean;
import com.oblavex.mvp.SimpleResponseInfo;

import java.util.List;

public class HeartInfoResponseInfo extends SimpleResponseInfo {

    List<HeartBean> heartList;

    public List<HeartBean> getHeartList() {
        return heartList;
    }

    public void setHeartList(List<HeartBean> heartList) {
        this.heartList = heartList;
    }


}
