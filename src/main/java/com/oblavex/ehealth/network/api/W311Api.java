/*
 * Declares the HTTP endpoints that Retrofit turns into a client proxy. NetWorkUtils builds two
 * such proxies from different Retrofit setups, so these relative paths resolve against the base
 * URL of whichever proxy is in use. All but four methods post a BaseData body to the one command
 * path NewGTSmartDevice/cmd.do and differ only in the class the reply is decoded into. The other
 * four cover a multipart file upload, the advert and version-check requests, and a raw advert file
 * fetch. The methods returning an rx Observable send nothing until subscribed, and each
 * subscription sends its own request.
 */
package com.oblavex.ehealth.network.api;

import com.oblavex.ehealth.network.request.AdRequest;
import com.oblavex.ehealth.network.request.CheckVersionRequest;
import com.oblavex.ehealth.network.response.AdResponse;
import com.oblavex.ehealth.network.response.CheckVersionResponse;
import com.oblavex.ehealth.network.response.ble.BloodOResponse;
import com.oblavex.ehealth.network.response.ble.GetWeatherResponse;
import com.oblavex.ehealth.network.response.ble.SelectNongliResponse;
import com.oblavex.ehealth.network.response.ble.UploadFileResponse;
import com.oblavex.ehealth.network.response.bloodsugar.BloodSugarResponse;
import com.oblavex.ehealth.network.response.contacts.GetContactsResponseInfo;
import com.oblavex.ehealth.network.response.device.BpSettingResponseInfo;
import com.oblavex.ehealth.network.response.device.CashResultResponseInfo;
import com.oblavex.ehealth.network.response.device.CheckUpdateResponseInfo;
import com.oblavex.ehealth.network.response.device.DeviceInfoResponseInfo;
import com.oblavex.ehealth.network.response.device.GetBindResponseInfo;
import com.oblavex.ehealth.network.response.device.GetDeviceRemindResponseInfo;
import com.oblavex.ehealth.network.response.device.GetHealthSettingResponseInfo;
import com.oblavex.ehealth.network.response.device.HrSettingResponseInfo;
import com.oblavex.ehealth.network.response.device.SedentaryResponseInfo;
import com.oblavex.ehealth.network.response.device.WatchInfoResponseInfo;
import com.oblavex.ehealth.network.response.device.WhiteListResponseInfo;
import com.oblavex.ehealth.network.response.family.GetApplyFamilyResponseInfo;
import com.oblavex.ehealth.network.response.family.GetFamilyResponseInfo;
import com.oblavex.ehealth.network.response.health.BPInfoResponseInfo;
import com.oblavex.ehealth.network.response.health.BPcalibrationResponseInfo;
import com.oblavex.ehealth.network.response.health.HeartInfoResponseInfo;
import com.oblavex.ehealth.network.response.health.GetafResponse;
import com.oblavex.ehealth.network.response.health.SleepDetailResponseInfo;
import com.oblavex.ehealth.network.response.health.SleepInfoResponseInfo;
import com.oblavex.ehealth.network.response.location.GetOrbitResponseInfo;
import com.oblavex.ehealth.network.response.location.GetRealLoactionResponseInfo;
import com.oblavex.ehealth.network.response.location.LocationModelResponseInfo;
import com.oblavex.ehealth.network.response.person.GetSMSCodeResponseInfo;
import com.oblavex.ehealth.network.response.person.GetSettingPhoneInfo;
import com.oblavex.ehealth.network.response.person.GettimeZoneResponseInfo;
import com.oblavex.ehealth.network.response.person.LoginResponseInfo;
import com.oblavex.ehealth.network.response.person.RegisterResponseInfo;
import com.oblavex.ehealth.network.response.setting.GetAfSettingResponseInfo;
import com.oblavex.ehealth.network.response.setting.GetDisturbResponseInfo;
import com.oblavex.ehealth.network.response.setting.GetRemindResponseInfo;
import com.oblavex.ehealth.network.response.setting.GetSaveLocationResponseInfo;
import com.oblavex.ehealth.network.response.setting.NotifResponseInfo;
import com.oblavex.ehealth.network.response.setting.TimerListResponseInfo;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.SimpleResponseInfo;
import com.oblavex.step.step.StepResponse;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

import rx.Observable;

public interface W311Api {
    /**
     * Login, register and the calls below share one path and one body type, so Retrofit cannot
     * tell them apart. The BaseData contents pick the server command. A body built for another
     * command is still decoded as this method's response class, and the compiler does not catch
     * this.
     */
    @POST("NewGTSmartDevice/cmd.do")
    Observable<LoginResponseInfo> doLogin(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<RegisterResponseInfo> doRegister(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<GetOrbitResponseInfo> getLoucs(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<GetSMSCodeResponseInfo> doGetSMS(@Body BaseData data);

    /**
     * doSimple fits any command whose reply needs only the fields of SimpleResponseInfo. One
     * method can therefore serve several commands that differ only in their BaseData.
     */
    @POST("NewGTSmartDevice/cmd.do")
    Observable<SimpleResponseInfo> doSimple(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<WatchInfoResponseInfo> getDevice(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<GetBindResponseInfo> getBindList(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<GetFamilyResponseInfo> getHomeGroup(@Body BaseData data);

    /**
     * checkupdate goes through the command path with a BaseData body and decodes a
     * CheckUpdateResponseInfo. It is separate from checkVersion further down, which sends a typed
     * CheckVersionRequest to another path.
     */
    @POST("NewGTSmartDevice/cmd.do")
    Observable<CheckUpdateResponseInfo> checkupdate(@Body BaseData data);

    /**
     * getRealAddress and getRealLoaction decode the same response class. This one is lazy and
     * repeats the request for every subscriber.
     */
    @POST("NewGTSmartDevice/cmd.do")
    Observable<GetRealLoactionResponseInfo> getRealAddress(@Body BaseData data);

    /**
     * Returning a Call lets the caller run the request with execute() on the current thread or
     * with enqueue() and a callback. A Call runs only once, so a retry needs clone().
     */
    @POST("NewGTSmartDevice/cmd.do")
    Call<GetRealLoactionResponseInfo> getRealLoaction(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<SleepDetailResponseInfo> getSleepDetail(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<SleepInfoResponseInfo> getSleepList(@Body BaseData data);

    /**
     * getBloodSugar, getBloodO and getAF each decode into their own response class on the shared
     * path. Which reading comes back depends on the BaseData content, not on the method.
     */
    @POST("NewGTSmartDevice/cmd.do")
    Observable<BloodSugarResponse> getBloodSugar(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<BloodOResponse> getBloodO(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<GetafResponse> getAF(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<GetSettingPhoneInfo> getSettingPhone(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<GetDisturbResponseInfo> getQuietTimelist(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<GettimeZoneResponseInfo> getSettingTimezone(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<LocationModelResponseInfo> getLocationModel(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<NotifResponseInfo> getNotif(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<DeviceInfoResponseInfo> getDeviceInfo(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<TimerListResponseInfo> getTimerList(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<GetSaveLocationResponseInfo> getSafeArea(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<GetContactsResponseInfo> getContacts(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<CashResultResponseInfo> getcash(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<GetWeatherResponse> getWeatherInfo(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<SelectNongliResponse> selectNongli(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<GetRemindResponseInfo> getRemindList(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<GetDeviceRemindResponseInfo> getDeviceRemindInfo(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<WhiteListResponseInfo> getWhiteList(@Body BaseData data);

    /**
     * getBPinfo decodes a BPcalibrationResponseInfo, not the BPInfoResponseInfo that getBPHistory
     * uses, although both post to the same path.
     */
    @POST("NewGTSmartDevice/cmd.do")
    Observable<BPcalibrationResponseInfo> getBPinfo(@Body BaseData data);

    /*文件上传*/
    @Multipart
    @POST("NewGTSmartDevice/fileUpload.do")
    Observable<UploadFileResponse> uploadFile(@Header("device_imei") String device_imei, @Header("b_g") String b_g, @Part MultipartBody.Part file, @Header("timeStamp") String timeStamp);

    /*adv*/

    @POST("GTAMP/cmd/request.do")
    Observable<AdResponse> getAd(@Body AdRequest request);

    /**
     * checkVersion posts under GTAPPMP, while getAd above posts under GTAMP. Both send typed
     * request classes instead of BaseData, so the converter serialises those classes' own fields.
     */
    @POST("GTAPPMP/cmd/request.do")
    Observable<CheckVersionResponse> checkVersion(@Body CheckVersionRequest request);

    @POST("GTAMP/AdvertImgs/{adId}/{fileName}")
    Observable<ResponseBody> getAdfile(@Path("adId") String adId, @Path("fileName") String timeStamp);

    /**
     * getHrSetting, getjiuzuoSetting, getBpSetting and getSettingAf each decode a separate
     * settings class from the shared command path. The BaseData decides which setting the server
     * returns.
     */
    @POST("NewGTSmartDevice/cmd.do")
    Observable<HrSettingResponseInfo> getHrSetting(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<SedentaryResponseInfo> getjiuzuoSetting(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<BpSettingResponseInfo> getBpSetting(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<GetAfSettingResponseInfo> getSettingAf(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<GetApplyFamilyResponseInfo> getApplyList(@Body BaseData resquestbody);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<GetHealthSettingResponseInfo> getHealthSetting(@Body BaseData resquestbody);

    /* 30-day histories (HistroryPresenter) */
    @POST("NewGTSmartDevice/cmd.do")
    Observable<BPInfoResponseInfo> getBPHistory(@Body BaseData data);

    /**
     * The three history calls share the command path. getStepHistory is the only one that decodes
     * into a class from the com.oblavex.step module rather than this network package.
     */
    @POST("NewGTSmartDevice/cmd.do")
    Observable<HeartInfoResponseInfo> getHeartHistory(@Body BaseData data);

    @POST("NewGTSmartDevice/cmd.do")
    Observable<StepResponse> getStepHistory(@Body BaseData data);
}
