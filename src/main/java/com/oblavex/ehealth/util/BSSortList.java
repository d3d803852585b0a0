/*
 * Orders BSBean entries by day by parsing each date, with midnight appended, into milliseconds;
 * Long.compare takes bean1 before bean0, which reverses the natural order.
 */
package com.oblavex.ehealth.util;

import com.oblavex.ehealth.network.entity.BSBean;
import com.oblavex.step.util.TimeUtils;

import java.util.Comparator;

public class BSSortList implements Comparator<BSBean> {

	@Override
	public int compare(BSBean bean0, BSBean bean1) {
		// newest date first
		return Long.compare(TimeUtils.stringToLong(bean1.getDate() + " 00:00:00", "yyyy-MM-dd HH:mm:ss"),
				TimeUtils.stringToLong(bean0.getDate() + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
	}

}
