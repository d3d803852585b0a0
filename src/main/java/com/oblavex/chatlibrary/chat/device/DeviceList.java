/*
 * Keeps a process-wide device list and current user in static fields; setList stores the caller's
 * list itself, and getList returns that same list.
 */
package com.oblavex.chatlibrary.chat.device;

import java.util.ArrayList;
import java.util.List;

public class DeviceList {
    private static List<BindDeviceBean> list = new ArrayList<>();
    private static BindDeviceBean user;

    public static List<BindDeviceBean> getList() {
        return list;
    }

    public static void setList(List<BindDeviceBean> list) {
        DeviceList.list = list;
    }

    /**
     * When unset, each call returns a fresh blank bean.
     */
    public static BindDeviceBean getUser() {
        //never returns null
        return user == null ? new BindDeviceBean() : user;
    }

    public static void setUser(BindDeviceBean user) {
        DeviceList.user = user;
    }
}
