/*
 * Carries one string id and sets no command code, which leaves that to SimpleRequestInfo or the
 * caller.
 */
package com.oblavex.ehealth.network.request.health;

import com.oblavex.mvp.SimpleRequestInfo;

public class SleepDetailRequestInfo extends SimpleRequestInfo{
	String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
