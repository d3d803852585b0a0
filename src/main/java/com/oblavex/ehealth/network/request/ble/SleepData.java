package com.oblavex.ehealth.network.request.ble;

/**
 * One batch of sleep records as the watch sent it: the raw record bytes in Base64 (URL-encoded, as
 * read) and the time they were read ("yyyy-MM-dd HH:mm:ss"); the server splits the records.
 */
public class SleepData {
    private String time;
    private String data;

    public SleepData(String time, String data) {
        this.time = time;
        this.data = data;
    }

    public String getTime() {
        return time;
    }

    public String getData() {
        return data;
    }
}
