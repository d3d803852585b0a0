/*
 * Holds AFBean records plus a totalRecords count, and works out each record's average heart value
 * when the list is read. getAfibinfoList parses each bean's heart-rate string into integers with
 * getPpiList, averages them with getAvg, and writes the result back as text.
 */
package com.oblavex.ehealth.network.response.health;

import com.oblavex.ehealth.network.entity.AFBean;
import com.oblavex.mvp.SimpleResponseInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class GetafResponse extends SimpleResponseInfo {

    private List<AFBean> afibInfoList;
    private int totalRecords;

    public List<AFBean> getAfibinfoList() {
        // This runs on every call, so each read recomputes and overwrites avgHeart on every bean.
        // afibInfoList must be set before it is read.
        for (AFBean bean : afibInfoList) {
            int[] ppi = getPpiList(bean.getHeartRate());
            int avg_ppi = getAvg(ppi);
            bean.setAvgHeart("" + avg_ppi);
        }
        return afibInfoList;
    }

    public void setAfibinfoList(List<AFBean> afibinfoList) {
        this.afibInfoList = afibinfoList;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    public int[] getPpiList(String ppiStr) {
        int[] arr = null;
        // A string of length 0 or 1 skips parsing and returns null, which getAvg turns into 0.
        if (ppiStr.length() > 1) {
            String[] ppistr = ppiStr.split(",");
            List<String> ppilist = new LinkedList<>();
            for (String str : ppistr) {
                // Only pieces exactly equal to "0" are dropped, so "800,0,780" yields [800, 780].
                // A piece such as " 780" reaches parseInt and throws NumberFormatException.
                if (!str.equals("0"))
                    ppilist.add(str);
            }
            int size = ppilist.size();
            arr = new int[size];
            for (int i = 0; i < ppilist.size(); i++) {
                arr[i] = Integer.parseInt(ppilist.get(i));
            }
        }
        return arr;
    }

    // Average of the positive values, leaving out the smallest and the largest
    public int getAvg(int[] arr) {
        int result = 0;
        if (arr != null && arr.length > 0) {
            List<Integer> ta = new ArrayList<>();
            for (int i : arr) {
                if (i > 0) {
                    ta.add(i);
                }
            }
            Integer[] temp = ta.toArray(new Integer[ta.size()]);

            Arrays.sort(temp);
            int sum = 0;
            for (int i = 1; i < temp.length - 1; i++) {
                sum += temp[i];
            }
            // Fewer than three positive values give 0. For 760, 820, 780, 800 the sorted middle
            // values 780 and 800 sum to 1580, and 1580 / 2 gives 790, because integer division
            // truncates.
            result = temp.length > 2 ? sum / (temp.length - 2) : 0;
        }
        return result;
    }

    public int getMax(int[] arr) {
        // Because max starts at 0, an empty array or one with no positive entry returns 0.
        int max = 0;
        for (int i = 0; i < arr.length; i++) {

            if (arr[i] > max) {
                max = arr[i];
            }
        }
        return max;
    }

    public int getMin(int[] ppi) {
        // Only positive entries are compared. When there is none the result is 0.
        int min = Integer.MAX_VALUE;
        boolean isBegin = false;
        for (int i = 0; i < ppi.length; i++) {
            if (ppi[i] > 0) {
                isBegin = true;
            }

            // isBegin is set and cleared within the same pass, so it only lets the current
            // positive entry be compared.
            if (isBegin) {
                if (ppi[i] < min) {
                    min = ppi[i];
                }
                isBegin = false;
            }

        }
        if (min == Integer.MAX_VALUE) {
            min = 0;
        }
        return min;
    }

}
