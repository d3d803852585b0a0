package com.oblavex.ehealth.health;

import com.google.gson.JsonObject;
import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.TestEnv;

import org.junit.After;
import org.junit.Before;

import stubserver.BackendServer;

/** A signed-in user whose chosen watch (IMEI) has a blood sugar meter, and the backend stand-in. */
public abstract class HealthTestBase {
    static final String IMEI = "860000000000001";
    static final String SN = "BS0001";
    BackendServer server;
    BindDeviceBean device;

    @Before
    public void startServer() throws Exception {
        server = TestEnv.startBackend();
        TestEnv.signIn(server, "13800000001", "secret1");
        device = new BindDeviceBean();
        device.setId("1");
        device.setImei(IMEI);
        device.setSerialNumber(SN);
        DeviceList.setUser(device);
    }

    @After
    public void stopServer() {
        server.stop();
        DeviceList.setUser(null);
    }

    /** Sends a command to the server the way the watch and the app do ({"data":{...}} to cmd.do). */
    JsonObject upload(String json) throws Exception {
        return TestEnv.upload(IMEI, json);
    }
}
