/*
 * Gathers app-wide values: a query delay, server addresses taken from system properties, a BMI
 * formatter, and User, a lazily created singleton holding the signed-in user's session. User
 * guards some accessors with its private sync lock, while deviceHead, latLng and googlelatLng are
 * read and written without it. getTelphone and getUserId fall back to persistent storage through
 * ACache and XmlUtils, so they need MainApplication to have set its instance first.
 */
package com.oblavex.ehealth.app;

import com.amap.api.maps.model.LatLng;
import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.mvp.util.ACache;
import com.oblavex.mvp.util.XmlUtils;

import java.text.DecimalFormat;

public class Constants {

    /**
     * 1000 * 60 * 2 evaluates to 120000.
     */
    public static final int QUERYDELAY = 1000 * 60 * 2;

    /** The health-alarm and account servers: fixed addresses, unless a system property names others. */
    public static final String ALARM_SERVER = System.getProperty("ehealth.alarm.server", "http://203.0.113.10:9000");
    public static final String ACCOUNT_SERVER = System.getProperty("ehealth.account.server", "http://203.0.113.14:9000");
    /** The licence pages' server: a fixed address, unless a system property names another. */
    public static final String GUIDE_SERVER = System.getProperty("ehealth.guide.server", "http://203.0.113.14:8330");

    public static class User {
        private static User intsance;
        private Object sync = new Object();
        private String telphone = "";
        private String device_imei = "";
        private String serialNumber = "";
        private String userId = "";
        private String device_name = "";
        private String deviceHead;

        private String deviceID = "";

        private String devicePhone = "";

        private String b_g;

        public com.google.android.gms.maps.model.LatLng getGooglelatLng() {
            return googlelatLng;
        }

        public void setGooglelatLng(com.google.android.gms.maps.model.LatLng googlelatLng) {
            this.googlelatLng = googlelatLng;
        }

        /**
         * Both maps' LatLng types start at the same coordinate; clearConstants nulls latLng but
         * leaves googlelatLng as is.
         */
        private LatLng latLng = new LatLng(39.90403, 116.407525);
        private com.google.android.gms.maps.model.LatLng googlelatLng = new com.google.android.gms.maps.model.LatLng(39.90403, 116.407525);

        private String isFib;

        private String isSetInfo = "0";

        private String isShare = "1";

        private BindDeviceBean bindDevice;

        public String getB_g() {
            synchronized (sync) {
                // A null b_g reads as "1"; an empty string is returned as is.
                return b_g == null ? "1" : b_g;
            }
        }

        public void setB_g(String b_g) {
            synchronized (sync) {
                this.b_g = b_g;
            }
        }


        public String getDeviceHead() {
            return deviceHead;
        }

        public void setDeviceHead(String deviceHead) {
            this.deviceHead = deviceHead;
        }

        public static User getInstance() {
            if (intsance == null) {
                intsance = new User();
            }
            return intsance;
        }


        public String getTelphone() {
            synchronized (sync) {
                // The result comes from ACache under the mvp USER_NAME key, or from XmlUtils under
                // the same key when ACache has none, not from the telphone field; it can be null
                // when neither store has it.
                String tel = ACache.get(MainApplication.getInstance()).getAsString(com.oblavex.mvp.CacheConstants.USER_NAME);
                if (tel == null) {
                    tel = XmlUtils.get(com.oblavex.mvp.CacheConstants.USER_NAME, null);
                }
                return tel;
            }

        }

        public void setTelphone(String telphone) {
            synchronized (sync) {
                this.telphone = telphone;
            }
        }


        public LatLng getLatLng() {
            return latLng;
        }

        public void setLatLng(LatLng latLng) {
            this.latLng = latLng;
        }


        public String getUserId() {
            synchronized (sync) {
                // An empty or null field falls back to the stored "userid", with "" as the last
                // default; after clearConstants this means the stored value is returned.
                return (this.userId != null && !this.userId.equals("")) ?
                        this.userId : XmlUtils.get("userid", "");
            }
        }

        /**
         * Writes "userid" through the chat library's XmlUtils, while getUserId's fallback reads
         * that key through com.oblavex.mvp.util.XmlUtils.
         */
        public void setUserId(String userId) {
            synchronized (sync) {
                com.oblavex.chatlibrary.chat.XmlUtils.put("userid", userId);
                this.userId = userId;
            }
        }


        public String getDevicePhone() {
            synchronized (sync) {
                return devicePhone;
            }
        }

        public void setDevicePhone(String devicePhone) {
            synchronized (sync) {
                this.devicePhone = devicePhone;
            }
        }

        /**
         * Resets only telphone, device_name, userId, devicePhone and latLng; b_g, deviceHead,
         * googlelatLng and bindDevice keep their values, and getLatLng returns null until
         * setLatLng is called.
         */
        public void clearConstants() {
            synchronized (sync) {
                telphone = "";
                device_name = "";
                latLng = null;
                userId = "";
                devicePhone = "";
            }
        }
    }

    public static DecimalFormat df1 = new DecimalFormat("0.0");

    public static String getBMI(float weight, float height) {
        // height is divided by 100 before squaring, e.g. weight 70 and height 175 give 70 / 3.0625
        // = 22.857..., which df1 formats as "22.9"; a height of 0 gives an infinite quotient.
        double bmiF = weight / Math.pow(height / 100, 2);
        return df1.format(bmiF);
    }


}
