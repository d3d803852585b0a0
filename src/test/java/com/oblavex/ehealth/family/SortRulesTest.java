/*
 * Plain JUnit tests sort the same eight names with NameComparents over FamilyBean and with
 * ContactsComparents over ContactsBean, and expect one order from both. The two comparators are
 * checked against one expected list, so member and phonebook order must stay the same.
 */
package com.oblavex.ehealth.family;

import static org.junit.Assert.assertEquals;

import com.oblavex.ehealth.network.entity.ContactsBean;
import com.oblavex.ehealth.network.entity.FamilyBean;
import com.oblavex.ehealth.util.ContactsComparents;
import com.oblavex.ehealth.util.NameComparents;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Members and phonebook entries sort by the first letter of the name's pinyin, non-letters ("#") first. */
public class SortRulesTest {
    /**
     * Mixes Chinese, upper- and lower-case Latin, a digit and a symbol, in an order unlike the
     * expected one.
     */
    private static final List<String> NAMES = Arrays.asList("张三", "bob", "Zoe", "李四", "9 lives", "Amy", "ann", "@home");
    /**
     * Names starting with a digit or symbol come first, and Chinese names fall among the Latin
     * ones by pinyin: 李四 (li) after bob, 张三 (zhang) before Zoe. Collections.sort is stable, so
     * names the comparator ranks equal keep their input order.
     */
    private static final List<String> SORTED = Arrays.asList("9 lives", "@home", "Amy", "ann", "bob", "李四", "张三", "Zoe");

    @Test
    public void familyMembersSortByPinyinInitial() {
        List<FamilyBean> list = new ArrayList<>();
        for (String n : NAMES) {
            FamilyBean b = new FamilyBean();
            b.setFamily_name(n);
            list.add(b);
        }
        // Sorts the beans in place by family name.
        Collections.sort(list, new NameComparents());
        List<String> out = new ArrayList<>();
        for (FamilyBean b : list) {
            out.add(b.getFamily_name());
        }
        assertEquals(SORTED, out);
    }

    @Test
    public void phonebookSortsTheSameWay() {
        List<ContactsBean> list = new ArrayList<>();
        for (String n : NAMES) {
            ContactsBean b = new ContactsBean();
            b.setDevice_family_name(n);
            list.add(b);
        }
        // Sorts the phonebook beans by their device_family_name.
        Collections.sort(list, new ContactsComparents());
        List<String> out = new ArrayList<>();
        for (ContactsBean b : list) {
            out.add(b.getDevice_family_name());
        }
        assertEquals(SORTED, out);
    }
}
