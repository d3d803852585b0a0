/*
 * A wide callback contract for a device link: connection state changes, values for each synced
 * record, a success signal for each step, and raw bytes through getData.
 */
package com.oblavex.ehealth.mvp.view;

import com.oblavex.mvp.IBaseView;

public interface IbleView extends IBaseView{
    void getDeviceInfo(int bid, int rate,int duration,int swith,int syncType);
    void getDeviceCode(String LastID, String Type, String ver, String mac);
    void getweatherInfo(String info);
    /**
     * Dates in the sync callbacks are longs, while sleepData and startGetdata take their dates as
     * Strings.
     */
    void getSportData(long date,int step);
    void getAllSportData(int step,int dis,int cur,int h,int m);
    void bpSync(long date,int high,int low,int heartrate);
    void heartSync(long date,int heartrate);
    /**
     * Unlike the other sync callbacks, this one carries a value, ms, as a String.
     */
    void hrvSync(long date,int high,int low,int avg,int heartrate,String ms);
    void timeSync();
    void fotaFail();
    void settingInfo();
    void fotaSuccess();
    void connectFail();
    void connectSuccess();
    void connectDis();
    void startConnect();
    /**
     * The only callback that takes a raw byte array rather than parsed fields.
     */
    void getData(byte[] date);
    void bpSuccess();
    void heartSuccess();
    void sleepSuccess();
    void hrvSuccess();
    void settingInfoSuccess();
    void timeSyncSuccess();
    void weatherSuccess();
    void bindDeviceSuccess();
    void getAllSportSuccess();
    void getSportDataSuccess();
    void md5Success();
    void sleepData(String date);
    void selectNongli(long date);
    void md5Fail();
    /**
     * Takes a start date string plus a day count and a page number.
     */
    void startGetdata(String startdate,int days,int page);
}
