/*
 * Reply to StepApi.getSportGoal. It extends SimpleResponseInfo, whose result code BaseObserver
 * reads, and adds a step target, a calorie target and the list of StepData records.
 */
package com.oblavex.step.step;

import com.oblavex.mvp.SimpleResponseInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StepResponse extends SimpleResponseInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private int targetQty;

    private List<StepData> sportInfoList;

    /**
     * Gson fills this field from the JSON field targetCalory.
     */
    @SerializedName("targetCalory")
    private int targetCar;

    public int getTargetCar() {
        return targetCar;
    }

    public void setTargetCar(int targetCar) {
        this.targetCar = targetCar;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public int getTargetQty() {
        return targetQty;
    }

    public void setTargetQty(int targetQty) {
        this.targetQty = targetQty;
    }

    public List<StepData> getSportInfoList() {
        // Each call stamps longDate on every entry and returns the same list. A reply without the
        // list leaves the field null, and the loop then throws NullPointerException.
        for (StepData heartRateData : sportInfoList) {
            heartRateData.setLongDate();
        }
        return sportInfoList;
    }

    public void setSportInfoList(List<StepData> sportInfoList) {
        this.sportInfoList = sportInfoList;
    }
}
