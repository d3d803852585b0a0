/*
 * Adds only the constant EXIST, equal to 0, and a toString that wraps the parent's text.
 */
package com.oblavex.ehealth.network.response.person;

import com.oblavex.mvp.SimpleResponseInfo;

public class GetSMSCodeResponseInfo extends SimpleResponseInfo {
    public final static int EXIST = 0;

    @Override
    public String toString() {
        return "GetSMSCodeResponseInfo{} " + super.toString();
    }
}
