/*
 * Runs a firmware-over-the-air update as one RxJava stream of Progress. sendFotaData first checks
 * that Bluetooth is on and the firmware file exists. doSendFotaData then concatenates a connection
 * step with a file-sending step handled by SendFotaDataOnSubscribe. The connection step forces the
 * injected wearable manager into working mode 1 and waits for a connected state before the
 * transfer starts. Unsubscribing from the returned stream disconnects the WearableManager
 * singleton.
 */
package com.jalrarel.app.fotat;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.mediatek.ctrl.fota.common.FotaOperator;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;
import rx.subscriptions.Subscriptions;

public class RxFotaOperator {
    private final Context mContext;
    private final BluetoothAdapter mBluetoothAdapter;
    private final BluetoothDevice mBluetoothDevice;
    private WearableManager mWearableManager;
    private FotaOperator mFotaOperator;

    public RxFotaOperator(Context context, String macAddress,
                          WearableManager wearableManager,
                          FotaOperator fotaOperator) {
        mContext = context;
        mWearableManager = wearableManager;
        mFotaOperator = fotaOperator;
        BluetoothManager mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        // getRemoteDevice throws IllegalArgumentException for a malformed MAC address, so a bad
        // address fails at construction rather than when connecting.
        mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(macAddress);
    }

    /**
     * 发送并更新本地的FOTA数据文件
     *
     * @param fotaFile 本地的固件路径
     */
    public Observable<Progress> sendFotaData(File fotaFile) {
        // An error from checkValid skips the flatMap and goes straight to the subscriber, so
        // nothing connects or sends when Bluetooth is off or the file is missing.
        return checkValid(fotaFile)
                .flatMap(new Func1<Object, Observable<Progress>>() {
                    @Override
                    public Observable<Progress> call(Object netPath) {
                        return doSendFotaData(fotaFile);
                    }
                })
                .doOnUnsubscribe(this::disconnect);//退订后断开链接
    }

    final void disconnect() {
        // Uses the WearableManager singleton, not the injected mWearableManager field.
        WearableManager.getInstance().disconnect();
    }

    private Observable<Object> checkValid(File fotaFile) {
        return Observable.create(subscriber -> {
            if (!mBluetoothAdapter.isEnabled()) {
                subscriber.onError(new FotaFailException("BT is off"));
            } else if (!fotaFile.exists()) {
                subscriber.onError(new FotaFailException("fota file is not exists"));
            } else {
                // Emits a single placeholder so the flatMap in sendFotaData runs exactly once; the
                // value itself is ignored.
                subscriber.onNext("");
                subscriber.onCompleted();
            }
        });
    }

    private Observable<Progress> doSendFotaData(File fotaFile) {
        // One Progress object is shared: the connect step emits it, and SendFotaDataOnSubscribe
        // mutates and re-emits that same instance.
        Progress progress = new Progress();
        Observable<Progress> sendFotaData = Observable.create(new SendFotaDataOnSubscribe(mContext, mFotaOperator, fotaFile, progress));
        //并且链接蓝牙
        Observable<Progress> obConnect = connectDOGP().map(o -> progress);
        // concat subscribes to sendFotaData only after obConnect completes, so a failed connection
        // ends the stream before any data is sent.
        return Observable.concat(obConnect, sendFotaData);
    }

    private Observable<Object> connectDOGP() {
        return Observable.create(subscriber -> {
            // switch until the manager is in DOGP mode (1)
            while (mWearableManager.getWorkingMode() != 1) {
                // Blocks the subscribing thread, calling switchMode until getWorkingMode returns
                // 1.
                mWearableManager.switchMode();
            }
            //先检查是否已连接
            if (mWearableManager.getConnectState() == 3) {
                // When already connected, completes at once without registering a listener.
                subscriber.onNext("");
                subscriber.onCompleted();
            } else {
                WearableListener wearableListener = new WearableListener() {
                    @Override
                    public void onModeSwitch(int mode) {
                    }

                    @Override
                    public void onConnectChange(int oldState, int newState) {
                        if (newState == 4
                                || newState == 5) {
                            subscriber.onError(new FotaFailException("connect fail"));
                        } else if (newState == 3) {
                            // Emits a null and completes; the map in doSendFotaData turns that
                            // null into the shared Progress.
                            Observable.just(null).subscribe(subscriber);
                        }
                    }

                    @Override
                    public void onDeviceScan(BluetoothDevice device) {
                    }

                    @Override
                    public void onDeviceChange(BluetoothDevice device) {
                    }
                };
                // The listener is registered before connect() so state changes caused by the
                // connection attempt are not missed.
                mWearableManager.registerWearableListener(wearableListener);
                mWearableManager.setRemoteDevice(mBluetoothDevice);
                mWearableManager.connect();

                // Removes the listener when this subscription is unsubscribed.
                subscriber.add(Subscriptions.create(() ->
                        mWearableManager.unregisterWearableListener(wearableListener)));
            }
        });
    }
}
