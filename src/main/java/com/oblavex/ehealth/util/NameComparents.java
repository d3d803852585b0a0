/*
 * Orders families by the first character of the string CharacterParser.getSelling returns for each
 * family name, after upper-casing it. Any character outside A–Z counts as '#', so those families
 * sort ahead of all letters.
 */
package com.oblavex.ehealth.util;

import com.oblavex.ehealth.network.entity.FamilyBean;
import com.oblavex.step.util.CharacterParser;

import java.util.Comparator;

public class NameComparents implements Comparator<FamilyBean> {
	@SuppressWarnings("rawtypes")
	private CharacterParser collator = CharacterParser.getInstance();

	@SuppressWarnings("unchecked")
	@Override
	public int compare(FamilyBean family0, FamilyBean family1) {
		String key0 = family0.getFamily_name();
		String key1 = family1.getFamily_name();
		int flag = 0;
		String pingyin0 = collator.getSelling(key0);
		String pingyin1 = collator.getSelling(key1);

		// getSelling must return a non-empty string, since substring(0, 1) throws on an empty one.
		String sortString0 = pingyin0.substring(0, 1).toUpperCase();
		String sortString1 = pingyin1.substring(0, 1).toUpperCase();

		if (!sortString0.matches("[A-Z]")) {
			sortString0 = "#";
		}
		if (!sortString1.matches("[A-Z]")) {
			sortString1 = "#";
		}
		char char0 = sortString0.charAt(0);
		char char1 = sortString1.charAt(0);

		// Only the initial is compared, so names sharing it tie; e.g. 'C' (67) against '#' (35)
		// gives 1.
		if (char0 <= char1) {
			if (char0 == char1) {
				flag = 0;
			} else {
				flag = -1;
			}
		} else {
			flag = 1;
		}

		return flag;
	}
}
