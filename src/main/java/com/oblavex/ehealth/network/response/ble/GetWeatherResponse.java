/*
 * Response holding a single WeatherInfo object; the field is package-private, so same-package code
 * can read it without the accessors.
 */
package com.oblavex.ehealth.network.response.ble;

import com.oblavex.mvp.SimpleResponseInfo;

/**
 * 获取天气信息
 */

public class GetWeatherResponse  extends SimpleResponseInfo {
     WeatherInfo weatherinfo;

    public WeatherInfo getWeatherinfo() {
        return weatherinfo;
    }

    public void setWeatherinfo(WeatherInfo weatherinfo) {
        this.weatherinfo = weatherinfo;
    }

}
