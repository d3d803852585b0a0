/*
 * Request body for uploadData. It carries an SvInfo in the field named $ and a list of StateInfo
 * under update. Both are set by the caller and stay null until then.
 */
package com.oblavex.ehealth.network.blefota;

import com.oblavex.ehealth.network.blefota.entity.StateInfo;
import com.oblavex.ehealth.network.blefota.entity.SvInfo;

import java.util.List;

public class UploadFotaStateRequest {
    private SvInfo $;
    private List<StateInfo> update;

    public List<StateInfo> getUpdate() {
        return update;
    }

    public void setUpdate(List<StateInfo> update) {
        this.update = update;
    }

    public SvInfo get$() {
        return $;
    }

    public void set$(SvInfo $) {
        this.$ = $;
    }
}
