/*
 * Server reply carrying a list of BloodData records and a record count, with its remaining fields
 * inherited from StepResponse.
 */
package com.oblavex.blood.net;

import com.oblavex.blood.entity.BloodData;
import com.oblavex.step.step.StepResponse;

import java.io.Serializable;
import java.util.List;

public class BloodResponse extends StepResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<BloodData> bloPrsInfoList;
    private int totalRecords;

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }



    /**
     * Every read calls setLongDate on each record and then returns the stored list itself, not a
     * copy. If the list was never set, the loop throws NullPointerException.
     */
    public List<BloodData> getBloPrsInfoList() {
        for(BloodData heartRateData:bloPrsInfoList){
            heartRateData.setLongDate();
        }
        return bloPrsInfoList;
    }

    public void setBloPrsInfoList(List<BloodData> bloPrsInfoList) {
        this.bloPrsInfoList = bloPrsInfoList;
    }



}
