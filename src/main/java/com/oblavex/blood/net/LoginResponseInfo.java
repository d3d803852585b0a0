package com.oblavex.blood.net;

/**
 * The login reply as the blood screens read it (user_token): the app's own login reply, under the
 * name the blood module uses.
 */
public class LoginResponseInfo extends com.oblavex.ehealth.network.response.person.LoginResponseInfo {
}
