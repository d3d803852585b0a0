/*
 * Response carrying a list of BSBean records behind a plain getter and setter, with no processing.
 */
package com.oblavex.ehealth.network.response.bloodsugar;

import com.oblavex.ehealth.network.entity.BSBean;
import com.oblavex.mvp.SimpleResponseInfo;

import java.util.List;

/**
 * The type Blood sugar response.
 *
 */
public class BloodSugarResponse extends SimpleResponseInfo {

    /**
     * The getter hands back this same reference, so it is null until set.
     */
    private List<BSBean> blogluseInfoList;


    public List<BSBean> getBlogluseInfoList() {
        return blogluseInfoList;
    }

    public void setBlogluseInfoList(List<BSBean> blogluseInfoList) {
        this.blogluseInfoList = blogluseInfoList;
    }
}
