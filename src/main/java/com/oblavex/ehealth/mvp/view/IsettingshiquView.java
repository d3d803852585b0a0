/*
 * Callbacks that deliver a phone string, a WeatherInfo, a SelectNongliResponse and timezone data;
 * only the timezone path has its own failure callback, and its offset arrives as an int.
 */
package com.oblavex.ehealth.mvp.view;

import com.oblavex.ehealth.network.response.ble.SelectNongliResponse;
import com.oblavex.ehealth.network.response.ble.WeatherInfo;
import com.oblavex.mvp.IBaseView;

public interface IsettingshiquView extends IBaseView {
    void getSettingPhone(String phone);
    void getWeatherInfo(WeatherInfo weatherInfo);
    void selectNongli(SelectNongliResponse selectNongliResponse);
    void getTimezone(String timezon, int timezoneRawOffset);
    void getTimezoneFail();
}
