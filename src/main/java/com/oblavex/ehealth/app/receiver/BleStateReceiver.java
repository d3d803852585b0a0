/*
 * Turns the adapter's state-change broadcast into two listener calls. It ignores other actions and
 * a null listener. Only the final on and off states are passed on; the turning-on and turning-off
 * states are dropped.
 */
package com.oblavex.ehealth.app.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener when Bluetooth has been switched on or off (register it for
 * BluetoothAdapter.ACTION_STATE_CHANGED).
 */
public class BleStateReceiver extends BroadcastReceiver {
    private IBleStateListener listener;

    public BleStateReceiver(IBleStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null || !BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        // ERROR is the fallback when the extra is missing, and it matches neither branch, so
        // nothing is called.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_ON) {
            listener.stateOn();
        } else if (state == BluetoothAdapter.STATE_OFF) {
            listener.stateOff();
        }
    }

    public interface IBleStateListener {
        void stateOn();

        void stateOff();
    }
}
