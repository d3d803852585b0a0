/*
 * Adds no fields and sets no command, so it carries only what SimpleRequestInfo provides.
 */
package com.oblavex.ehealth.network.request.health;

import com.oblavex.mvp.SimpleRequestInfo;

public class BSRequestInfo extends SimpleRequestInfo {

}
