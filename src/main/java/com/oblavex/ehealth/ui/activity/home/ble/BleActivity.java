/*
 * Runs the phone side of a BLE watch session: it connects or rebinds the watch, walks it through a
 * chained sync of time, personal info, heart rate, blood pressure, sleep and sport records, and
 * uploads what was collected. Each presenter callback starts the next step, usually by posting a
 * device command through sendData. The order is getDeviceCode, timeSync, getTimezone,
 * timeSyncSuccess, settingInfo, getInfo, settingInfoSuccess, heartSuccess, bpSuccess, sleepSuccess
 * and finally uploadServer. Samples that arrive in between are appended to the inherited lists
 * uploadHearts, uploadBloodData and uploadSportBeans and to sleepData. The same screen also
 * receives a file pushed by the watch in chunks into baseData, and sends firmware, with transfer
 * results reported through mhandler messages.
 */
package com.oblavex.ehealth.ui.activity.home.ble;

import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.oblavex.blood.entity.HrvData;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.app.MainApplication;
import com.oblavex.ehealth.app.receiver.MtkHanderReceiver;
import com.oblavex.ehealth.mvp.presenter.WearablePresenter;
import com.oblavex.ehealth.mvp.view.IbleView;
import com.oblavex.ehealth.network.entity.HeartBean;
import com.oblavex.ehealth.network.entity.UploadBloodData;
import com.oblavex.ehealth.network.entity.UploadSportBean;
import com.oblavex.ehealth.network.response.device.DeviceInfoResponseInfo;
import com.oblavex.mvp.util.DateUtils;
import com.oblavex.mvp.util.LogUtil;
import com.mediatek.wearable.WearableManager;
import com.jalrarel.app.fotat.Progress;

import java.text.NumberFormat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.subscriptions.CompositeSubscription;

public class BleActivity extends BleNetWorkActivity implements View.OnClickListener, IbleView, MtkHanderReceiver.Ihandfail {
    String tag = "BLEActivity";
    TextView phoneimei, link_status;
    ImageView image_status;
    Button btnfota, search_ble, duankailink;
    /**
     * Holds the file-sending subscription added in md5Success; onDestroy unsubscribes it so a
     * running transfer stops with the screen.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    MtkHanderReceiver mtkHanderReceiver;
    /**
     * Set to false by uploadInfo and set back to true in uploadSuucess once the info upload
     * reports success.
     */
    boolean notbeian = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble);
        initView();
        // An already bonded watch skips connecting: the connected layout is shown at once and the
        // sync chain starts from getDeviceCode. Otherwise the device known to WearableManager is
        // handed to the presenter and a BLE connection is started, continued by startConnect,
        // connectSuccess or connectFail.
        if (wearablePresenter.isBond()) {
            // A failure in showProgress is only printed, so the layout switch below still happens.
            try {
                showProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
            image_status.setImageResource(R.drawable.link_);
            link_status.setText("已连接");
            search_ble.setVisibility(View.GONE);
            btnfota.setVisibility(View.VISIBLE);
            duankailink.setVisibility(View.VISIBLE);
            sendData(new Runnable() {
                @Override
                public void run() {
                    wearablePresenter.getDeviceCode();
                }
            });
        } else {
            wearablePresenter.setBluetoothDevice(WearableManager.getInstance().getRemoteDevice());
            wearablePresenter.connectToDeviceByBle();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        phoneimei = (TextView) findViewById(R.id.phoneimei);
        link_status = (TextView) findViewById(R.id.link_status);
        image_status = (ImageView) findViewById(R.id.image_status);
        btnfota = (Button) findViewById(R.id.btnfota);
        search_ble = (Button) findViewById(R.id.search_ble);
        duankailink = (Button) findViewById(R.id.duankailink);
        search_ble.setOnClickListener(this);
        btnfota.setOnClickListener(this);
        // The firmware button stays hidden until a watch is connected and bound.
        btnfota.setVisibility(View.GONE);
        duankailink.setOnClickListener(this);
        // The receiver is registered for the shake-hand failure action only and gets this activity
        // as its Ihandfail callback, which leads to connectDis; onDestroy unregisters it.
        mtkHanderReceiver = new MtkHanderReceiver(this);
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("com.jalrarel.shake_hand_fail");
        registerReceiver(mtkHanderReceiver, intentFilter1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in initView; unsubscribing then cancels any firmware
        // transfer still running.
        unregisterReceiver(mtkHanderReceiver);
        mSubscriptions.unsubscribe();
    }

    /**
     * EventBus delivers a chosen BleDevice on the main thread, and a fresh BLE connection is
     * started with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getConnectBle(BleDevice device) {
        wearablePresenter.setBluetoothDevice(device.getDevice());
        wearablePresenter.connectToDeviceByBle();
    }


    @Override
    protected void initPresenter() {
        super.initPresenter();
        // The presenter is a shared instance, so it is pointed at this activity and its mhandler
        // each time. mhandler is a field initialiser, so it already exists here even though it is
        // declared at the end of the class.
        wearablePresenter = WearablePresenter.getInstance();
        wearablePresenter.setMhandler(this, mhandler);
        BleManager.getInstance().init(MainApplication.getInstance());
        // Without BLE support the user is told, and the screen closes one second later through
        // mhandler.
        if (BleManager.getInstance().isSupportBle()) {
            BleManager.getInstance().enableBluetooth();
        } else {
            toast("当前设备不支持Ble");
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.duankailink:
                wearablePresenter.unbindWathch(Constants.User.getInstance().getTelphone());
                break;
            case R.id.search_ble:
                startMeActivity(this, SearchBleActivity.class);
                break;
            case R.id.btnfota:
                // The version check uses deviceImei and devicesv stored by getDeviceCode, so it
                // depends on that callback having run.
                setLoadingText("获取新固件版本中");
                bleFotaPresenter.getBleVersion(deviceImei, devicesv);
                break;
        }
    }

    @Override
    public void startConnect() {
        link_status.setText("连接中");
    }

    @Override
    public void connectFail() {
        toast("连接失败");
        phoneimei.setText("未连接");
        loadingDialog.dismiss();
    }

    @Override
    public void hideProgress() {
        LogUtil.e("走了这");
    }

    @Override
    public void connectDis() {
        toast("连接中断");
        // runOnUiThread runs the block at once on the main thread and posts it otherwise, so this
        // callback may arrive on any thread. The screen returns to the disconnected layout and the
        // presenter is told of the drop.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                phoneimei.setText("未连接");
                image_status.setImageResource(R.drawable.notlinked);
                link_status.setText("连接中断");
                search_ble.setVisibility(View.VISIBLE);
                btnfota.setVisibility(View.GONE);
                duankailink.setVisibility(View.GONE);
                wearablePresenter.connectDis();
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void connectSuccess() {
        // After a 100 ms delay, the MTU is raised to 400 bytes where requestMtu exists (API 21 and
        // up), with its boolean result only logged. Then the watch is bound to the user's phone
        // number.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    LogUtil.e("changemtu", WearableManager.getInstance().getBluetoothGatt().requestMtu(400) + "");
                }
                wearablePresenter.connectBindDevice(Constants.User.getInstance().getTelphone());
            }
        }, 100);
    }

    @Override
    public void getDeviceCode(String imei, String devicebg, String prefix, String sv) {
        LogUtil.e(tag, "imei" + imei + "||devicebg"
                + devicebg);
        // The identifiers must be stored before timeSync, which reads deviceImei and deviceB_G to
        // request the time zone. An exception anywhere in this block stops the chain and is only
        // printed.
        try {
            phoneimei.setText(imei);
            deviceImei = imei;
            devicecode = prefix;
            devicesv = sv;
            deviceB_G = devicebg;
            timeSync();
            initOnceStartLocaiotn();
            setLastSportTime(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void bindDeviceSuccess() {
        // Same connected layout as the bonded branch of onCreate, forced onto the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    showProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                image_status.setImageResource(R.drawable.link_);
                link_status.setText("已连接");
                search_ble.setVisibility(View.GONE);
                btnfota.setVisibility(View.VISIBLE);
                duankailink.setVisibility(View.VISIBLE);
            }
        });
        // Reading the device code starts the whole sync chain.
        sendData(new Runnable() {
            @Override
            public void run() {
                wearablePresenter.getDeviceCode();
            }
        });
    }

    @Override
    public void timeSyncSuccess() {
        // Time sync is done, so personal info sync follows.
        settingInfo();
    }

    @Override
    public void getInfo(final DeviceInfoResponseInfo info) {
        // A null response ends the chain here. Height and weight arrive as strings and must be
        // plain integers, or Integer.valueOf throws inside the posted task.
        if (info != null) {
            sendData(new Runnable() {
                @Override
                public void run() {
                    wearablePresenter.infoSync(Integer.valueOf(info.getDevice_height()),
                            Integer.valueOf(info.getDevice_weight()), DateUtils.getAge(info.getDevice_age()), info.getDevice_sex(), 800);
                }
            });
        }
    }

    @Override
    public void uploadInfo() {
        // Marks an info upload as pending; uploadSuucess clears the mark. The device's answer
        // arrives in getDeviceInfo.
        notbeian = false;
        sendData(new Runnable() {
            @Override
            public void run() {
                wearablePresenter.getDeviceInfo(1);
            }
        });
    }

    /**
     * Every device command goes through here. The 5 ms post on mHandler makes it run after the
     * current callback returns, on that handler's thread, instead of inside the callback.
     */
    public void sendData(Runnable runnable) {
        mHandler.postDelayed(runnable, 5);
    }

    @Override
    public void getTimezone(final String timeZone, final int isDSL) {
        sendData(new Runnable() {
            @Override
            public void run() {
                wearablePresenter.timeSync(timeZone, isDSL);
            }
        });
    }

    @Override
    public void getTimezoneFail() {

    }

    @Override
    public void bindSuccess() {
        toast(R.string.bind_success);
        timeSync();
    }

    @Override
    public void uploadSuucess() {
        super.uploadSuucess();
        toast("手表个人信息上传成功");
        if (!notbeian) {
            notbeian = true;
        }
    }

    @Override
    public void getDeviceInfo(int heigth, int weight, int age, int sex, int arm) {
        // Nothing is uploaded before getDeviceCode has stored an IMEI. The age becomes a birthday
        // through getBirthday with 1 and 1 as the other arguments, and the numbers are sent as
        // strings.
        if (deviceImei != null)
            bindPresenter.uploadInfo(Constants.User.getInstance().getTelphone(), deviceImei, getBirthday(age, 1, 1), arm + "", sex, heigth + "", weight + "", deviceB_G);
    }

    @Override
    public void timeSync() {
        // Shows the status first, then fetches the time zone from the server; getTimezone then
        // pushes it to the watch.
        setText("时间同步中");
        settingShiquPresenter.getTimeZone(deviceImei, deviceB_G);
    }

    @Override
    public void settingInfoSuccess() {
        setText("心率同步中");
        sendData(new Runnable() {
            @Override
            public void run() {
                wearablePresenter.heartSync(1);
            }
        });
    }

    @Override
    public void settingInfo() {
        setText("个人信息同步中");
        // This request takes the IMEI and serial number from DeviceList's user rather than
        // deviceImei; the answer arrives in getInfo.
        settingInfoPresenter.getdeviceInfo(Constants.User.getInstance().getTelphone(), DeviceList.getUser().getImei(), DeviceList.getUser().getSerialNumber(),
                deviceB_G);
    }

    @Override
    public void heartSync(long time, int heart) {
        LogUtil.e(tag + "心率", time + "||" + heart);
        // One sample per callback is appended to uploadHearts, and nothing is sent until
        // uploadServer. The device time is multiplied by 1000 before formatting, e.g. a time of 60
        // is passed on as 60000.
        HeartBean heartBean = new HeartBean();
        heartBean.setHeart(heart + "");
        heartBean.setTime(DateUtils.getNowTime(time * 1000, "yyyy-MM-dd HH:mm:ss"));
        uploadHearts.add(heartBean);
    }

    @Override
    public void heartSuccess() {
        setText("血压同步中");
        sendData(new Runnable() {
            @Override
            public void run() {
                wearablePresenter.bpSync(1);
            }
        });

    }

    @Override
    public void hrvSync(long time, int bloodage, int pilao, int yali, int hrv, String msg) {
        // Each call replaces hrvData with a new object and uploads it at once through hrvSuccess,
        // so these records are not batched like the heart and blood-pressure samples.
        hrvData = new HrvData();
        hrvData.setFileId(msg);
        hrvData.setHRV(hrv);
        hrvData.setBiologicalAge(bloodage + "");
        hrvData.setFatigueIndex(pilao);
        hrvData.setTime(DateUtils.getNowTime(time * 1000, "yyyy-MM-dd HH:mm:ss"));
        hrvData.setPressureIndex(yali);
        LogUtil.e(tag + "心电", time + "|" + bloodage + "|" + pilao + "|" + yali + "|" + hrv + "|" + msg);
        hrvSuccess();
    }

    @Override
    public void hrvSuccess() {
        bleUploadPresenter.uploadHrvData(hrvData, Constants.User.getInstance().getTelphone(), deviceB_G, deviceImei);
    }

    public void uploadServer() {
        setText("同步完成，数据上传服务器中");
        // Sends every batch collected during the chain in one request: the heart and
        // blood-pressure lists, the last sleep string and the sport records.
        bleUploadPresenter.uploadData(Constants.User.getInstance().getTelphone(), deviceB_G, deviceImei, uploadHearts, uploadBloodData,
                sleepData, uploadSportBeans);
    }


    @Override
    public void bpSync(long time, int systolicVal, int diastolicVal, int heart) {
        // The heart value that comes with each reading is only logged; only the two pressures and
        // the time are kept.
        LogUtil.e(tag + "血压", time + "|" + heart + "|" + systolicVal + "|" + diastolicVal);
        UploadBloodData bloodData = new UploadBloodData();
        bloodData.setDiastolicVal(diastolicVal + "");
        bloodData.setSystolicVal(systolicVal + "");
        bloodData.setTime(DateUtils.getNowTime(time * 1000, "yyyy-MM-dd HH:mm:ss"));
        uploadBloodData.add(bloodData);

    }

    @Override
    public void bpSuccess() {
        setText("睡眠同步中");
        sendData(new Runnable() {
            @Override
            public void run() {
                wearablePresenter.sleepSync(1);
            }
        });

    }

    @Override
    public void getAllSportData(int allStep, int distance, int calory, int frequency, int sportTime) {

    }

    @Override
    public void getAllSportSuccess() {

    }

    @Override
    public void getSportData(long time, int step) {
        LogUtil.e(time + "||" + step);
        // Step counts are stored as strings next to the formatted time.
        uploadSportBeans.add(new UploadSportBean(DateUtils.getNowTime(time * 1000, "yyyy-MM-dd HH:mm:ss"), step + ""));
    }

    @Override
    public void getSportDataSuccess() {
        uploadServer();
    }

    @Override
    public void sleepData(String sleepData) {
        this.sleepData = sleepData;
    }

    @Override
    public void sleepSuccess() {
        // When getSportCount returns 0, the sport query is skipped and the upload starts directly.
        // Otherwise lastSportTime is set to the current Unix time in seconds and sport records are
        // requested, ending in getSportDataSuccess.
        sendData(new Runnable() {
            @Override
            public void run() {
                int  sportcount=getSportCount();
                if (sportcount!=0) {
                setText("运动同步中");
                lastSportTime = System.currentTimeMillis() / 1000;
                wearablePresenter.selectSport(getLastSportTime(), sportcount);
            } else {
                getSportDataSuccess();
            }
            }
        });
    }

    @Override
    public void getweatherInfo(String temp) {
        // Ignored until an IMEI is known.
        if (deviceImei != null) settingShiquPresenter.getWeatherInfo2(deviceImei, temp, deviceB_G);
    }

    @Override
    public void weatherSuccess() {
        toast("天气预报同步成功");
    }

    @Override
    public void selectNongli(long time) {
        LogUtil.e("查询农历");
        // Only the date part, without the time of day, is sent with this query.
        settingShiquPresenter.selectNongli(deviceImei, DateUtils.getNowTime(time * 1000, "yyyy-MM-dd"));
    }

    @Override
    public void heartUploadSuccess() {
        // Dropping the buffer afterwards makes getData ignore chunks until the next start message
        // allocates a new one.
        super.heartUploadSuccess();
        //清空byte数据
        baseData=null;
    }

    /**
     * Receive buffer for the file the watch sends, sized from the start message; starti is the
     * next write position and only grows.
     */
    byte[] baseData;
    int starti = 0;

    @Override
    public void startGetdata(String wholefilename, int wholefilesize, int isstart) {
        // isstart 1 opens a transfer: a buffer of the announced size is allocated and progress
        // resets to 0; a negative size gives an empty buffer instead of an exception. isstart 0
        // closes the transfer and uploads the buffer. Other values are ignored.
        if (isstart == 1) {
            wearablePresenter.startGetData(null);
            baseData = new byte[Math.max(wholefilesize, 0)];
            starti = 0;
            showProgress();
            setText("心电文件已接收:" + baifbi(starti, baseData.length));
        } else if (isstart == 0) {
            wearablePresenter.getDATA(0);
            setText("接收完毕，上传服务器中");
            bleFotaPresenter.uploadFile(baseData, deviceB_G, deviceImei);
        }

    }

    @Override
    public void getData(byte[] tempData) {
        // Null chunks, and chunks arriving outside an open transfer, are dropped. Each chunk is
        // cut to the space left: with 1000 bytes, starti 900 and a 200-byte chunk, 100 bytes are
        // copied and starti becomes 1000. After that, every chunk gives a length of 0 and is
        // dropped.
        if (baseData == null || tempData == null) {
            return;
        }
        int length = Math.min(tempData.length, baseData.length - starti);
        if (length <= 0) {
            return;
        }
        baseData = syncbyte(starti, length, baseData, tempData);
        starti = starti + length;
        setText("心电文件已接收:" + baifbi(starti, baseData.length));
    }

    public String baifbi(int i, int j) {
        // Percentage with at most one decimal, formatted for the default locale: baifbi(1, 3)
        // gives 33.3% and baifbi(512, 2048) gives 25%. A total of 0 makes 0/0 in float arithmetic,
        // which is NaN, so the formatter's NaN symbol is shown.
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(1);
        String result = numberFormat.format((float) i / (float) j * 100);
        return result + "%";
    }

    @Override
    public void md5Success() {
        toast("校验码确认成功");
        setText("准备发送固件");
        // The watch is told to expect fileSize bytes before the file is streamed. The returned
        // subscription is kept so onDestroy can cancel it.
        wearablePresenter.sendFOTA(1, fileSize);
        mSubscriptions.add(wearablePresenter.sentFile(filePath, BleActivity.this));
    }

    @Override
    public void md5Fail() {
        // The retry button resends the same filemd5 and shows progress again; the result comes
        // back to md5Success or here.
        mhideProgress();
        setLoadingText();
        confirmDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        showConfirmdMsg("校验码确认失败", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                setLoadingText("发送校验码确认");
                showProgress();
                wearablePresenter.sendMD5(filemd5);
            }
        }, "重试");
    }

    @Override
    public void fotaSuccess() {
        toast("fota成功");
    }

    @Override
    public void fotaFail() {
        toast("fota失败");
    }

    /**
     * Copies into allbyte in place and returns that same array. Copying starts at starti and takes
     * the smallest of subbyte, the chunk's length and the room left. A negative start copies
     * nothing.
     */
    public byte[] syncbyte(int starti, int subbyte, byte[] allbyte, byte[] subByte) {
        if (starti < 0) {
            return allbyte;
        }
        int end = Math.min(starti + Math.min(subbyte, subByte.length), allbyte.length);
        for (int i = starti; i < end; i++) {
            allbyte[i] = subByte[i - starti];
        }
        return allbyte;
    }

    @Override
    public void handFail() {
        // A failed shake-hand is handled exactly like a dropped connection.
        connectDis();
    }

    @Override
    public void downloadProsess(String s) {
        setText("下载进度:" + s);
    }


    /**
     * Handles firmware-transfer messages. 5 hides progress and closes the transfer with
     * sendFOTA(0, fileSize), 4 and 6 hide progress and toast, and 7 carries a Progress whose
     * percent is shown.
     */
    public Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5:
                    mhideProgress();
                    toast("固件发送成功");
                    wearablePresenter.sendFOTA(0, fileSize);
                    break;
                case 4:
                    mhideProgress();
                    toast("固件发送失败");
                    break;
                case 6:
                    mhideProgress();
                    toast("固件发送失败");
                    break;
                case 7:
                    Progress msg_m = (Progress) msg.obj;
                    setText("固件已发送:" + msg_m.percent + "%");
                    // At 100 percent the transfer is closed with sendFOTA(0, fileSize), and the
                    // user is asked before updateNewVersion(1) is sent to the watch.
                    if (msg_m.percent == 100) {
                        oncomplete();
                        wearablePresenter.sendFOTA(0, fileSize);
                        showConfirmdMsg("固件已发送完毕，是否通知手表升级?", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                wearablePresenter.updateNewVersion(1);
                            }
                        }, "升级");
                    }
                    break;
            }
        }

    };
}
