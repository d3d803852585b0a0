/*
 * Performs the firmware transfer when subscribed. It emits a sending-file Progress message,
 * registers a FotaOperator callback bound to the subscriber, and asks the operator to send the
 * file by its absolute path. From then on the callback drives the stream: progress reports update
 * and re-emit the shared Progress, and status 2 completes it. The listed negative statuses fail it
 * with a FotaFailException carrying a localized message, and connection state 5 fails it as a
 * Bluetooth error. All other statuses and the type, customer-info and version callbacks only log.
 */
package com.jalrarel.app.fotat;

import android.content.Context;
import android.util.Log;

import com.mediatek.ctrl.fota.common.FotaOperator;
import com.mediatek.ctrl.fota.common.FotaVersion;
import com.mediatek.ctrl.fota.common.IFotaOperatorCallback;
import com.jalrarel.R;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class SendFotaDataOnSubscribe implements Observable.OnSubscribe<Progress> {
    private Context mContext;
    private FotaOperator mFotaOperator;
    private File mFotaFile;
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    private Progress mProgress;

    public SendFotaDataOnSubscribe(Context context,
                                   FotaOperator fotaOperator, File fotaFile, Progress cachedProgress) {
        mContext = context;
        mFotaOperator = fotaOperator;
        mFotaFile = fotaFile;
        // Keeps the caller's Progress instead of creating one, so every emission of the update
        // stream is the same object.
        mProgress = cachedProgress;
    }

    @Override
    public void call(Subscriber<? super Progress> subscriber) {
        mProgress.message = mContext.getString(R.string.fota_message_sending_file);
        // This first emission happens synchronously, before the transfer is requested.
        subscriber.onNext(mProgress);

        // Each subscription gets its own callback capturing that subscriber, so events reach
        // whoever subscribed.
        IFotaOperatorCallback mFotaCallback = createFotaCallback(subscriber);

        // Registering before sendFotaFirmwareData lets the callback receive status and progress
        // events from the start of the transfer.
        mFotaOperator.registerFotaCallback(mFotaCallback);//注册监听事件
        mFotaOperator.sendFotaFirmwareData(5, mFotaFile.getAbsolutePath());
    }

    private IFotaOperatorCallback createFotaCallback(Subscriber<? super Progress> subscriber) {
        return new IFotaOperatorCallback() {
            @Override
            public void onFotaTypeReceived(int type) {
                Log.e("311fota", type + "");
            }

            @Override
            public void onCustomerInfoReceived(String customerInformation) {
                Log.e("311fota", customerInformation + "");
            }

            @Override
            public void onFotaVersionReceived(FotaVersion version) {
                Log.e("311fota", version.toString());
            }

            @Override
            public void onStatusReceived(int status) {
                Log.e("311fota", status + "");
                switch (status) {
                    // For example, status -2 logs a transfer error, falls through to the failure
                    // block, and, not being -7, fails with the generic update-failed message.
                    case -4:
                    case -3:
                    case -2:
                    case -1:
                        Log.d("311fota", "[onStatusReceived] transfer error happened, set mTransferViaBTErrorHappened to be TRUE");
                        // transfer errors also end as a failed update
                    case -101:
                    case -100:
                    case -7:
                    case -6:
                    case -5:
                        Log.d("311fota", "[onStatusReceived] update failed!");
                        if (status == -7) {
                            Log.d("311fota", "[onStatusReceived] FOTA_UPDATE_TRIGGER_FAILED_CAUSE_LOW_BATTERY");
//                            送手表升级失败：手表电量过低不适合进行升级
                            subscriber.onError(new FotaFailException(mContext.getString(R.string.fota_manager_trigger_failed_due_to_low_battery)));
                        } else {  //送手表升级失败，升级失败，请重试
                            subscriber.onError(new FotaFailException(mContext.getString(R.string.fota_manager_update_failed)));
                        }
                        break;
                    case 2:
                        Log.e("311fota", "发送文件成功");
                        // Status 2 is the only successful end of the stream; status 3 below is
                        // only logged.
                        subscriber.onCompleted();
                        break;
                    case 3:
                        Log.d("311fota", "[onStatusReceived] FOTA_UPDATE_VIA_BT_SUCCESS");
                        break;
                    default:
                        break;
                }
            }

            private void setMessage(String string) {
                mProgress.message = string;
                subscriber.onNext(mProgress);
            }

            @Override
            public void onConnectionStateChange(int state) {
                Log.e("311fota", state + "");
                // Only state 5 fails the stream; every other connection state is just logged.
                if (state == 5) {
                    subscriber.onError(new FotaFailException("bt connect fail"));
                }
            }

            @Override
            public void onProgress(int progress) {
                setProgress(progress);
            }

            private void setProgress(int progress) {
                // Only the percent changes here; the message keeps its last text, such as the
                // sending-file message set in call.
                mProgress.percent = progress;
                subscriber.onNext(mProgress);
            }
        };
    }
}
