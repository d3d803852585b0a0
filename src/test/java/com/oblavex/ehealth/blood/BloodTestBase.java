package com.oblavex.ehealth.blood;

import com.google.gson.JsonObject;
import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.TestEnv;

import org.junit.After;
import org.junit.Before;

import stubserver.BackendServer;

/** A signed-in user with a chosen watch, the backend stand-in, and the watch's uploads. */
public abstract class BloodTestBase {
    public static final String IMEI = "860000000000008";
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = TestEnv.startBackend();
        TestEnv.signIn(server, "13800000008", "secret8");
        BindDeviceBean device = new BindDeviceBean();
        device.setId("8");
        device.setImei(IMEI);
        DeviceList.setUser(device);
    }

    @After
    public void stopServer() {
        server.stop();
        DeviceList.setUser(null);
    }

    /** Posts {"data":{...}} to cmd.do for the watch, as the watch and the BLE sync do. */
    public static JsonObject upload(String json) throws Exception {
        return TestEnv.upload(IMEI, json);
    }
}
