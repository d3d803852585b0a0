package com.oblavex.ehealth.network.response.setting;

import com.oblavex.mvp.SimpleResponseInfo;

import java.util.List;

/**
 * One page of the watch's notifications (alarms, low battery, fences...) and the number the server
 * holds.
 */
public class NotifResponseInfo extends SimpleResponseInfo {
    private List<NotifBean> notifList;
    private int totalRecords;

    public List<NotifBean> getNotifList() {
        return notifList;
    }

    public void setNotifList(List<NotifBean> notifList) {
        this.notifList = notifList;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    /**
     * One notification: its type code, text and time ("yyyy-MM-dd HH:mm:ss").
     */
    public static class NotifBean {
        private String type;
        private String content;
        private String time;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
