/*
 * Talks to a watch over Bluetooth as a controller registered with WearableManager, sending short
 * binary frames and relaying the watch's replies to an IbleView screen. Each request method builds
 * a frame: one command byte, a two-byte length of the whole frame, a payload, and a trailing byte
 * left zero. It then hands the frame to write, which fills that trailing byte and sends it behind
 * a text header. Replies arrive in onReceive, which strips the header and passes the frame to
 * read; read dispatches on the command byte and calls the matching view callbacks. A bond flag,
 * the chosen device and a short countdown after a lost link are fields shared by these paths.
 * setMhandler must be called before connecting or receiving, since the handler and view are used
 * without null checks.
 */
package com.oblavex.ehealth.mvp.presenter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.oblavex.chatlibrary.chat.BytesUtils;
import com.oblavex.ehealth.mvp.view.IbleView;
import com.oblavex.ehealth.network.entity.WeatherBean;
import com.oblavex.mvp.util.LogUtil;
import com.mediatek.ctrl.fota.common.FotaOperator;
import com.mediatek.wearable.Controller;
import com.mediatek.wearable.WearableManager;
import com.jalrarel.app.fotat.Progress;
import com.jalrarel.app.fotat.RxFotaOperator;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * getInstance creates one shared object and keeps returning it, and the constructor registers
 * every instance it creates with WearableManager.
 */
public class WearablePresenter extends Controller {

    private static final String TAG = "WearablePresenter";
    /**
     * The two tags open every outgoing header built in write, and onReceive accepts a message only
     * when its first two tokens equal them; the receiver tag is also the one registered in the
     * constructor.
     */
    private static final String DEMO_SENDER = "gt_sender";
    private static final String DEMO_RECEIVER = "gt_receiver";

    public static final int LOW_BATTERY = 30;
    public final static int RECONNECT_BLE = 4;
    private static final int CMD_TIMESYNC = 1;

    /**
     * Command byte values: each request builder writes one of these into byte 0, and read compares
     * byte 0 of each reply against the same numbers.
     */
    private final int CMD_INFOSYNC = 2;
    private final int CMD_HEARTSYNC = 3;
    private final int CMD_BPSYNC = 4;
    private final int CMD_SELECTALLSPORT = 5;
    private final int CMD_SELECTSPORT = 6;
    private final int CMD_SLEEPSYNC = 7;
    private final int CMD_HRVSYNC = 8;
    private final int CMD_DEVICECODE = 10;
    private final int CMD_GETDEVICEINFO = 11;
    private final int CMD_SENDMD5 = 16;
    private final int CMD_CONNECTBINDDEVICE = 35;
    private final int CMD_UNBINDDEVICE = 36;
    private final int CMD_WEATHER = 29;
    private final int CMD_SENDFOTA = 43;
    private final int CMD_NONGLISYNC = 42;

    private final int CMD_GETDATASTART = 44;
    private final int CMD_GETDATA = 45;
    private final int CMD_NEWVERSION = 17;

    /**
     * Created anew by each sentFile call, bound to the current device's address.
     */
    private RxFotaOperator mRxFotaOperator;

    /**
     * 发送bin文件时发给mhandler的消息类型：完成、出错、进度
     */
    public static final int SENT_FILE_BIN_COMPLETE = 5;
    public static final int SENT_FILE_BIN_ERROR = 6;
    public static final int SENT_FILE_BIN_NEXT = 7;

    /**
     * Receives the connect work posted by connectToDeviceByBle and the SENT_FILE_BIN_* messages
     * from sentFile, so it must be set before either is used.
     */
    Handler mhandler;
    /**
     * Target of every reply and link-state callback; read, onConnectionStateChange and the
     * countdown call it directly.
     */
    IbleView view;
    private static WearablePresenter instance = null;
    private BluetoothDevice mBluetoothDevice;

    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static WearablePresenter getInstance() {
        if (instance == null) {
            instance = new WearablePresenter();
        }
        return instance;
    }

    /**
     * Lock held by the worker thread in connectToDeviceByBle, so overlapping connect requests run
     * one after another.
     */
    private Object sync = new Object();

    public WearablePresenter() {
        super("W311Controller", 9);
        // Registering hands this object to the manager for link-state and data callbacks, and the
        // tag set names the receiver tag this controller handles.
        WearableManager.getInstance().addController(this);
        HashSet<String> tags = new HashSet<String>();
        tags.add(DEMO_RECEIVER);
        super.setReceiverTags(tags);
    }

    public void setMhandler(IbleView view, Handler mhandler) {
        this.mhandler = mhandler;
        this.view = view;
    }

    public void setBluetoothDevice(BluetoothDevice device) {
        this.mBluetoothDevice = device;
    }

    /**
     * 断开蓝牙连接
     */
    public void onDestroy() {
        // The bond flag is cleared before the link is torn down, so isBond reads false from the
        // start of teardown.
        isBond = false;
        WearableManager.getInstance().disconnect();
    }
//---------------------------------UI->数据------------------------------------------------------

    /**
     * 时间同步
     *
     * @param shiqu      时区
     * @param xialingshi 夏令时
     */
    public void timeSync(String shiqu, int xialingshi) {
        // Eleven-byte frame: command at 0, length 11 at 1-2, Unix time in seconds at 3-6,
        // time-zone offset in minutes at 7-8, daylight-saving value at 9, and index 10 left zero
        // for write.
        byte[] data = new byte[11];

        // intto16 gives zero-padded hex text, here "01", which HexString2Bytes turns into the
        // single command byte.
        byte[] cmd = BytesUtils.HexString2Bytes(intto16(1, 1));//命令
        byte[] baolenth = BytesUtils.HexString2Bytes(intto16(2, 11));//长度

        // The cast keeps the seconds in an int; intto16 with size 4 pads the hex to eight digits,
        // copied to bytes 3-6.
        byte[] time = BytesUtils.HexString2Bytes(intto16(4, (int) (System.currentTimeMillis() / 1000))); //时间
        byte[] bshiqu = forMatShiqu(shiqu);//时区
        byte[] xialingshibyte = BytesUtils.HexString2Bytes(intto16(1, xialingshi));//夏令时

        data[0] = cmd[0];
        data = syncbyte(1, 2, data, baolenth);
        data = syncbyte(3, 4, data, time);
        data = syncbyte(7, 2, data, bshiqu);
        data[9] = xialingshibyte[0];

        write(data);
    }

    /**
     * Reads the whole hours after a '+' or '-' and returns them as a two-byte minute offset, high
     * byte first. Example: "GMT+8" splits to "GMT" and "8", 8 * 60 = 480 = 0x1E0, padded to
     * "01e0", giving {0x01, 0xE0}. Text with neither sign gives {0, 0}, and a part after the sign
     * that is not a whole number makes Integer.valueOf throw.
     */
    public byte[] forMatShiqu(String str) {
        byte[] bshiqu = null;
        if (str.indexOf("+") != -1) {

            String[] strs = str.split("\\+");

            int time = Integer.valueOf(strs[1]) * 60;//获取到的的时区（分钟）

            String shiqu = BytesUtils.Stringto16zidong(Integer.toHexString(time), 2);
            bshiqu = BytesUtils.HexString2Bytes(shiqu);
        } else if (str.indexOf("-") != -1) {
            String[] strs = str.split("-");
            int time = 0;

            time = 0 - Integer.valueOf(strs[1]) * 60;//获取到的的时区（分钟）

            // For "GMT-5" the offset is -300, whose hex text is the eight-digit two's-complement
            // "fffffed4"; keeping the last two of its four bytes, {0xFE, 0xD4}, gives the 16-bit
            // value.
            byte[] btime = BytesUtils.HexString2Bytes(Integer.toHexString(time));
            bshiqu = new byte[]{btime[btime.length - 2], btime[btime.length - 1]};
        } else {
            bshiqu = new byte[]{0x00, 0x00};
        }
        return bshiqu;
    }

    /**
     * 请求当天总步数
     */
    public void selectAllSport() {
        // Five-byte request: command 5, length 5, payload byte 1 at index 3, and index 4 left for
        // write.
        byte[] data = new byte[5];

        byte[] cmd = BytesUtils.HexString2Bytes(intto16(1, 5));
        byte[] baolenth = BytesUtils.HexString2Bytes(intto16(2, 5));
        byte[] bdata = BytesUtils.HexString2Bytes(intto16(1, 1));

        data[0] = cmd[0];
        data[1] = baolenth[0];
        data[2] = baolenth[1];
        data[3] = bdata[0];

        write(data);
    }

    /**
     * 请求睡眠详情
     */
    public void sleepSync(int i) {
        LogUtil.e(TAG, "睡眠同步");
        byte[] data = new byte[5];

        byte[] cmd = BytesUtils.HexString2Bytes(intto16(1, 7));
        byte[] baolenth = BytesUtils.HexString2Bytes(intto16(2, 5));
        // The caller's value goes unchanged into payload byte 3; the reply is handled under
        // CMD_SLEEPSYNC in read.
        byte[] bdata = BytesUtils.HexString2Bytes(intto16(1, i));

        data[0] = cmd[0];
        data = syncbyte(1, 2, data, baolenth);
        data = syncbyte(3, 1, data, bdata);

        write(data);
    }

    /**
     * 天气同步
     *
     * @param weatherBeanList 格式的数据集合
     */
    public void weatherSync(List<WeatherBean> weatherBeanList) {
        int cishu = 1;//次数
        int bujiao = 6;//每条天气的温度和长度字段

        // Fixed bytes per entry are 4 for the report time plus 6 one-byte fields (city length,
        // three temperatures, weather length, air length), plus one count byte for the whole list;
        // the loop below adds the UTF-8 lengths of the three texts.
        int weatherlength = 4 * weatherBeanList.size() + cishu + weatherBeanList.size() * bujiao;
        // Encoded bytes are stored on each bean so the second loop copies exactly the bytes
        // counted here.
        for (WeatherBean data : weatherBeanList) {
            try {
                byte[] bcity = data.getCity().getBytes("UTF-8");//城市名称
                byte[] bair = data.getAir().getBytes("UTF-8");//空气质量
                byte[] bweather = data.getDayweather().getBytes("UTF-8");//天气类型
                data.setBcity(bcity);
                data.setBair(bair);
                data.setBdayweather(bweather);
                weatherlength += bcity.length;
                weatherlength += bair.length;
                weatherlength += bweather.length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        LogUtil.e(TAG, "天气同步");


        // Example with one entry whose city takes 2 bytes, air 2 and weather 3: weatherlength = 4
        // + 1 + 6 + 7 = 18, and the frame holds 22 bytes, that is command, two length bytes, 18
        // payload bytes and the trailing byte.
        byte[] data = new byte[weatherlength + 4];

        byte[] cmd = BytesUtils.HexString2Bytes(intto16(1, CMD_WEATHER));
        byte[] baolenth = BytesUtils.HexString2Bytes(intto16(2, weatherlength + 4));

        byte[] senddata = new byte[weatherlength];
        // Payload byte 0 holds the number of entries.
        byte[] cishubyte = BytesUtils.HexString2Bytes(intto16(1, weatherBeanList.size()));
        senddata[0] = cishubyte[0];

        data[0] = cmd[0];


        // starti walks the payload per entry: time (4), city length and city, current, high and
        // low temperatures (one byte each), then the length-prefixed weather and air texts; in the
        // 18-byte example the single entry spans indexes 1-17.
        int starti = 1;
        for (int i = 0; i < weatherBeanList.size(); i++) {
            WeatherBean datai = weatherBeanList.get(i);
            //开始插入时间
            byte[] time = BytesUtils.HexString2Bytes(intto16(4, (int) datai.getReporttime()));//预报时间


            senddata = syncbyte(starti, 4, senddata, time);
            starti += 4;

            byte[] citybyte = BytesUtils.HexString2Bytes(intto16(1, (int) datai.getBcity().length));//城市名称长度
            senddata = syncbyte(starti, 1, senddata, citybyte);
            starti++;

            senddata = syncbyte(starti, datai.getBcity().length, senddata, datai.getBcity());

            starti += datai.getBcity().length;

            // Each temperature is cast to int and written as one byte.
            byte[] dangqianqiwen = BytesUtils.HexString2Bytes(intto16(1, (int) datai.getDangtiantemp()));//当前气温
            senddata = syncbyte(starti, 1, senddata, dangqianqiwen);
            starti++;

            byte[] zuigaoqiwen = BytesUtils.HexString2Bytes(intto16(1, (int) datai.getDaytemp()));//最高气温
            senddata = syncbyte(starti, 1, senddata, zuigaoqiwen);
            starti++;

            byte[] zuidiqiwen = BytesUtils.HexString2Bytes(intto16(1, (int) datai.getNighttemp()));//最低气温
            senddata = syncbyte(starti, 1, senddata, zuidiqiwen);
            starti++;

            byte[] weathercount = BytesUtils.HexString2Bytes(intto16(1, datai.getBdayweather().length));//天气类型长度
            senddata = syncbyte(starti, 1, senddata, weathercount);
            starti++;
            senddata = syncbyte(starti, datai.getBdayweather().length, senddata, datai.getBdayweather());
            starti += datai.getBdayweather().length;

            byte[] aircount = BytesUtils.HexString2Bytes(intto16(1, datai.getBair().length));//空气质量长度
            senddata = syncbyte(starti, 1, senddata, aircount);
            starti++;
            senddata = syncbyte(starti, datai.getBair().length, senddata, datai.getBair());
            starti += datai.getBair().length;
        }
        // The payload is copied to bytes 3 onward only once complete, leaving the last frame byte
        // zero for write.
        data = syncbyte(1, 2, data, baolenth);
        data = syncbyte(3, weatherlength, data, senddata);

        write(data);
    }

    /**
     * 请求手表的个人信息
     */
    public void getDeviceInfo(int tongbu) {
        LogUtil.e(TAG, "个人信息同步");
        byte[] data = new byte[5];

        // Command 11 with the caller's byte at index 3; the reply is parsed under
        // CMD_GETDEVICEINFO.
        byte[] cmd = BytesUtils.HexString2Bytes(intto16(1, 11));
        byte[] baolenth = BytesUtils.HexString2Bytes(intto16(2, 5));
        byte[] bdata = BytesUtils.HexString2Bytes(intto16(1, tongbu));

        data[0] = cmd[0];
        data = syncbyte(1, 2, data, baolenth);
        data = syncbyte(3, 1, data, bdata);

        write(data);
    }

    /**
     * @param time 开始时间
     */
    public void selectSport(long time, int tongbu) {
        LogUtil.e(TAG, "获取运动分时数据");
        // Nine bytes: command 6, length 9, the four-byte start time at 3-6, the caller's byte at
        // 7, and index 8 left for write.
        byte[] data = new byte[9];

        byte[] cmd = BytesUtils.HexString2Bytes(intto16(1, 6));
        byte[] baolenth = BytesUtils.HexString2Bytes(intto16(2, 9));
        byte[] btime = BytesUtils.HexString2Bytes(longto16(4, time));
        byte[] bdata = BytesUtils.HexString2Bytes(intto16(1, tongbu));

        data[0] = cmd[0];
        data = syncbyte(1, 2, data, baolenth);
        data = syncbyte(3, 4, data, btime);
        data = syncbyte(7, 1, data, bdata);

        write(data);
    }

    /**
     * 心率同步
     */
    public void heartSync(int xialingshi) {
        LogUtil.e(TAG, "心率同步");
        byte[] data = new byte[5];

        byte[] cmd = BytesUtils.HexString2Bytes(intto16(1, 3));
        byte[] baolenth = BytesUtils.HexString2Bytes(intto16(2, 5));
        // The argument fills payload byte 3; the reply lists five-byte heart records parsed under
        // CMD_HEARTSYNC.
        byte[] bdata = BytesUtils.HexString2Bytes(intto16(1, xialingshi));

        data[0] = cmd[0];
        data = syncbyte(1, 2, data, baolenth);
        data = syncbyte(3, 1, data, bdata);

        write(data);
    }

    /**
     * 升级软件
     */
    public void updateNewVersion(int data) {
        LogUtil.e(TAG, "升级软件");
        byte[] data1 = new byte[5];

        // Command 17 with one caller byte; in the reply, byte 3 equal to 0 shows the upgrade-start
        // toast and any other value the file-error toast.
        byte[] cmd = BytesUtils.HexString2Bytes(intto16(1, CMD_NEWVERSION));
        byte[] baolenth = BytesUtils.HexString2Bytes(intto16(2, 5));
        byte[] bdata = BytesUtils.HexString2Bytes(intto16(1, data));

        data1[0] = cmd[0];
        data1 = syncbyte(1, 2, data1, baolenth);
        data1 = syncbyte(3, 1, data1, bdata);

        write(data1);

    }

    /**
     * 血压同步
     */
    public void bpSync(int xialingshi) {
        LogUtil.e(TAG, "血压同步");
        byte[] data = new byte[5];

        byte[] cmd = BytesUtils.HexString2Bytes(intto16(1, 4));
        byte[] baolenth = BytesUtils.HexString2Bytes(intto16(2, 5));
        byte[] bdata = BytesUtils.HexString2Bytes(intto16(1, xialingshi));

        data[0] = cmd[0];
        data = syncbyte(1, 2, data, baolenth);
        data = syncbyte(3, 1, data, bdata);

        write(data);
    }

    /**
     * 心电同步
     */
    public void hrvSync(int xialinghsi) {
        LogUtil.e(TAG, "心电同步");
        byte[] data = new byte[5];

        byte[] cmd = BytesUtils.HexString2Bytes(intto16(1, 8));
        byte[] baolenth = BytesUtils.HexString2Bytes(intto16(2, 5));
        byte[] bdata = BytesUtils.HexString2Bytes(intto16(1, xialinghsi));

        data[0] = cmd[0];
        data = syncbyte(1, 2, data, baolenth);
        data = syncbyte(3, 1, data, bdata);

        write(data);
    }

    /**
     * 同步个人信息
     *
     * @param height    身高
     * @param weight    体重
     * @param age       年龄
     * @param sex       性别
     * @param tagetStep 目标步数
     */
    public void infoSync(int height, int weight, int age, int sex, int tagetStep) {//personal信息
        LogUtil.e("同步手表信息infoSync");
        // Twelve bytes: height, weight, age and sex take one byte each at 3-6, the step goal four
        // bytes at 7-10, and index 11 is left for write.
        byte[] data = new byte[12];

        byte[] cmd = BytesUtils.HexString2Bytes(intto16(1, CMD_INFOSYNC));
        byte[] baolenth = BytesUtils.HexString2Bytes(intto16(2, 12));
        byte[] bheight = BytesUtils.HexString2Bytes(intto16(1, height));
        byte[] bweight = BytesUtils.HexString2Bytes(intto16(1, weight));
        byte[] bage = BytesUtils.HexString2Bytes(intto16(1, age));
        byte[] bsex = BytesUtils.HexString2Bytes(intto16(1, sex));

        byte[] bmubiao = BytesUtils.HexString2Bytes(intto16(4, tagetStep));


        data[0] = cmd[0];
        data[1] = baolenth[0];
        data[2] = baolenth[1];
        data[3] = bheight[0];
        data[4] = bweight[0];
        data[5] = bage[0];
        data[6] = bsex[0];
        data = syncbyte(7, 4, data, bmubiao);

        write(data);
    }


    /**
     * 把短数组复制到长数组的指定位置
     *
     * @param starti    start
     * @param count     复制的字节数
     * @param alldata   所有数据
     * @param smalldata 短数据
     * @return byte[]
     */
    public byte[] syncbyte(int starti, int count, byte[] alldata, byte[] smalldata) {
        // Copies in place and returns the same array, so the reassignments at the call sites keep
        // the same object; smalldata must hold count bytes and alldata must reach starti + count,
        // or an ArrayIndexOutOfBoundsException is thrown.
        for (int i = starti; i < starti + count; i++) {
            alldata[i] = smalldata[i - starti];
        }
        return alldata;
    }

    /**
     * 发送FOTA文件
     *
     * @param type       文件类型 02 心电      01 FOTA
     * @param datalength 文件大小
     */
    public void sendFOTA(int type, long datalength) {
        LogUtil.e(TAG, "发送FOTA文件");
        // Ten bytes: type at 3, a fixed 1 at 4, the file size as four bytes at 5-8, and index 9
        // left for write.
        byte[] data = new byte[10];

        byte[] cmd = BytesUtils.HexString2Bytes(intto16(1, CMD_SENDFOTA));
        byte[] baolenth = BytesUtils.HexString2Bytes(intto16(2, 10));
        byte[] btype = BytesUtils.HexString2Bytes(intto16(1, type));

        byte[] bdata = BytesUtils.HexString2Bytes(intto16(1, 1));
        byte[] bdatalength = BytesUtils.HexString2Bytes(longto16(4, datalength));

        data[0] = cmd[0];
        data = syncbyte(1, 2, data, baolenth);
        data = syncbyte(3, 1, data, btype);
        data = syncbyte(4, 1, data, bdata);
        data = syncbyte(5, 4, data, bdatalength);

        write(data);
    }

    /**
     * 获取手表当前的FILE状态，说明当前文件是否存在， 检测文件是否一致
     *
     * @param md5 文件md5
     */
    public void sendMD5(String md5) {
        LogUtil.e(TAG, "发送MD5文件");
        // Thirty-seven bytes: file type 1 at 3, the MD5 text as 32 ASCII bytes at 4-35, and index
        // 36 for write; a 32-character hex digest fills the field exactly.
        byte[] data = new byte[37];

        byte[] cmd = BytesUtils.HexString2Bytes(intto16(1, CMD_SENDMD5));
        byte[] baolenth = BytesUtils.HexString2Bytes(intto16(2, 37));

        byte[] bmd5 = BytesUtils.HexString2Bytes(intto16(1, 1));//文件类型
        byte[] bdata = WearablePresenter.toASCII(32, md5);

        data[0] = cmd[0];
        data = syncbyte(1, 2, data, baolenth);
        data = syncbyte(3, 1, data, bmd5);
        data = syncbyte(4, 32, data, bdata);

        write(data);
    }

    /**
     * Set true only when a bind reply reports 0; cleared by onDestroy, connectDis, the reconnect
     * path in connectToDeviceByBle, link states 4 and 5, and the countdown's finish.
     */
    private boolean isBond = false;

    public boolean isBond() {
        return isBond;
    }

    public void getDATA(int type) {
        LogUtil.e(TAG, "获取数据");
        byte[] data = new byte[5];


        // Requests file data for the given type byte; each CMD_GETDATA reply hands its raw payload
        // to view.getData.
        byte[] cmd = BytesUtils.HexString2Bytes(intto16(1, CMD_GETDATA));
        byte[] baolenth = BytesUtils.HexString2Bytes(intto16(2, 5));
        byte[] bmd5 = BytesUtils.HexString2Bytes(intto16(1, type));//文件类型

        data[0] = cmd[0];
        data = syncbyte(1, 2, data, baolenth);
        data = syncbyte(3, 1, data, bmd5);

        write(data);
    }

    public void startGetData(String md5) {
        // Without an MD5 a five-byte request is sent; with one, the 37-byte form also carries the
        // MD5 as 32 ASCII bytes at 4-35. Both put type 0 at index 3.
        if (md5 == null) {
            LogUtil.e(TAG, "开始接收文件");
            byte[] data = new byte[5];

            byte[] cmd = BytesUtils.HexString2Bytes(intto16(1, CMD_GETDATASTART));
            byte[] baolenth = BytesUtils.HexString2Bytes(intto16(2, 5));

            byte[] bmd5 = BytesUtils.HexString2Bytes(intto16(1, 0));//文件类型

            data[0] = cmd[0];
            data = syncbyte(1, 2, data, baolenth);
            data = syncbyte(3, 1, data, bmd5);

            write(data);
        } else {
            byte[] data = new byte[37];

            byte[] cmd = BytesUtils.HexString2Bytes(intto16(1, CMD_GETDATASTART));
            byte[] baolenth = BytesUtils.HexString2Bytes(intto16(2, 37));

            byte[] bmd5 = BytesUtils.HexString2Bytes(intto16(1, 0));//文件类型
            byte[] bdata = WearablePresenter.toASCII(32, md5);

            data[0] = cmd[0];
            data = syncbyte(1, 2, data, baolenth);
            data = syncbyte(3, 1, data, bmd5);
            data = syncbyte(4, 32, data, bdata);
            write(data);
        }

    }

    public void getNongliSetting(String nian, String nongli, String yueri, String shengxiao, String jieqi, String yi, String ji) {
        LogUtil.e(TAG, "农历查询");
        // Seven fixed fields: five of 10 bytes at 3, 13, 23, 33 and 43, and two of 100 at 53 and
        // 153; with 3 header bytes zong is 253, so the frame is 254 bytes and index 253 is left
        // for write.
        int zong = 3 + 10 + 10 + 10 + 10 + 10 + 100 + 100;
        byte[] data = new byte[zong + 1];
        byte[] cmd = BytesUtils.HexString2Bytes(intto16(1, CMD_NONGLISYNC));
        byte[] baolenth = BytesUtils.HexString2Bytes(intto16(2, zong + 1));
        byte[] sendnian = syncNonli(nian, 10);
        byte[] sendnongli = syncNonli(nongli, 10);
        byte[] sendyueri = syncNonli(yueri, 10);
        byte[] sendshengxiao = syncNonli(shengxiao, 10);
        byte[] sendjieqi = syncNonli(jieqi, 10);
        byte[] senyi = syncNonli(yi, 100);
        byte[] senji = syncNonli(ji, 100);

        data[0] = cmd[0];


        data = syncbyte(1, 2, data, baolenth);
        data = syncbyte(3, 10, data, sendnian);
        data = syncbyte(13, 10, data, sendnongli);
        data = syncbyte(23, 10, data, sendyueri);
        data = syncbyte(33, 10, data, sendshengxiao);
        data = syncbyte(43, 10, data, sendjieqi);
        data = syncbyte(53, 100, data, senyi);
        data = syncbyte(153, 100, data, senji);

        write(data);
        // The toast is shown once write returns; the device's own answer, a four-byte time,
        // reaches selectNongli through the CMD_NONGLISYNC branch of read.
        view.toast("查询农历成功");
    }

    /**
     * @param sss  要写入的字符串，"0"表示留空
     * @param size 10 100
     * @return 定长的UTF-8字节数组
     */
    public byte[] syncNonli(String sss, int size) {
        // The array starts zeroed, so "0" or a short text leaves zero padding; a null sss throws a
        // NullPointerException at equals.
        byte[] senddata = new byte[size];
        try {
            if (!sss.equals("0")) {
                // A text longer than the field is cut after the last whole character that fits.
                byte[] bytes = sss.getBytes("UTF-8");
                // Bytes of the form 10xxxxxx continue a UTF-8 character, so count steps back to a
                // character start. Example: size 10 and four 3-byte characters (12 bytes); count
                // starts at 10, byte 10 is a continuation byte so count becomes 9, byte 9 starts
                // the fourth character, and 9 bytes, three whole characters, are copied.
                int count = Math.min(bytes.length, size);
                while (count < bytes.length && (bytes[count] & 0xC0) == 0x80) count--;
                senddata = syncbyte(0, count, senddata, bytes);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return senddata;
    }

    public void getDeviceCode() {
        // Five bytes with payload 1; the reply, parsed under CMD_DEVICECODE, must carry at least
        // 52 bytes after the header.
        byte[] code = new byte[5];


        byte[] cmd = BytesUtils.HexString2Bytes(intto16(1, CMD_DEVICECODE));
        byte[] baolenth = BytesUtils.HexString2Bytes(intto16(2, 5));
        byte[] data = BytesUtils.HexString2Bytes(intto16(1, 1));

        code[0] = cmd[0];
        code[1] = baolenth[0];
        code[2] = baolenth[1];
        code[3] = data[0];

        write(code);
    }

    public void connectBindDevice(String phone) {
        // Thirty-six bytes: the phone text as 32 bytes at 3-34, cut or zero-padded by toASCII, and
        // index 35 for write; a reply of 0 at byte 3 sets isBond.
        byte[] data = new byte[36];
        byte[] cmd = BytesUtils.HexString2Bytes(intto16(1, CMD_CONNECTBINDDEVICE));
        byte[] baolenth = BytesUtils.HexString2Bytes(intto16(2, 36));
        byte[] phonenumber = WearablePresenter.toASCII(32, phone);

        data[0] = cmd[0];
        data[1] = baolenth[0];
        data[2] = baolenth[1];
        for (int i = 3; i < 35; i++) {
            data[i] = phonenumber[i - 3];
        }
        write(data);
    }

    public void unbindWathch(String phone) {
        // Same layout as connectBindDevice but with command 36; the reply is handled under
        // CMD_UNBINDDEVICE.
        byte[] seddata = new byte[36];
        byte[] cmd = BytesUtils.HexString2Bytes(intto16(1, CMD_UNBINDDEVICE));
        byte[] baolenth = BytesUtils.HexString2Bytes(intto16(2, 36));
        byte[] phonenumber = WearablePresenter.toASCII(32, phone);

        seddata[0] = cmd[0];
        seddata[1] = baolenth[0];
        seddata[2] = baolenth[1];
        for (int i = 3; i < 35; i++) {
            seddata[i] = phonenumber[i - 3];
        }
        write(seddata);
    }

    /**
     * 填写校验字节后发送数据
     *
     * @param data 数据，最后一个字节为校验位
     */
    public synchronized void write(byte[] data) {
        // The sum includes the still-zero last byte and counts bytes above 0x7F as negative. Above
        // 255 or below 0, the last two hex digits are kept and the first of them goes to
        // BytesUtils.toByte; otherwise the first hex digit of the sum does. Examples: 300 is
        // "12c", kept "2c", digit '2'; -5 is "fffffffb", kept "fb", digit 'f'; 40 is "28", digit
        // '2'.
        int xiaoyan = byteCount(data);
        if (xiaoyan > 255) {
            String hexxiao = Integer.toHexString(xiaoyan);
            String xiao = hexxiao.substring(hexxiao.length() - 2, hexxiao.length());
            data[data.length - 1] = BytesUtils.toByte(xiao.charAt(0));
        } else if (xiaoyan < 0) {
            String hexxiao = Integer.toHexString(xiaoyan);
            String xiao = hexxiao.substring(hexxiao.length() - 2, hexxiao.length());
            data[data.length - 1] = BytesUtils.toByte(xiao.charAt(0));
        } else {
            String hexxiao = Integer.toHexString(xiaoyan);
            data[data.length - 1] = BytesUtils.toByte(hexxiao.charAt(0));
        }
        // When the manager reports no usable link nothing is sent and only a log line is written,
        // though the last byte of the caller's array has already been filled.
        if (WearableManager.getInstance().isAvailable() && data.length != 0) {
            Log.e(TAG, "write, data=" + Arrays.toString(data));
            Log.e(TAG, "write, hexdata=" + BytesUtils.bytesToHexString(data));
            // The header is the sender and receiver tags, two zero fields and the frame length,
            // each followed by a space, sent together with the raw frame.
            String commandString = DEMO_SENDER + " " + DEMO_RECEIVER + " 0 0 ";
            send(commandString + data.length + " ", data, true, false, 0);
        } else {
            Log.e(TAG, "sendDemoCmd return");
        }
    }
//---------------------------------数据->UI------------------------------------------------------

    /**
     * 读取数据
     *
     * @param data 数据
     */

    void read(byte[] data) {
        Log.e(TAG, "收到，解析data" + BytesUtils.bytesToHexString(data));
        // Four bytes must exist before any branch runs; several branches that read further check
        // their own ranges with fits, and command values not listed fall through with no view
        // call.
        if (!fits(data, 0, 4)) {
            Log.e(TAG, "数据长度不足");
            return;
        }
        //命令，长度，数据
        int mingling = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 0, 1));//拿到第一个数据，是命令
        // Bytes 1-2 give the length of the whole frame, so baolength - 4 is the payload between
        // the three header bytes and the last byte.
        int baolength = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 1, 2));// 长度
        if (mingling == CMD_NEWVERSION) {//升级
            Log.e(TAG, "命令:升级");
            // Byte 3 carries the result code here and in the other one-byte result branches.
            int jiegou = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 3, 1));
            if (jiegou == 0) {
                //开始升级
                view.toast("开始升级");
            } else {
                view.toast("文件错误");
            }

        } else if (mingling == CMD_TIMESYNC) {//时间同步
            Log.e(TAG, "命令:同步时间");
            int jiegou = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 3, 1));
            if (jiegou == 1) {
                //失败
                view.timeSync();
            } else {
                //成功
                view.timeSyncSuccess();
            }
        } else if (mingling == CMD_INFOSYNC) {//同步个人信息
            Log.e(TAG, "命令:同步个人信息");
            // checknull decides whether the payload is all zero; that case goes to
            // settingInfoSuccess and any other to settingInfo.
            boolean jiegou = checknull(data);
            if (jiegou) {
                //无数据
                view.settingInfoSuccess();
            } else {
                view.settingInfo();
            }
        } else if (mingling == CMD_HEARTSYNC) {//获取今日心率数据
            Log.e(TAG, "命令:获取心率");
            boolean jiegou = checknull(data);
            if (jiegou) {
                //无数据
                view.heartSuccess();
            } else {
                // Records start at byte 4, five bytes each: a four-byte time and a one-byte rate.
                // The count at byte 3 is followed only while fits allows, so with num 2 the second
                // record, bytes 9-13, is read only when the frame has at least 14 bytes.
                int size = 5;
                int num = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 3, 1));//次数
                for (int i = 0; i < num && fits(data, 4 + size * i, size); i++) {
                    long reporttime = BytesUtils.bytesToLong(BytesUtils.subBytes(data, 4 + size * i, 4));
                    int xialinshi = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 8 + size * i, 1));//心率
                    view.heartSync(reporttime, xialinshi);

                }
                // heartSuccess is called after the loop even when later records were cut off by
                // the length check.
                view.heartSuccess();
            }
        } else if (mingling == CMD_BPSYNC) {//获取今日血压数据
            Log.e(TAG, "命令:同步血压");
            boolean jiegou = checknull(data);
            if (jiegou) {
                //无数据
                view.bpSuccess();
            } else {
                // Records are 10 bytes from byte 4: a four-byte time, then the high, low and rate
                // values as two bytes each; a record past the end stops the loop.
                int size = 10;
                int num = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 3, 1));//次数
                for (int i = 0; i < num && fits(data, 4 + size * i, size); i++) {
                    long reporttime = BytesUtils.bytesToLong(BytesUtils.subBytes(data, 4 + size * i, 4));
                    int gaoxueya = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 8 + size * i, 2));//高压
                    int diyaxiaya = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 10 + size * i, 2));//低压
                    int xialinshi = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 12 + size * i, 2));//心率
                    view.bpSync(reporttime, gaoxueya, diyaxiaya, xialinshi);


                }
                view.bpSuccess();
            }
        } else if (mingling == CMD_SELECTALLSPORT) {//获取当天总步数
            Log.e(TAG, "命令:获取当天总步数");
            boolean jiegou = checknull(data);
            if (jiegou) {
                //无数据
                view.getAllSportSuccess();
            } else {
                // Seventeen bytes from index 3: time, total steps, calories and distance as four
                // bytes each, then one byte read as soc.
                if (!fits(data, 3, 17)) {
                    Log.e(TAG, "数据长度不足");
                    return;
                }
                int size = 4;
                int time = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 3, 4));//时间戳
                int allbushu = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 3 + size, 4));
                int calori = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 3 + size + size, 4));
                int dist = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 3 + size + size + size, 4));
                int soc = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 3 + size + size + size + size, 1));
                view.getAllSportData(time, allbushu, calori, dist, soc);
            }
        } else if (mingling == CMD_SELECTSPORT) {//获取步数
            Log.e(TAG, "命令:获取步数");
            boolean jiegou = checknull(data);
            if (jiegou) {
                //无数据
                view.getSportDataSuccess();
            } else {
                // Start time at 3-6 and the count at 7 must exist; four-byte step counts follow
                // from byte 8, and a read that throws skips that entry instead of ending the loop.
                if (!fits(data, 3, 5)) {
                    Log.e(TAG, "数据长度不足");
                    return;
                }
                int size = 4;
                long timemin = BytesUtils.bytesToLong((BytesUtils.subBytes(data, 3, 4)));
                int chuang = BytesUtils.bytesToInt((BytesUtils.subBytes(data, 7, 1)));
                for (int i = 0; i < chuang; i++) {
                    int bushuto;
                    try {
                        bushuto = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 7 + size * i + 1, 4));//步数
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                    // The time grows by 30 * 60 = 1800 before each report, so the first count is
                    // stamped start + 1800 and the second start + 3600.
                    view.getSportData(timemin = timemin + 30 * 60, bushuto);
                }
                view.getSportDataSuccess();
            }
        } else if (mingling == CMD_SLEEPSYNC) {//获取睡眠明细
            Log.e(TAG, "命令:获取睡眠明细");
            boolean jiegou = checknull(data);
            if (jiegou) {
                //无数据
                view.sleepSuccess();
            } else {
                try {
                    // The payload, baolength - 4 bytes from index 3, becomes Base64 text without
                    // line breaks and is then URL-encoded; sleepSuccess sits in finally, so the
                    // screen hears the sync ended even when encoding throws.
                    int datanum = baolength - 4;
                    String sss = Base64.encodeToString(BytesUtils.subBytes(data, 3, datanum), Base64.NO_WRAP);
                    String str = URLEncoder.encode(sss, "utf-8");
                    view.sleepData(str);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    view.sleepSuccess();
                }


            }
        } else if (mingling == CMD_HRVSYNC) {//获取心电
            Log.e(TAG, "命令:获取心电");
            boolean jiegou = checknull(data);
            if (jiegou) {
                //无数据
                view.hrvSuccess();
            } else {
                // Needs 40 bytes from index 3: time at 3-6, four one-byte values at 7-10, and a
                // 32-byte file name at 11-42 decoded from its hex text.
                if (!fits(data, 3, 40)) {
                    Log.e(TAG, "数据长度不足");
                    return;
                }
                long time = BytesUtils.bytesToLong((BytesUtils.subBytes(data, 3, 4)));
                int age = BytesUtils.bytesToInt((BytesUtils.subBytes(data, 7, 1)));
                int fatigue = BytesUtils.bytesToInt((BytesUtils.subBytes(data, 8, 1)));
                int stress = BytesUtils.bytesToInt((BytesUtils.subBytes(data, 9, 1)));
                int hrv = BytesUtils.bytesToInt((BytesUtils.subBytes(data, 10, 1)));
                String filename = BytesUtils.hexStr2Str(BytesUtils.bytesToHexString(BytesUtils.subBytes(data, 11, 32)));//32
                view.hrvSync(time, age, fatigue, stress, hrv, filename);
            }

        } else if (mingling == CMD_DEVICECODE) {//获取手表模块
            Log.e(TAG, "命令:获取手表code");
            // Fifty-two bytes from index 3 reach through the 15-byte IMEI at 40-54; the device
            // code stays as hex text while the other fields are decoded to strings.
            if (!fits(data, 3, 52)) {
                Log.e(TAG, "数据长度不足");
                return;
            }
            String devicecode = BytesUtils.bytesToHexString(BytesUtils.subBytes(data, 3, 7));
            String BGcode = BytesUtils.hexStr2Str(BytesUtils.bytesToHexString(BytesUtils.subBytes(data, 10, 4)));
            String hardversion = BytesUtils.hexStr2Str(BytesUtils.bytesToHexString(BytesUtils.subBytes(data, 14, 3)));
            String softversion = BytesUtils.hexStr2Str(BytesUtils.bytesToHexString(BytesUtils.subBytes(data, 17, 3)));
            String BTdevicename = BytesUtils.hexStr2Str(BytesUtils.bytesToHexString(BytesUtils.subBytes(data, 20, 20)));
            String imeistr = BytesUtils.hexStr2Str(BytesUtils.bytesToHexString(BytesUtils.subBytes(data, 40, 15)));
            // The receiver takes (imei, b_g, device code, software version).
            view.getDeviceCode(imeistr, BGcode, devicecode, softversion);
        } else if (mingling == CMD_GETDEVICEINFO) {//获取手表编辑的个人信息
            Log.e(TAG, "命令:获取手表个人信息");
            // Five one-byte values sit at indexes 3-7.
            if (!fits(data, 3, 5)) {
                Log.e(TAG, "数据长度不足");
                return;
            }
            int height = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 3, 1));//身高
            int weight = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 4, 1));//体重
            int age = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 5, 1));//年龄
            int sex = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 6, 1));//性别
            int reach = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 7, 1));

            view.getDeviceInfo(height, weight, age, sex, reach);
        } else if (mingling == CMD_CONNECTBINDDEVICE) {//连接绑定
            int jg = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 3, 1));//结果
            LogUtil.e("结果:" + jg);
            // Result 0 marks the phone as bound; any other result reads up to 32 bytes from index
            // 4 as the bound account, decodes them with the default charset, trims them for the
            // toast and then drops the link.
            if (jg == 0) {
                isBond = true;
                view.bindDeviceSuccess();
            } else {
                String numberphone = new String((BytesUtils.subBytes(data, 4, Math.min(32, data.length - 4))));
                view.toast("连接失败，当前绑定的帐号为：" + numberphone.trim());
                connectDis();
            }
        } else if (mingling == CMD_WEATHER) {//查询天气
            LogUtil.e("命令：天气预报");
            int jg = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 3, 1));//结果

            if (jg == 0) {
                view.weatherSuccess();
            } else if (jg == 1) {

                try {
                    // For result 1 the encoded block starts at index 3, so it includes the result
                    // byte, and spans baolength - 5 bytes; other results are ignored.
                    int datanum = baolength - 5;
                    String sss = Base64.encodeToString(BytesUtils.subBytes(data, 3, datanum), Base64.NO_WRAP);
                    String str = URLEncoder.encode(sss, "utf-8");
                    view.getweatherInfo(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (mingling == CMD_UNBINDDEVICE) {//解绑手机
            LogUtil.e("命令：解绑手机");
            int jg = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 3, 1));//结果
            if (jg == 0) {
                // Both result codes drop the connection (the screen's connectDis drops it and shows
                // it); only code 1 shows the bound account.
                view.connectDis();
            } else if (jg == 1) {
                view.connectDis();
                String strnumber = new String(BytesUtils.subBytes(data, 4, Math.min(32, data.length - 4)));
                view.toast("连接失败，当前连接的帐号为" + strnumber);
            }
        } else if (mingling == CMD_NONGLISYNC) {//查询农历
            LogUtil.e("命令：查询农历");
            if (!fits(data, 3, 4)) {
                Log.e(TAG, "数据长度不足");
                return;
            }
            // The four bytes at 3-6 are handed to selectNongli.
            long time = BytesUtils.bytesToLong(BytesUtils.subBytes(data, 3, 4));


            view.selectNongli(time);


        } else if (mingling == CMD_GETDATASTART) {//开始接收文件
            try {
                LogUtil.e("命令：开始接收文件");
                String text = "";
                // Byte 3 is 1 for start and 0 for end, byte 4 is 1 for a FOTA file and 2 for a
                // heart file, and bytes 5-8 give the size; the two labels are joined, so a start
                // of a FOTA file yields the start label followed by the FOTA label. Any exception
                // is only logged and the view is not called.
                int bstartorend = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 3, 1));
                if (bstartorend == 1) {
                    LogUtil.e("命令：开始接收文件:开始发送");
                    text += "开始接收";
                } else if (bstartorend == 0) {
                    LogUtil.e("命令：开始接收文件:结束发送");
                    text += "结束";
                }
                int breceivetype = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 4, 1));
                if (breceivetype == 1) {
                    LogUtil.e("命令：开始接收文件:fota");
                    text += "fota文件";
                } else if (breceivetype == 2) {
                    LogUtil.e("命令：开始接收文件:心电文件");
                    text += "心电文件";
                }
                int bfilesize = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 5, 4));

                view.startGetdata(text, bfilesize, bstartorend);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (mingling == CMD_GETDATA) {//获取数据
            LogUtil.e("命令:接收文件");
            // The payload between header and last byte goes to the view unchanged; a frame shorter
            // than its length field says is dropped.
            int datalength = baolength - 4;
            if (!fits(data, 3, datalength)) {
                Log.e(TAG, "数据长度不足");
                return;
            }
            byte[] fotadata = BytesUtils.subBytes(data, 3, datalength);
            view.getData(fotadata);
        } else if (mingling == CMD_SENDMD5) {//发送MD5
            LogUtil.e("命令:接收文件");
            int jg = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 3, 1));
            if (jg == 0) {
                //成功
                view.md5Success();
            } else {
                view.md5Fail();
            }
        } else if (mingling == CMD_SENDFOTA) {//发送FOTA文件
            LogUtil.e("命令:发送FOTA");
            int jg = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 3, 1));
            if (jg == 0) {
                //成功
                view.fotaSuccess();
            } else {
                view.fotaFail();
            }
        }
    }


    /**
     * 连接设备
     * 切换到BLE模式后连接当前设置的蓝牙设备
     */
    public void connectToDeviceByBle() {
        // Each call starts a new thread, keeping the mode-switch loop and its sleeps off the
        // caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (sync) {
                    // Looper.prepare gives this fresh worker thread a Looper; it may be done once
                    // per thread, which holds because every call gets a new one.
                    Looper.prepare();
                    WearableManager.getInstance().switchMode();
                    // switchMode is repeated every 200 ms until the working mode reads 1, with
                    // sync held the whole time.
                    while (WearableManager.getInstance().getWorkingMode() != 1) {
                        WearableManager.getInstance().switchMode();
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    //连接设备
                    if (mBluetoothDevice != null && WearableManager.getInstance().getRemoteDevice() != null
                            && mBluetoothDevice.getAddress().replaceAll(" ", "")
                            .equals(WearableManager.getInstance().getRemoteDevice().getAddress().replaceAll(" ", ""))
                            && WearableManager.getInstance().isAvailable()) {
                        // When the set device is the one already linked and available, success is
                        // reported without reconnecting.
                        view.connectSuccess();
                    } else {
                        //如果正在连接或已连接，则先断开
                        if (WearableManager.getInstance().isConnecting() || WearableManager.getInstance().isAvailable()) {
                            // A link that is connecting or up is dropped first, and the 500 ms
                            // pause lets that disconnect proceed before the new connect is posted.
                            isBond = false;
                            WearableManager.getInstance().disconnect();
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // setRemoteDevice and connect run on the thread behind mhandler rather
                        // than on this worker, so mhandler must already be set.
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                WearableManager.getInstance().setRemoteDevice(mBluetoothDevice);
                                WearableManager.getInstance().connect();
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * 手动断开连接
     */
    public void connectDis() {
        // Clears the bond flag (the link may already be down, e.g. after a failed handshake), then
        // disconnects a connection in progress or up.
        isBond = false;
        if (WearableManager.getInstance().isConnecting() || WearableManager.getInstance().isAvailable()) {
            WearableManager.getInstance().disconnect();
        }
    }

    /**
     * 发送固件更新的bin文件
     *
     * @param filePath file local path
     * @return Subscription  可以作为取消订阅的方法
     */
    public Subscription sentFile(String filePath, Context context) {
        // Returns null when no device is set, so callers must check before unsubscribing.
        Subscription rxFota = null;
        if (mBluetoothDevice != null) {
            mRxFotaOperator = new RxFotaOperator(context, mBluetoothDevice.getAddress(),
                    WearableManager.getInstance(), FotaOperator.getInstance(context));
            // Work runs on an io thread and callbacks on a new thread, so each result goes to
            // mhandler as a Message to be handled on the handler's own thread.
            rxFota = mRxFotaOperator.sendFotaData(new File(filePath))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<Progress>() {
                        @Override
                        public void onCompleted() {
                            //upgrade finished
                            LogUtil.i("onCompleted");
                            mhandler.sendEmptyMessage(SENT_FILE_BIN_COMPLETE);

                        }

                        @Override
                        public void onError(Throwable e) {
                            //upgrade error
                            LogUtil.i("---------- error = " + e.getMessage());
                            Message message = Message.obtain();
                            // Both known connection-failure texts map to the same user text; any
                            // other error sends an empty string, always with what set to
                            // SENT_FILE_BIN_ERROR.
                            if ("connect fail".equals(e.getMessage())) {
                                message.obj = "连接失败";
                            } else if ("bt connect fail".equals(e.getMessage())) {
                                message.obj = "连接失败";
                            } else {
                                message.obj = "";
                            }
                            message.what = SENT_FILE_BIN_ERROR;
                            mhandler.sendMessage(message);

                        }

                        @Override
                        public void onNext(Progress progress) {
                            //upgrading
                            LogUtil.i("---------- progress.percent = " + progress.percent);
                            LogUtil.i("---------- progress.message = " + progress.message);
                            // Each progress step is sent with the Progress object itself in obj.
                            Message message = Message.obtain();
                            message.obj = progress;
                            message.what = SENT_FILE_BIN_NEXT;
                            mhandler.sendMessage(message);
                        }
                    });
        }
        return rxFota;
    }

    @Override
    protected void onConnectionStateChange(final int state) {
        Log.e(TAG, "onConnectionStateChange " + state);
        // States handled are 2 connecting, 3 connected, 4 failed and 5 lost; others are only
        // logged. A lost link starts countDownTimer, and a later state 3 or 4 cancels it before it
        // can disconnect.
        switch (state) {
            case 2:
                LogUtil.e("连接中");
                view.startConnect();
                break;
            case 3:
                LogUtil.e("连接上了");
                view.connectSuccess();
                countDownTimer.cancel();
                break;
            case 4:
                LogUtil.e("连失败");
                isBond = false;
                countDownTimer.cancel();
                view.connectFail();
                break;
            case 5:
                LogUtil.e("连中断");
                isBond = false;
                //中断后倒计时结束时断开连接
                countDownTimer.start();
                break;
        }
    }

    /**
     * Finishes about one second after start(), since the first argument is the total time in
     * milliseconds; onFinish then clears the bond flag, disconnects and tells the view, while
     * onTick does nothing.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1000, 10000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            isBond = false;
            WearableManager.getInstance().disconnect();
            view.connectDis();
        }
    };

    /**
     * 接收数据，校验发送方和接收方标签后取出有效数据解析
     *
     * @param cmdBuffer 收到的数据
     */
    @Override
    public void onReceive(byte[] cmdBuffer) {
        Log.e(TAG, "收到数据16进制:" + BytesUtils.bytesToHexString(cmdBuffer));
        // The buffer is turned into text and split on spaces: tokens 0 and 1 must be the two tags
        // and token 3 the number of frame bytes, which are taken from the end of the buffer.
        // Example: a count of 5 on a 40-byte buffer passes bytes 35-39 to read.
        String data = BytesUtils.hexStr2Str(BytesUtils.bytesToHexString(cmdBuffer));
        Log.e(TAG, "收到数据str:" + data);
        String[] reData = data.split(" ");
        if (reData.length > 3) {
            if (reData[0].equals(DEMO_SENDER) && reData[1].equals(DEMO_RECEIVER)) {
                int dataCount;
                try {
                    // A count that is not a number, or one larger than the buffer, drops the
                    // message with only a log line.
                    dataCount = Integer.valueOf(reData[3]);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "数据长度错误");
                    return;
                }
                if (!fits(cmdBuffer, cmdBuffer.length - dataCount, dataCount)) {
                    Log.e(TAG, "数据长度错误");
                    return;
                }
                read(BytesUtils.subBytes(cmdBuffer, cmdBuffer.length - dataCount, dataCount));
            }
        }
    }

    private static boolean fits(byte[] data, int offset, int count) {
        // Written as offset <= length - count so that offset + count cannot overflow int; null
        // data, a negative offset or count, or a range past the end gives false, while a zero
        // count at offset equal to the length gives true.
        return data != null && offset >= 0 && count >= 0 && offset <= data.length - count;
    }

    /**
     * 将字节数组中的所有字节相加
     *
     * @param data bytes
     * @return int
     */
    public int byteCount(byte[] data) {
        // Java bytes are signed, so 0xFF adds -1: {0x01, 0xFF} sums to 0.
        int count = 0;
        for (byte b : data) {
            count += b;
        }
        return count;
    }

    public static byte[] toASCII(int charCount, String strValue) {
        // Uses the platform default charset and returns exactly charCount bytes, cutting longer
        // text and filling the rest with zeros; a multi-byte character at the cut can be split.
        byte[] byteBuffer = strValue.getBytes();
        byte[] out = new byte[charCount];

        for (int i = 0; i < charCount; i++) {
            if (i < byteBuffer.length) {
                out[i] = byteBuffer[i];
            } else {
                out[i] = 0x00;
            }
        }
        return out;
    }

    /**
     * Returns hex text, high digit first, padded to size * 2 digits. Text whose length / 2 already
     * equals size is returned as is, so 29 with size 1 stays "1d". Hex made only of digits is
     * reread as a decimal number and zero-padded, keeping the same digits: 5 with size 1 gives
     * "05". Hex with a letter makes Integer.valueOf throw, and Stringto16zidong pads instead: 11
     * with size 2 gives "b", then "000b".
     */
    public String intto16(int size, int inter) {
        String count = null;
        try {
            count = Integer.toHexString(inter);
            if (count.length() / 2 != size) {
                StringBuilder style = new StringBuilder();
                style.append("%0");
                style.append(size * 2);
                style.append("d");
                count = String.format(style.toString(), Integer.valueOf(Integer.toHexString(inter)));
            }
        } catch (Exception e) {
            count = Stringto16zidong(Integer.toHexString(inter), size);
        }
        return count;
    }

    /**
     * Same steps for a long: 1800 with size 4 gives "708", reread as 708 and formatted with "%08d"
     * to "00000708".
     */
    public String longto16(int size, long inter) {
        String count = null;
        try {
            count = Long.toHexString(inter);
            if (count.length() / 2 != size) {
                StringBuilder style = new StringBuilder();
                style.append("%0");
                style.append(size * 2);
                style.append("d");
                count = String.format(style.toString(), Long.valueOf(Long.toHexString(inter)));
            }
        } catch (Exception e) {
            count = Stringto16zidong(Long.toHexString(inter), size);
        }
        return count;
    }


    /**
     * Left-pads with zeros to size * 2 characters and returns longer text unchanged; ("1e0", 2)
     * gives "01e0".
     */
    public String Stringto16zidong(String inter, int size) {
        int count = inter.length();
        String sss = "";
        if (count < size * 2) {
            for (int i = 0; i < size * 2 - count; i++) {
                sss += "0";
            }
        }
        sss += inter;
        return sss;
    }


    public boolean checknull(byte[] data) {
        boolean equals = false;

        // The length field minus 4 is the payload size, clamped between 0 and the bytes after the
        // header. The result is true when the payload's hex text contains none of the characters
        // 1-9 and A-F, and an empty payload also gives true. Example: a length of 5 on a 5-byte
        // frame checks byte 3 only.
        int length = BytesUtils.bytesToInt(BytesUtils.subBytes(data, 1, 2)) - 4;
        length = Math.max(0, Math.min(length, data.length - 3));
        String sss = BytesUtils.bytesToHexString(BytesUtils.subBytes(data, 3, length));

        char[] zimu = new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        for (int i = 0; i < zimu.length; i++) {
            if (sss.indexOf(zimu[i]) != -1) {
                return equals;
            }
        }

        equals = true;
        return equals;
    }

}
