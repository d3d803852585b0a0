// Stand-in for the MediaTek wearable SDK (not served by any registry): only the members this app calls; there is no watch here, so the link
// reaches whatever Device a test plugs in with setDevice: connect() succeeds when a Device and a remote device are set,
// sends go to Device.onSend while connected, and the Device answers through receive(). State changes reach the
// listeners and controllers on the main looper. States: 0 none, 2 connecting, 3 connected, 4 failed, 5 lost.
// Working modes: 0 SPP, 1 DOGP (BLE).
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WearableManager {
    /** The watch at the other end of the link (a test's stand-in watch). */
    public interface Device {
        void onSend(Controller from, String cmd, byte[] data);
    }

    private static final WearableManager INSTANCE = new WearableManager();
    private static volatile Device device;
    private final List<Controller> controllers = new CopyOnWriteArrayList<>();
    private final List<WearableListener> listeners = new CopyOnWriteArrayList<>();
    private Context context;
    private BluetoothDevice remote;
    private BluetoothGatt gatt;
    private volatile int mode;
    private volatile int state;

    public static WearableManager getInstance() {
        return INSTANCE;
    }

    /** Test hook: plugs in (or, with null, takes away) the watch. */
    public static void setDevice(Device d) {
        device = d;
    }

    public boolean init(boolean isLaunch, Context context, String name, int configId) {
        this.context = context;
        return true;
    }

    public int getWorkingMode() {
        return mode;
    }

    public boolean switchMode() {
        final int m = mode = 1 - mode;
        post(() -> {
            for (WearableListener l : listeners) l.onModeSwitch(m);
        });
        return true;
    }

    public void setRemoteDevice(BluetoothDevice d) {
        remote = d;
    }

    public BluetoothDevice getRemoteDevice() {
        return remote;
    }

    public BluetoothGatt getBluetoothGatt() {
        return gatt;
    }

    public int getConnectState() {
        return state;
    }

    public boolean isConnecting() {
        return state == 2;
    }

    public boolean isAvailable() {
        return state == 3;
    }

    public synchronized void connect() {
        if (state == 2 || state == 3) return;
        change(2);
        if (device != null && remote != null) {
            gatt = remote.connectGatt(context, false, new BluetoothGattCallback() {
            });
            change(3);
        } else {
            change(4);
        }
    }

    public synchronized void disconnect() {
        if (state != 2 && state != 3) return;
        if (gatt != null) gatt.disconnect();
        gatt = null;
        change(0);
    }

    /** Test hook: the watch went out of reach. */
    public synchronized void connectionLost() {
        if (state != 3) return;
        gatt = null;
        change(5);
    }

    public void addController(Controller c) {
        controllers.add(c);
    }

    public void registerWearableListener(WearableListener l) {
        listeners.add(l);
    }

    public void unregisterWearableListener(WearableListener l) {
        listeners.remove(l);
    }

    void send(Controller from, String cmd, byte[] data) {
        Device d = device;
        if (d != null && isAvailable()) d.onSend(from, cmd, data);
    }

    /** Test hook for the Device: a packet from the watch ("sender receiver ..." header first) goes to the
     *  controllers holding its receiver tag. */
    public void receive(byte[] packet) {
        String[] head = new String(packet, StandardCharsets.ISO_8859_1).split(" ");
        for (Controller c : controllers) {
            if (head.length > 1 && c.receiverTags.contains(head[1])) c.onReceive(packet);
        }
    }

    private void change(int s) {
        final int old = state;
        state = s;
        post(() -> {
            for (WearableListener l : listeners) l.onConnectChange(old, s);
            for (Controller c : controllers) c.onConnectionStateChange(s);
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
