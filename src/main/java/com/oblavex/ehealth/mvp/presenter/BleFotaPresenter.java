/*
 * Works with two back ends: the firmware server through getFotaApi() for the version check, the
 * download and the state report, and the app's API through getApi() for the file upload. The calls
 * are meant to run in order. getBleVersion stores the md5 of the offered file in a field, and
 * downloadFota later passes that md5 to the view. Downloading without a prior version check on
 * this presenter therefore hands over the file name in its place. Every subscription goes to
 * addSubscription.
 */
package com.oblavex.ehealth.mvp.presenter;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.MainApplication;
import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.mvp.view.IbleFotaView;
import com.oblavex.ehealth.network.NetWorkUtils;
import com.oblavex.ehealth.network.blefota.GetFotaVersionRequest;
import com.oblavex.ehealth.network.blefota.GetFotaVersionResponse;
import com.oblavex.ehealth.network.blefota.UploadFotaStateRequest;
import com.oblavex.ehealth.network.blefota.entity.DeviceInfo;
import com.oblavex.ehealth.network.blefota.entity.StateInfo;
import com.oblavex.ehealth.network.blefota.entity.SvInfo;
import com.oblavex.ehealth.network.download.FileDownLoadSubscriber;
import com.oblavex.ehealth.network.response.ble.UploadFileResponse;

import java.io.File;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 固件升级: asks the firmware server for a newer version of the watch's firmware, downloads it,
 * reports the update state; and uploads a file read from the watch (ECG) to the backend.
 */
public class BleFotaPresenter extends BasePresenter<IbleFotaView> {
    /** md5 of the version last offered, checked by the watch before it takes the file. */
    private String md5;

    public BleFotaPresenter(IbleFotaView view) {
        super(view);
    }

    /** A newer firmware (the reply carries its url) → newVersion(url, version, size, file name, did, cid). */
    public void getBleVersion(String imei, String sv) {
        // The IMEI goes in as mid, and the current version is sent both inside the device info and
        // as sv.
        DeviceInfo device = new DeviceInfo();
        device.setMid(imei);
        device.setVersion(sv);
        GetFotaVersionRequest request = new GetFotaVersionRequest();
        request.setDevice(device);
        request.setSv(sv);
        // Rx calls only one of onCompleted and onError, so each of them hides the progress dialog.
        iView.showProgress();
        addSubscription(NetWorkUtils.getFotaApi().getFotaVersion(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetFotaVersionResponse>() {
                    @Override
                    public void onCompleted() {
                        iView.hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        iView.hideProgress();
                        iView.msgError(getString(R.string.network));
                    }

                    @Override
                    public void onNext(GetFotaVersionResponse response) {
                        String url = response.getUrl();
                        // No url means no newer version. The view gets a wait message, and md5
                        // keeps any earlier value.
                        if (url == null || url.isEmpty()) {
                            iView.msgWait(R.string.newversion);
                            return;
                        }
                        md5 = response.getMd5();
                        // The file name is the text after the last slash, e.g. a/b/fw.bin gives
                        // fw.bin. A url with no slash gives the whole url, because lastIndexOf
                        // returns -1.
                        String fileName = url.substring(url.lastIndexOf('/') + 1);
                        iView.newVersion(url, response.getTv(), response.getSize(), fileName, response.getDid(), response.getCid());
                    }
                }));
    }

    /** Downloads the firmware file into FOTA_FILE → downloadProsess(percent)..., downloadSuccess(cid, did, md5, path). */
    public void downloadFota(final String cid, final String did, final String fileName) {
        final File file = new File(MainApplication.FOTA_FILE, fileName);
        addSubscription(NetWorkUtils.getFotaApi().downloadFota(fileName)
                .compose(FileDownLoadSubscriber.ioMainDownload())
                .subscribe(new FileDownLoadSubscriber(file) {
                    // Left empty because the outcome is reported through onSuccess or onFail, and
                    // no progress dialog was shown for the download.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onProgress(long completeSize, long allsize) {
                        // The guard avoids dividing by zero when the total size is unknown.
                        // Example: 512 of 2048 bytes gives 512*100/2048 = 25, sent as "25%".
                        // Multiplying before dividing keeps whole percents instead of truncating
                        // to 0.
                        if (allsize > 0) {
                            iView.downloadProsess(completeSize * 100 / allsize + "%");
                        }
                    }

                    @Override
                    public void onSuccess(File done) {
                        // Falls back to the file name when no md5 was stored, e.g. when the
                        // version check returned none.
                        iView.downloadSuccess(cid, did, md5 == null ? fileName : md5, done.getAbsolutePath());
                    }

                    @Override
                    public void onFail(String errorStr) {
                        iView.msgError(errorStr);
                    }
                }));
    }

    /** Tells the firmware server the state the update cid of device did reached (4: downloaded). */
    public void uploadState(String cid, String did, int state) {
        SvInfo sv = new SvInfo();
        // Seconds since the epoch, not milliseconds.
        sv.setAt(System.currentTimeMillis() / 1000);
        sv.setDid(did);
        StateInfo stateInfo = new StateInfo();
        stateInfo.setCid(cid);
        stateInfo.setState(state);
        UploadFotaStateRequest request = new UploadFotaStateRequest();
        request.set$(sv);
        // The request takes a list, but this call always reports exactly one update.
        request.setUpdate(Collections.singletonList(stateInfo));
        // The reply is not used. With no observeOn, the callbacks stay on the IO thread, and
        // errors are only printed.
        addSubscription(NetWorkUtils.getFotaApi().uploadData(request)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<GetFotaVersionResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(GetFotaVersionResponse response) {
                    }
                }));
    }

    /** Uploads a file read from the watch → uploadSuccess(fileId). */
    public void uploadFile(byte[] data, String bg, String imei) {
        // One time stamp is used both in the file name and as a request parameter, so the two
        // match.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // A null array becomes an empty body instead of failing here.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), data == null ? new byte[0] : data);
        // The form part is named "file"; e.g. IMEI 123 at 1000 ms gives the file name
        // 123_1000.bin.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", imei + "_" + timeStamp + ".bin", body);
        addSubscription(getApi().uploadFile(imei, bg, part, timeStamp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UploadFileResponse>(iView) {
                    @Override
                    public void onSuccess(UploadFileResponse response) {
                        iView.uploadSuccess(response.getFileID());
                    }

                    @Override
                    public void onFail(int flag) {
                        // Every result other than 1 and -97 shows the same generic failure text;
                        // the code itself is not shown.
                        iView.msgError(getString(R.string.data_faile));
                    }

                    @Override
                    public void onFail(String failMsg) {
                        iView.msgError(failMsg);
                    }

                    // Through BaseObserver this also runs before a network error message, so
                    // progress is hidden in every case.
                    @Override
                    public void onCompleted() {
                        iView.hideProgress();
                    }
                }));
    }
}
