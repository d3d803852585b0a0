/*
 * Carries a list of SleepDetailBean entries and calls each bean's setLongEndTime and
 * setLongStartTime when the list is read.
 */
package com.oblavex.ehealth.network.response.health;

import com.oblavex.ehealth.network.entity.SleepDetailBean;
import com.oblavex.mvp.SimpleResponseInfo;

import java.util.List;

public class SleepDetailResponseInfo extends SimpleResponseInfo {

    List<SleepDetailBean> sleepDetailList;

    public List<SleepDetailBean> getSleepDetailList() {

        // This repeats on every call of the getter, so sleepDetailList must be set before it is
        // read.
        for (SleepDetailBean sleepDetailBean : sleepDetailList) {
            sleepDetailBean.setLongEndTime();
            sleepDetailBean.setLongStartTime();
        }

        return sleepDetailList;
    }

    public void setSleepDetailList(List<SleepDetailBean> sleepDetailList) {
        this.sleepDetailList = sleepDetailList;
    }


}
