/*
 * Carries an int isDST flag and a timeZone string with plain accessors.
 */
package com.oblavex.ehealth.network.response.person;

import com.oblavex.mvp.SimpleResponseInfo;

public class GettimeZoneResponseInfo extends SimpleResponseInfo {

    private int isDST;
    private String timeZone;

    public int getIsDST() {
        return isDST;
    }

    public void setIsDST(int isDST) {
        this.isDST = isDST;
    }

    /**
     * The accessor names spell Timezone with a lower-case z, while the field is timeZone.
     */
    public String getTimezone() {
        return timeZone;
    }

    public void setTimezone(String timezone) {
        this.timeZone = timezone;
    }
}
