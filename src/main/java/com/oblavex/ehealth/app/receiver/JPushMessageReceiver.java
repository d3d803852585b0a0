/*
 * Handles JPush broadcasts: each intent's extra JSON is parsed into a ReceiverExtra, and the
 * intent action picks one of three branches. A received notification raises a per-device unread
 * counter in MainApplication.notifyCount and posts EventBus events. A received custom message may
 * open the remote-login or remote-device screen. An opened notification lowers the counter, makes
 * the notification's device current in DeviceList, and opens a screen chosen by the push type over
 * a fresh MainActivity. For chat pushes that screen opens later, when PushPresenter calls back
 * into the IpushView methods implemented here.
 */
package com.oblavex.ehealth.app.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.oblavex.blood.BloodPressurActivity;
import com.oblavex.blood.HeartRateActivity;
import com.oblavex.chatlibrary.chat.XmlUtils;
import com.oblavex.chatlibrary.chat.activity.SingleChatActivityForChat;
import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.chatlibrary.chat.manager.AppManager;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.app.MainApplication;
import com.oblavex.ehealth.app.event.ChangeDeviceEvent;
import com.oblavex.ehealth.app.event.PushChatEvent;
import com.oblavex.ehealth.app.event.PushNewDeviceInfoEvent;
import com.oblavex.ehealth.app.event.PushNotifyEvent;
import com.oblavex.ehealth.mvp.presenter.PushPresenter;
import com.oblavex.ehealth.mvp.view.IpushView;
import com.oblavex.ehealth.ui.MainActivity;
import com.oblavex.ehealth.ui.activity.RemoteImeiActivity;
import com.oblavex.ehealth.ui.activity.RemoteLoginActivity;
import com.oblavex.ehealth.ui.activity.health.AfDeatilActivity;
import com.oblavex.ehealth.ui.activity.home.contacts.ContactsListActivity;
import com.oblavex.ehealth.ui.activity.home.setting.AuditActivity;
import com.oblavex.ehealth.ui.activity.home.setting.DeviceInfoctivity;
import com.oblavex.ehealth.ui.activity.location.LocationActivityother;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.util.GsonUtils;
import com.oblavex.mvp.util.PhoneUtils;

import org.greenrobot.eventbus.EventBus;

public class JPushMessageReceiver extends BroadcastReceiver implements IpushView {

    /**
     * The three JPush broadcast actions onReceive compares the intent's action with; any other
     * action is ignored.
     */
    public static final String ACTION_MESSAGE_RECEVIED = "cn.jpush.android.intent.MESSAGE_RECEIVED";

    public static final String ACTION_NOTIMESSAGE_RECEVIED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

    public static final String ACTION_MESSAGE_OPEN = "cn.jpush.android.intent.NOTIFICATION_OPENED";


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String content = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.i(intent.getAction(), content);
        ReceiverExtra extra = null;
        try {
            // A parse failure is only printed and leaves extra null, which makes the check below
            // skip the whole intent.
            extra = GsonUtils.getSingleBean(content, ReceiverExtra.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both must be present; with no parsed extra no branch runs and nothing is logged beyond
        // the line above.
        if (intent.getAction() != null && extra != null) {
            Log.e("Tag", intent.getAction() + " " + extra.getType());
            // Notification arrived: the counter for its imei goes up by one, e.g. 2 becomes 3,
            // before a PushNotifyEvent is posted; a push with an empty imei skips that but still
            // reaches the type switch.
            if (intent.getAction().equals(ACTION_NOTIMESSAGE_RECEVIED)) {
                if (!TextUtils.isEmpty(extra.getImei())) {
                    int count = MainApplication.getCount(extra.getImei());
                    MainApplication.notifyCount.put(extra.getImei(), count + 1);
                    EventBus.getDefault().post(new PushNotifyEvent(extra.getImei()));
                }
                switch (extra.getType()) {
                    case 1://聊天
                        // Stores the flag "1" under a key made of the imei followed by the
                        // signed-in user's phone, so the flag is per device and per user.
                        XmlUtils.put(extra.getImei() + Constants.User.getInstance().getTelphone(), "1");
                        EventBus.getDefault().post(new PushChatEvent());
                        break;
                    case 6:
                    case 7:
                    case 8:
                        EventBus.getDefault().post(new ChangeDeviceEvent());
                        break;
                    case 11:
                        EventBus.getDefault().post(new PushNewDeviceInfoEvent(extra.getImei()));
                        break;

                }

            } else if (intent.getAction().equals(ACTION_MESSAGE_RECEVIED)) {
                // Custom messages only react to types 4 and 13; every other type is ignored.
                switch (extra.getType()) {
                    case 4://远程登录
                        Log.e("tag", " receive : " + extra.getAppId() + "  local :" + PhoneUtils.getApp_id());
                        // A push whose app id equals this install's own PhoneUtils.getApp_id()
                        // opens nothing.
                        if (!extra.getAppId().equals(PhoneUtils.getApp_id())) {
                            startMeActivity(context,RemoteLoginActivity.class);
                        }
                        break;
                    case 13:
                        // Only when the push names the currently selected device is the
                        // remote-device screen opened; for any other device the lists are just
                        // told to refresh.
                        if (extra.getImei().equals(DeviceList.getUser().getImei())) {
                            startMeActivity(context,RemoteImeiActivity.class);
                        } else {
                            EventBus.getDefault().post(new ChangeDeviceEvent());
                        }
                        break;
                }
            } else if (intent.getAction().equals(ACTION_MESSAGE_OPEN)) {
                // Opening lowers the counter by one but never below zero: 3 becomes 2, while 1 or
                // 0 both become 0.
                int count = MainApplication.getCount(extra.getImei());
                if (count-1>0) {
                    MainApplication.notifyCount.put(extra.getImei(), count-1);
                }else {
                    MainApplication.notifyCount.put(extra.getImei(), 0);
                }
                // switch the current device to the one the notification belongs to
                boolean isFind=false;
                // The labelled block lets break FIND leave the loop at the first device whose imei
                // matches. That device becomes current and takes over the family user name of the
                // previous current device. Its id is saved under DEVICE_ID.
                FIND:{
                    if (DeviceList.getList()!=null&&DeviceList.getList().size()>0) {
                        for (BindDeviceBean deviceBean : DeviceList.getList()) {
                            if (deviceBean.getImei().equals(extra.getImei())) {
                                String name = DeviceList.getUser().getFamilyUserName();
                                deviceBean.setFamilyUserName(name);
                                DeviceList.setUser(deviceBean);
                                com.oblavex.mvp.util.XmlUtils.put(CacheConstants.DEVICE_ID, deviceBean.getId());
                                isFind=true;
                                break  FIND;
                            }
                        }
                    }
                }
                // No bound device matched, so the selection and its saved id are cleared.
                if (!isFind){
                    DeviceList.setUser(null);
                    com.oblavex.mvp.util.XmlUtils.put(CacheConstants.DEVICE_ID,"");
                }
                // Posted whether or not a device was found, so listeners reload for the new or
                // empty selection.
                EventBus.getDefault().post(new ChangeDeviceEvent());
                Intent main = new Intent(context, MainActivity.class);
                // Used as the first intent of each pair handed to openActivityOnNotify, with the
                // target screen second; CLEAR_TASK discards the task's existing activities.
                main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Types without a case here, such as 4 and 11, still reset the count and
                // selection but open no screen.
                switch (extra.getType()) {
                    case 1://聊天: the chat members are refreshed first, then getInfo opens the chat
                        // The receiver passes itself as the IpushView, so the presenter's result
                        // reaches getInfo and its messages reach the toast methods below.
                        new PushPresenter(this).getdeviceInfo(context, Constants.User.getInstance().getTelphone(),
                                extra.getImei(), extra.getB_g());
                        break;
                    case 2:
                        // Subtype 1 opens blood pressure, 2 heart rate, 3 the AF detail screen;
                        // any other subtype opens nothing. The heart-rate screen gets getDate as
                        // its time extra, while the others get getTime.
                        switch (extra.getSubtype()) {
                            //血压
                            case 1:
                                Intent intent7 = new Intent(context, BloodPressurActivity.class);
                                intent7.putExtra("imei", extra.getImei());
                                intent7.putExtra("bg", extra.getB_g());
                                intent7.putExtra("isNotify", true);
                                intent7.putExtra("time", extra.getTime());
                                AppManager.openActivityOnNotify(context, new Intent[]{main, intent7}, MainActivity.class);
                                break;
                            case 2:
                                Intent intent8 = new Intent(context, HeartRateActivity.class);
                                intent8.putExtra("imei", extra.getImei());
                                intent8.putExtra("bg", extra.getB_g());
                                intent8.putExtra("heartRate", extra.getHeart());
                                intent8.putExtra("time", extra.getDate());
                                AppManager.openActivityOnNotify(context, new Intent[]{main, intent8}, MainActivity.class);
                                break;
                            case 3:
                                Intent intent6 = new Intent(context, AfDeatilActivity.class);
                                intent6.putExtra("imei", extra.getImei());
                                intent6.putExtra("time", extra.getTime());
                                AppManager.openActivityOnNotify(context, new Intent[]{main, intent6}, MainActivity.class);
                                break;
                        }
                        break;
                    //定位
                    case 3:
                    // Types 3 and 12 both open the location screen for the device.
                    case 12:
                        Intent intent2 = new Intent(context, LocationActivityother.class);
                        intent2.putExtra("imei", extra.getImei());
                        intent2.putExtra("bg", extra.getB_g());
                        AppManager.openActivityOnNotify(context, new Intent[]{main, intent2}, MainActivity.class);
                        break;
                    // Type 5 opens the audit screen, passing the device type along with the imei.
                    case 5:
                        Intent intent4 = new Intent(context, AuditActivity.class);
                        intent4.putExtra("imei", extra.getImei());
                        intent4.putExtra("device_type",extra.getDevice_type());
                        AppManager.openActivityOnNotify(context, new Intent[]{main, intent4}, MainActivity.class);
                        break;
                    // Types 6, 7 and 8 share the contacts list screen.
                    case 6:
                    case 7:
                    case 8:
                        Intent intent5 = new Intent(context, ContactsListActivity.class);
                        intent5.putExtra("imei", extra.getImei());
                        intent5.putExtra("bg", extra.getB_g());
                        intent5.putExtra("device_type",extra.getDevice_type());
                        AppManager.openActivityOnNotify(context, new Intent[]{main, intent5}, MainActivity.class);
                        break;
                    case 10:
                        Intent intent3 = new Intent(context, DeviceInfoctivity.class);
                        intent3.putExtra("imei", extra.getImei());
                        intent3.putExtra("bg", extra.getB_g());
                        AppManager.openActivityOnNotify(context, new Intent[]{main, intent3}, MainActivity.class);
                        break;
                    // Type 13 starts only the fresh MainActivity, directly rather than through
                    // openActivityOnNotify, with no second screen.
                    case 13:
                        context.startActivity(main);
                        break;
                }
            }

        }
    }

    /** A chat notification was opened and PushPresenter has refreshed the members: the chat with the device. */
    @Override
    public void getInfo(Context context, String imei, String bg, String name) {
        // Builds the same two-intent stack as the open-notification branch. The name from the
        // presenter becomes the chat title, and the user id and phone come from Constants.User.
        Intent main = new Intent(context, MainActivity.class);
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Intent chat = new Intent(context, SingleChatActivityForChat.class);
        chat.putExtra("chat_toTitle", name);
        chat.putExtra("IMEI", imei);
        chat.putExtra("userId", Constants.User.getInstance().getUserId());
        chat.putExtra("userphone", Constants.User.getInstance().getTelphone());
        chat.putExtra("bg", bg);
        AppManager.openActivityOnNotify(context, new Intent[]{main, chat}, MainActivity.class);
    }

    // the presenter's messages, shown as toasts (a receiver has no progress dialog)
    @Override
    public void toast(String msg) {
        // Uses the application context rather than one passed in, since the IpushView callbacks
        // receive none.
        Toast.makeText(MainApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void msgError(String msg) {
        toast(msg);
    }

    @Override
    public void msgError(int resId) {
        toast(MainApplication.getInstance().getString(resId));
    }

    @Override
    public void msgWait(String msg) {
        toast(msg);
    }

    @Override
    public void msgWait(int resId) {
        // Goes through msgError(int), which also ends in a toast, so both int overloads show the
        // resource string the same way.
        msgError(resId);
    }

    /**
     * Left empty, so a token failure reported by the presenter produces no reaction in this
     * receiver.
     */
    @Override
    public void tokenFail() {
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context such as
     * the one a receiver is given.
     */
    private void startMeActivity(Context context,Class<? extends Activity> activity){
        Intent remote = new Intent(context, activity);
        remote.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(remote);
    }
}
