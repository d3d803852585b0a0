package com.oblavex.ehealth.ui.view.search;

import java.io.Serializable;

/**
 * One region of the region list: its code ("CN" selects the China server), its shown name and the
 * letters it is sorted and indexed by.
 */
public class SortModel implements Serializable {
    private String code;
    private String name;
    private String sortLetters;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
