package com.jalrarel.ipc;

/**
 * Start-up hook of the watch link's IPC. The link itself is the MediaTek WearableManager that
 * MainApplication initialises next; this app has no other IPC, so init has nothing to set up.
 */
public class IPCControllerFactory {
    private static final IPCControllerFactory INSTANCE = new IPCControllerFactory();

    public static IPCControllerFactory getInstance() {
        return INSTANCE;
    }

    public void init() {
    }
}
