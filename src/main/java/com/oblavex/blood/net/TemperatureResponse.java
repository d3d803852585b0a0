/*
 * Temperature reply holding the raw reading list plus report fields, with two views of the
 * readings. getTempList folds the readings into one entry per calendar day with average, maximum
 * and minimum. It relies on each day's readings being next to each other in the list. getTempListD
 * returns the raw list unchanged. Both views call setLongDate on every reading before returning.
 */
package com.oblavex.blood.net;

import com.oblavex.blood.entity.TemperatureData;
import com.oblavex.mvp.SimpleResponseInfo;
import com.oblavex.mvp.util.DateUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TemperatureResponse extends SimpleResponseInfo implements Serializable {

    private List<TemperatureData> tempInfoList;
    private int totalRecords;
    private String rptUrl;
    private String resume;
    private String time;
    private String val;

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    public String getRptUrl() {
        return rptUrl;
    }

    public void setRptUrl(String rptUrl) {
        this.rptUrl = rptUrl;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    //按天统计最高、最低、平均温度
    public List<TemperatureData> getTempList() {
        // Grouping works on runs: each reading's day is compared only with the previous reading's
        // day. If readings from one day are separated by another day, that day yields two entries.
        List<TemperatureData> resultList = new ArrayList<>();
        String oldTimeStr = "";
        // num holds the sum of the current day's values and flag counts them. flag is 0 only until
        // the first reading has been seen.
        double num = 0;
        int flag = 0;
        // realTime ends up as the raw time of the last reading in the current day, and that
        // becomes the day entry's time.
        String realTime = "";
        List<Double> numList = new ArrayList<>();
        for (TemperatureData heartRateData : tempInfoList) {
            TemperatureData dayData = new TemperatureData();
            // Day key built with the yyyy-MM-dd pattern; only this key decides where one day ends.
            String timeStr = DateUtils.getNowTime(heartRateData.getTime(), DateUtils.dateFormat3, "yyyy-MM-dd");
            if (flag == 0) { //代表第一条数据
                num += Double.parseDouble(heartRateData.getVal());
                numList.add(Double.parseDouble(heartRateData.getVal()));
                flag++;
                oldTimeStr = timeStr;
                realTime = heartRateData.getTime();
            } else if (!timeStr.equals(oldTimeStr)) { //当前数据的年月日与上一条数据不同
                // The day has changed, so the previous day is closed. The average is rounded to
                // one decimal by formatting with US symbols, so the decimal separator is a point
                // that parseDouble accepts. For example, 36.5, 36.8 and 37.0 give 36.7666… over 3
                // readings, which becomes 36.8.
                double result = num / flag;
                DecimalFormat f = new DecimalFormat("#0.0", DecimalFormatSymbols.getInstance(Locale.US));
                String avg = f.format(result);
                dayData.setAvgTemp(Double.parseDouble(avg));
                dayData.setTime(realTime);
                dayData.setMaxTemp(Collections.max(numList));
                dayData.setMinTemp(Collections.min(numList));
                resultList.add(dayData);

                oldTimeStr = timeStr;
                // The accumulators restart from the reading that opened the new day.
                num = Double.parseDouble(heartRateData.getVal());
                flag = 1;
                realTime = heartRateData.getTime();
                numList = new ArrayList<>();
                numList.add(Double.parseDouble(heartRateData.getVal()));
            } else { //当前数据的日期和上条数据是相同日期
                numList.add(Double.parseDouble(heartRateData.getVal()));
                num += Double.parseDouble(heartRateData.getVal());
                ++flag;
                realTime = heartRateData.getTime();
            }
            heartRateData.setLongDate();
        }
        // The loop closes a day only when a later day begins, so the last day is still open here.
        // It is flushed only if at least one earlier day was already closed.
        if (resultList.size() > 0) { //最后一天的数据
            TemperatureData dayData = new TemperatureData();
            dayData.setAvgTemp(Double.parseDouble(new DecimalFormat("#0.0", DecimalFormatSymbols.getInstance(Locale.US)).format(num / flag)));
            dayData.setTime(realTime);
            dayData.setMaxTemp(Collections.max(numList));
            dayData.setMinTemp(Collections.min(numList));
            resultList.add(dayData);
        }
        // Handles the case where no day change was seen, meaning all readings share one day. An
        // empty list leaves flag at 0, so this is skipped and an empty result is returned.
        if (flag > 0 && flag == tempInfoList.size() && resultList.size() == 0) { //只有一条数据 或者所有数据都是同一天
            double result;
            String timeStr = "";
            TemperatureData dayData = new TemperatureData();
            num = 0;
            for (TemperatureData heartRateData : tempInfoList) {
                timeStr = DateUtils.getNowTime(heartRateData.getTime(), DateUtils.dateFormat3, "yyyy-MM-dd");
                num += Double.parseDouble(heartRateData.getVal());
                // numList already holds these values from the main loop, so each value appears
                // twice, which leaves the maximum and minimum unchanged.
                numList.add(Double.parseDouble(heartRateData.getVal()));
                heartRateData.setLongDate();
            }
            result = num / tempInfoList.size();
            DecimalFormat f = new DecimalFormat("#0.0", DecimalFormatSymbols.getInstance(Locale.US));
            String avg = f.format(result);
            dayData.setAvgTemp(Double.parseDouble(avg));
            // Unlike the other paths, this entry's time is the yyyy-MM-dd key rather than a
            // reading's raw time.
            dayData.setTime(timeStr);
            dayData.setMaxTemp(Collections.max(numList));
            dayData.setMinTemp(Collections.min(numList));
            resultList.add(dayData);
        }
        return resultList;
    }

    /**
     * Returns the stored list itself, without grouping, after calling setLongDate on each reading.
     */
    public List<TemperatureData> getTempListD() {

        for (TemperatureData heartRateData : tempInfoList) {
            heartRateData.setLongDate();
        }
        return tempInfoList;
    }

    public void setTempListList(List<TemperatureData> heartList) {
        this.tempInfoList = heartList;
    }
}
