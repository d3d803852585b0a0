package com.oblavex.ehealth.network.response.person;

import com.oblavex.mvp.SimpleResponseInfo;

/**
 * Reply of the register command: only the base result fields.
 */
public class RegisterResponseInfo extends SimpleResponseInfo {

    @Override
    public String toString() {
        return "RegisterResponseInfo{} " + super.toString();
    }
}
