package com.oblavex.mvp.util;

/**
 * The log wrapper the app imports from here: the same as the one beside the firmware code.
 */
public class LogUtil extends com.oblavex.ehealth.network.blefota.logger.LogUtil {
}
