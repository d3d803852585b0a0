/*
 * Drives the network side of a wearable sync: results from the presenters for weather, calendar
 * data, uploads and firmware arrive through the view interfaces this activity implements, and most
 * are passed on to the wearable presenter as the next step. The heart, blood and sleep upload
 * callbacks clear their buffer and then call the matching sync with 0, while the sport callback
 * stores the last sport time instead. A firmware update runs from newVersion to a confirm dialog
 * that starts downloadFota, then to downloadSuccess, which reports state 4 and offers sendMD5, and
 * finally to uploadSuccess, which passes the file id to startGetData. A location fix from the
 * parent class starts a weather request keyed by deviceImei.
 */
package com.oblavex.ehealth.ui.activity.home.ble;

import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.amap.api.location.AMapLocation;
import com.oblavex.blood.entity.HrvData;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.mvp.presenter.BindPresenter;
import com.oblavex.ehealth.mvp.presenter.BleFotaPresenter;
import com.oblavex.ehealth.mvp.presenter.BleUploadPresenter;
import com.oblavex.ehealth.mvp.presenter.SettingInfoPresenter;
import com.oblavex.ehealth.mvp.presenter.SettingShiquPresenter;
import com.oblavex.ehealth.mvp.presenter.WearablePresenter;
import com.oblavex.ehealth.mvp.view.IBindActivityView;
import com.oblavex.ehealth.mvp.view.IBleUploadView;
import com.oblavex.ehealth.mvp.view.ISettingView;
import com.oblavex.ehealth.mvp.view.IbleFotaView;
import com.oblavex.ehealth.mvp.view.IsettingshiquView;
import com.oblavex.ehealth.network.entity.HeartBean;
import com.oblavex.ehealth.network.entity.UploadBloodData;
import com.oblavex.ehealth.network.entity.UploadSportBean;
import com.oblavex.ehealth.network.entity.WeatherBean;
import com.oblavex.ehealth.network.response.ble.SelectNongliResponse;
import com.oblavex.ehealth.network.response.ble.WeatherInfo;
import com.oblavex.ehealth.network.response.device.DeviceInfoResponseInfo;
import com.oblavex.mvp.util.LogUtil;
import com.oblavex.mvp.util.XmlUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BleNetWorkActivity extends LocationActivity
        implements IsettingshiquView, ISettingView.ISettingInfoActivityView, IBindActivityView, IBleUploadView, IbleFotaView {
    public BleNetWorkActivity() {
        super();
    }
    public BleNetWorkActivity(boolean isOnKeyBacking) {
        super(isOnKeyBacking);
    }

    /**
     * Each presenter is given this activity as its callback target; wearablePresenter is not among
     * those created here.
     */
    protected void initPresenter() {
        settingShiquPresenter = new SettingShiquPresenter(this);
        settingInfoPresenter = new SettingInfoPresenter(this);
        bleFotaPresenter = new BleFotaPresenter(this);
        bindPresenter = new BindPresenter(this);
        bleUploadPresenter = new BleUploadPresenter(this);
    }

    /**
     * Subtracts years, then months, then days from today, and Calendar clamps a day of month past
     * the end of the target month to its last day before the days are taken off; for example
     * ageYear 1, ageMonth 0, ageDay 1 gives the date one year and one day back, formatted as
     * yyyy-MM-dd.
     */
    public static String getBirthday(int ageYear, int ageMonth, int ageDay) {
        String birthday = "";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -ageYear);
        c.add(Calendar.MONTH, -ageMonth);
        c.add(Calendar.DATE, -ageDay);
        birthday = df.format(c.getTime());
        return birthday;
    }

    /**
     * Releases the location client, so no further fixes reach onLocationChanged after teardown.
     */
    public void onPresenterDestroy() {
        destroyLocation();
    }

    /**
     * Each of the four message callbacks does the base handling and then dismisses the loading
     * dialog, so a failed or waiting request does not leave the spinner showing.
     */
    @Override
    public void msgError(int errorString) {
        super.msgError(errorString);
        mhideProgress();
    }

    @Override
    public void msgWait(int errorString) {
        super.msgWait(errorString);
        mhideProgress();
    }

    @Override
    public void msgWait(String errorString) {
        super.msgWait(errorString);
        mhideProgress();
    }

    @Override
    public void msgError(String errorString) {
        super.msgError(errorString);
        mhideProgress();
    }

    /**
     * The dialog is dismissed only when it exists and is showing, and any exception from dismiss
     * is swallowed, so callers need no guard of their own.
     */
    public void mhideProgress() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * These phone, time zone, device info and bind callbacks are accepted and ignored here.
     */
    @Override
    public void getSettingPhone(String phone) {

    }

    @Override
    public void getTimezone(String timeZone, int isDSL) {

    }

    @Override
    public void getTimezoneFail() {

    }

    /**
     * Stamps every forecast entry with the response's city and current temperature, then sends the
     * whole list to weatherSync in a single call.
     */
    @Override
    public void getWeatherInfo(WeatherInfo weatherInfo) {
        List<WeatherBean> weatherBeans = weatherInfo.getForecastArray();

        for (int i = 0; i < weatherBeans.size(); i++) {
            WeatherBean weatherBean1 = weatherBeans.get(i);
            weatherBean1.setCity(weatherInfo.getCity());
            weatherBean1.setDangtiantemp(weatherInfo.getTemperature());
            // Entry i gets the response time divided by 1000 plus i days; for example
            // 1700000000000 gives 1700000000 for i 0 and 1700086400 for i 1.
            weatherBean1.setReporttime(weatherInfo.getReporttime() / 1000 + (24 * 60 * 60 * i));
        }
        wearablePresenter.weatherSync(weatherBeans);
    }

    @Override
    public void selectNongli(SelectNongliResponse t) {
        LogUtil.e("农历查询成功");
        // The seven response fields are passed on unchanged and in the same order.
        wearablePresenter.getNongliSetting(t.getYear(), t.getMonth(), t.getDay(),
                t.getZodiac(), t.getSolarTerm(),
                t.getYi(), t.getJi());
    }

    @Override
    public void getInfo(DeviceInfoResponseInfo info) {

    }

    @Override
    public void bindSuccessWithoutSetting() {

    }

    @Override
    public void bindSuccess() {

    }

    @Override
    public void uploadInfo() {

    }

    @Override
    public void uploadSuucess() {
        // Continues the chain by asking for device info with 0.
        wearablePresenter.getDeviceInfo(0);
    }

    @Override
    public void heartUploadSuccess() {
        // The buffer is emptied before the next batch is requested, so the next batch starts from
        // an empty list.
        uploadHearts.clear();
        wearablePresenter.heartSync(0);
    }

    @Override
    public void bloodUploadSuccess() {
        uploadBloodData.clear();
        wearablePresenter.bpSync(0);
    }

    @Override
    public void sleepUploadSuccess() {
        sleepData = "";
        wearablePresenter.sleepSync(0);
    }

    @Override
    public void sportUploadSuccess() {
        // No further sync is started here; lastSportTime is saved under the per-device key that
        // getLastSportTime reads.
        uploadSportBeans.clear();
        setLastSportTime("" + lastSportTime);
    }

    @Override
    public void hrvUploadSuccess() {
        wearablePresenter.hrvSync(0);
    }

    protected String devicesv;

    protected String deviceB_G;

    protected String devicecode;

    /**
     * Used as the suffix of the stored lastSportTime key and as the device id in the weather
     * request; a null value becomes the text null inside the key.
     */
    protected String deviceImei;

    /**
     * Buffers of records waiting for upload, each one cleared by its own upload-success callback.
     */
    List<HeartBean> uploadHearts = new ArrayList<>();
    List<UploadBloodData> uploadBloodData = new ArrayList<>();
    List<UploadSportBean> uploadSportBeans = new ArrayList<>();
    /*天气接口*/
    SettingShiquPresenter settingShiquPresenter;
    SettingInfoPresenter settingInfoPresenter;
    BleFotaPresenter bleFotaPresenter;
    /**
     * It must hold a value before the weather, calendar, upload and firmware callbacks run, since
     * each of them calls it.
     */
    WearablePresenter wearablePresenter;
    BindPresenter bindPresenter;
    BleUploadPresenter bleUploadPresenter;

    /**
     * Written to the same key that getLastSportTime reads as seconds.
     */
    protected long lastSportTime;

    String sleepData;
    HrvData hrvData;


    @Override
    public void oncomplete() {
        // Unlike mhideProgress there is no null check here, so loadingDialog must exist when this
        // runs.
        loadingDialog.dismiss();
    }

    @Override
    public void toast(String msg) {
        // Posted to the UI thread so that presenters can call it from a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BleNetWorkActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void toast(int regId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BleNetWorkActivity.this, regId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public long getLastSportTime() {
        // The default is five days before now in seconds (now minus 432000), and a stored value
        // that does not parse as a long falls back to that same default.
        String strTime = XmlUtils.get("lastSportTime" + deviceImei, "" + (System.currentTimeMillis() / 1000 - 60 * 60 * 24 * 5));
        long longValue;
        try {
            longValue = Long.valueOf(strTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            longValue = Long.valueOf("" + (System.currentTimeMillis() / 1000 - 60 * 60 * 24 * 5));
        }

        return longValue;
    }

    public int getSportCount() {
        // Counts whole 30-minute slots since the last sport time; with the five-day default,
        // 432000 / 1800 gives 240.
        long time = (System.currentTimeMillis() / 1000 - getLastSportTime());
        int intValue;
        try {
            // If the quotient is outside the int range the parse fails and 0 is returned, and a
            // last time in the future gives a negative count.
            intValue = Integer.valueOf("" + (time / (60 * 30)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            intValue = 0;
        }
        return intValue;
    }

    public void setLastSportTime(String time) {
        XmlUtils.put("lastSportTime" + deviceImei, time);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Latitude and longitude are sent as strings together with deviceImei.
        settingShiquPresenter.getWeatherInfo(deviceImei, aMapLocation.getLatitude() + "", aMapLocation.getLongitude() + "");
    }

    @Override
    public void newVersion(final String url, String newVersionCode, long fileSize, final String FileName, final String did, final String cid) {
        // The size is kept for later, and only the confirm button of the dialog starts the
        // download with cid, did and the file name.
        this.fileSize = fileSize;
        showConfirmdMsg("新固件为:" + newVersionCode, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                bleFotaPresenter.downloadFota(cid, did, FileName);
            }
        }, "下载");

    }


    protected long fileSize;

    @Override
    public void downloadSuccess(String cid, String did, final String filename, String filePath) {
        // The filename is stored in filemd5 and is also the value later sent by sendMD5.
        this.filePath = filePath;
        this.filemd5 = filename;
        // Reports state 4 for this cid and did before the user is asked to update.
        bleFotaPresenter.uploadState(cid, did, 4);

        File file = new File(filePath);
        LogUtil.e("文件大小：" + file.length());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread: the existing confirm dialog switches to the success type,
                // then a new confirm shows progress and sends the checksum.
                confirmDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                showConfirmdMsg("固件获取成功", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        setLoadingText("发送校验码确认");
                        showProgress();
                        wearablePresenter.sendMD5(filename);
                    }
                }, "更新固件");
            }
        });
    }

    String filemd5;
    String filePath;

    @Override
    public void downloadProsess(String process) {

    }

    @Override
    public void uploadSuccess(String fileID) {
        // Hands the returned file id to startGetData.
        wearablePresenter.startGetData(fileID);
    }

    /**
     * Writes into the tipTextView of the loading dialog, so loadingDialog must be non-null here.
     */
    public void setText(String txt) {
        ((TextView) loadingDialog.findViewById(R.id.tipTextView)).setText(txt);
    }
}
