/*
 * Adds no fields of its own and inherits everything from SimpleResponseInfo.
 */
package com.oblavex.ehealth.network.response.health;

import com.oblavex.mvp.SimpleResponseInfo;

public class BSResponseInfo extends SimpleResponseInfo {
}
