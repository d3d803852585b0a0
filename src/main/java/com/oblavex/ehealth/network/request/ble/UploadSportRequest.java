/*
 * Wraps a list of UploadSportBean entries for upload. The list is kept by reference and stays null
 * until setSportsList runs. The command field itself belongs to SimpleRequestInfo and is only set
 * through setCommand.
 */
package com.oblavex.ehealth.network.request.ble;

import com.oblavex.ehealth.network.entity.UploadSportBean;
import com.oblavex.mvp.SimpleRequestInfo;

import java.util.List;

public class UploadSportRequest extends SimpleRequestInfo{
    private List<UploadSportBean> sportsList;

    /**
     * Command 10305 (steps per half hour) is fixed at construction.
     */
    public UploadSportRequest() {
        setCommand("10305");
    }

    public List<UploadSportBean> getSportsList() {
        return sportsList;
    }

    public void setSportsList(List<UploadSportBean> sportsList) {
        this.sportsList = sportsList;
    }
}
