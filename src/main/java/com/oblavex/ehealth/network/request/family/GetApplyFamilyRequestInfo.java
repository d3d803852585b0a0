/*
 * Request body for one page of family join applications. The constructor sets the command, and the
 * caller sets the page size and index.
 */
package com.oblavex.ehealth.network.request.family;

import com.oblavex.mvp.SimpleRequestInfo;
import com.google.gson.annotations.SerializedName;

/**
 * One page of the applications to join a device's family (command 10137).
 */
public class GetApplyFamilyRequestInfo extends SimpleRequestInfo {
    /**
     * Both page values are strings under snake_case keys, so the caller converts numbers before
     * setting them.
     */
    @SerializedName("page_size")
    private String page_size;
    @SerializedName("page_index")
    private String page_index;

    public GetApplyFamilyRequestInfo() {
        this.setCommand("10137");
    }

    public String getPage_size() {
        return page_size;
    }

    public void setPage_size(String page_size) {
        this.page_size = page_size;
    }

    public String getPage_index() {
        return page_index;
    }

    public void setPage_index(String page_index) {
        this.page_index = page_index;
    }
}
