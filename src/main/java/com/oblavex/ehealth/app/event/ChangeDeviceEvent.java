package com.oblavex.ehealth.app.event;

//切换设备
public class ChangeDeviceEvent {
}
