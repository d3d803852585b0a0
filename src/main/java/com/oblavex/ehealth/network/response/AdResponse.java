package com.oblavex.ehealth.network.response;

import com.oblavex.ehealth.network.entity.AdvertBean;
import com.oblavex.mvp.SimpleResponseInfo;

import java.util.List;

/**
 * Adr广告获取类
 */
public class AdResponse extends SimpleResponseInfo {


    /////////广告类型/////////
    public static final String NOTICE = "1";//屏保

    /**
     * Type codes are strings, so compare them with equals. Each of "1" to "6" maps to exactly one
     * constant below.
     */
    public static final String WELCOME = "2";//开机画面

    public static final String BOTTOM = "3";//主页底部广告条

    public static final String BANNER = "4";//品牌角色

    public static final String PLAQUE = "5";//首页牌匾

    public static final String GUIDE = "6";//启动导航

    /**
     * AdvertBean list.
     */
    private List<AdvertBean> advertList;

    /**
     * Gets advert list.
     *
     * @return the advert list
     */
    public List<AdvertBean> getAdvertList() {
        // Null when the response carries no advertList.
        return advertList;
    }

    /**
     * Sets advert list.
     *
     * @param advertList the advert list
     */
    public void setAdvertList(List<AdvertBean> advertList) {
        this.advertList = advertList;
    }
}
