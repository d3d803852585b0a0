/*
 * Upload request under command 10301 that bundles three lists: HRV/EKG entries, blood pressure
 * readings and heart entries. The lists are stored by reference and have only setters. Any list
 * never set stays null, and a serializer has to read the fields directly.
 */
package com.oblavex.ehealth.network.request.ble;

import com.oblavex.blood.entity.HrvData;
import com.oblavex.ehealth.network.entity.HeartBean;
import com.oblavex.ehealth.network.entity.UploadBloodData;
import com.oblavex.mvp.SimpleRequestInfo;

import java.util.List;

public class UploadHeartRequest extends SimpleRequestInfo{
    private List<HrvData> ekgList;
    private List<UploadBloodData> bloPrsInfoList;
    private List<HeartBean> heartList;

    public UploadHeartRequest() {
        setCommand("10301");
    }

    public void setEkgList(List<HrvData> ekgList) {
        this.ekgList = ekgList;
    }

    public void setBloPrsInfoList(List<UploadBloodData> bloPrsInfoList) {
        this.bloPrsInfoList = bloPrsInfoList;
    }

    public void setHeartList(List<HeartBean> heartList) {
        this.heartList = heartList;
    }
}
