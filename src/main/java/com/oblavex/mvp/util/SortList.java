package com.oblavex.mvp.util;

import java.util.Comparator;

/**
 * Orders objects by the value of get&lt;field&gt;() (a Comparable), read by reflection; ascending when
 * asc is true (chart order), else descending (newest first in a list).
 */
public class SortList<T> implements Comparator<T> {
    private final String field;
    private final boolean asc;

    public SortList(String field, boolean asc) {
        this.field = field;
        this.asc = asc;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int compare(T a, T b) {
        Comparable<Object> x = value(a);
        Comparable<Object> y = value(b);
        int r = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
        return asc ? r : -r;
    }

    @SuppressWarnings("unchecked")
    private Comparable<Object> value(T o) {
        try {
            return (Comparable<Object>) o.getClass().getMethod("get" + field).invoke(o);
        } catch (Exception e) {
            throw new IllegalArgumentException("no getter get" + field + " in " + o.getClass(), e);
        }
    }
}
