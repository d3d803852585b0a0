/*
 * Holds one weather report: city, weather and air quality as text, each with a parallel raw byte
 * array, plus day, night and current temperatures and a report time. The temperature getters read
 * a negative stored value as a sign-extended byte and map it back into 0 to 255.
 */
package com.oblavex.ehealth.network.entity;

public class WeatherBean {

    //城市名称
    private String city;
    //天气
    private String dayweather;
    //空气质量
    private String air;
    //白天气温
    private int daytemp;
    //夜间气温
    private int nighttemp;
    //目前气温
    private int dangtiantemp;

    public int getDangtiantemp() {
        // A negative value gets 256 added, so -10 reads back as 246; zero and up return unchanged,
        // and a value below -256 would still come back negative.
        return dangtiantemp < 0 ? dangtiantemp + 256 : dangtiantemp;
    }

    public void setDangtiantemp(int dangtiantemp) {
        this.dangtiantemp = dangtiantemp;
    }

    /**
     * The byte arrays are stored and returned by plain assignment, with no copy and no link kept
     * to the matching String field.
     */
    private byte[] bcity;

    public byte[] getBcity() {
        return bcity;
    }

    public void setBcity(byte[] bcity) {
        this.bcity = bcity;
    }

    private byte[] bair;

    public byte[] getBair() {
        return bair;
    }

    public void setBair(byte[] bair) {
        this.bair = bair;
    }

    private byte[] bdayweather;

    public byte[] getBdayweather() {
        return bdayweather;
    }

    public void setBdayweather(byte[] bdayweather) {
        this.bdayweather = bdayweather;
    }
    private long reporttime;

    public long getReporttime() {
        return reporttime;
    }

    public void setReporttime(long reporttime) {
        this.reporttime = reporttime;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getDaytemp() {

        // Same byte correction as getDangtiantemp, e.g. a stored -1 reads as 255.
        return daytemp < 0 ? daytemp + 256 : daytemp;
    }

    public void setDaytemp(int daytemp) {
        this.daytemp = daytemp;
    }

    public int getNighttemp() {
        return nighttemp < 0 ? nighttemp + 256 : nighttemp;
    }

    public void setNighttemp(int nighttemp) {
        this.nighttemp = nighttemp;
    }

    public String getDayweather() {
        return dayweather;
    }

    public void setDayweather(String dayweather) {
        this.dayweather = dayweather;
    }

    public String getAir() {
        return air;
    }

    public void setAir(String air) {
        this.air = air;
    }
}
