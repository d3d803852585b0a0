/*
 * Holds one weather report. Because it implements Serializable, it can be stored or passed, for
 * example in an Intent extra, as a whole object.
 */
package com.oblavex.ehealth.network.response.ble;

import com.oblavex.ehealth.network.entity.WeatherBean;

import java.io.Serializable;
import java.util.List;

/**
 * 天气信息: the city, the current temperature, the report time in ms and the daily forecast.
 */
public class WeatherInfo implements Serializable {
    private String city;
    private int temperature;
    /**
     * A long, because a time in milliseconds overflows an int.
     */
    private long reporttime;
    /**
     * To serialize the whole object, a non-empty list must hold WeatherBean objects that are
     * themselves Serializable, or writing it fails.
     */
    private List<WeatherBean> forecastArray;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public long getReporttime() {
        return reporttime;
    }

    public void setReporttime(long reporttime) {
        this.reporttime = reporttime;
    }

    public List<WeatherBean> getForecastArray() {
        return forecastArray;
    }

    public void setForecastArray(List<WeatherBean> forecastArray) {
        this.forecastArray = forecastArray;
    }
}
