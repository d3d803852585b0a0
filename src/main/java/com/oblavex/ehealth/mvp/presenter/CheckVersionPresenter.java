/*
 * Asks the server for the latest app version and tells the view whether to force an update, offer
 * one, or go on to login. checkVersion compares PhoneUtils.getAPPVersion() with the server's
 * version through compareVersion. A required update that is newer calls mustbeCheckVersion, and a
 * newer optional one calls checkVersion with its change notes. Anything else calls dologin.
 * Failures show a message and are logged, and neither failure path leads to login.
 */
package com.oblavex.ehealth.mvp.presenter;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.mvp.view.ICheckVersionView;
import com.oblavex.ehealth.network.request.CheckVersionRequest;
import com.oblavex.ehealth.network.response.CheckVersionResponse;
import com.oblavex.mvp.util.LogUtil;
import com.oblavex.mvp.util.PhoneUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckVersionPresenter extends BasePresenter<ICheckVersionView> {
    public CheckVersionPresenter(ICheckVersionView mView) {
        super(mView);
    }

    public void checkVersion() {
        CheckVersionRequest request = new CheckVersionRequest();
        Subscription subscription = getApi().checkVersion(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CheckVersionResponse>(iView) {
                    @Override
                    public void onFail(String failMsg) {
                        iView.msgError(failMsg);
                        LogUtil.e("onFail :" + failMsg);
                    }

                    @Override
                    public void onFail(int failId) {
                        LogUtil.e("onFail :" + failId);
                        iView.msgError(getString(R.string.error_server));
                    }

                    @Override
                    public void onSuccess(CheckVersionResponse bean) {
                        // A required update is forced only when the installed version is older.
                        if (bean.getIsRequired()
                                && compareVersion(PhoneUtils.getAPPVersion(), bean.getVersion()) < 0) {
                            iView.mustbeCheckVersion(bean.getDownLoadUrl(), bean.getVersion());
                        } else {
                            // This branch is reached when the update is not required or the
                            // installed version is not older. A required flag on an equal or older
                            // server version therefore also ends in dologin.
                            if (compareVersion(PhoneUtils.getAPPVersion(), bean.getVersion()) < 0)
                                iView.checkVersion(bean.getDownLoadUrl(), bean.getVersion(),bean.getModifyContext());
                            else
                                iView.dologin();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        LogUtil.e("onCompleted");
                    }
                });
        addSubscription(subscription);
    }

    /**
     * 比较版本号
     * @param nowVersion 当前版本
     * @param versionCode 服务器版本
     * @return 0 相同 / 1 nowVersion新  / -1 versionCode新
     */
    private static int compareVersion(String nowVersion, String versionCode) {
        // Every "v" is removed, both strings are split on dots, and a two-part version gets a
        // third part "0". Parts are then compared numerically from the left: major, then minor,
        // then patch. Example: "v1.2" against "1.2.1" becomes [1,2,0] against [1,2,1] and returns
        // -1. "1.10" against "1.9.3" returns 1 because 10 is greater than 9 as a number, not as
        // text.
        nowVersion = nowVersion.replace("v", "");
        versionCode = versionCode.replace("v", "");
        String[] ncodes = nowVersion.split("\\.");
        String[] vcodes = versionCode.split("\\.");
        String[] nowVersionCodes = null;
        String[] versionCodes = null;
        if (ncodes.length == 2) {
            nowVersionCodes = new String[3];
            nowVersionCodes[0] = ncodes[0];
            nowVersionCodes[1] = ncodes[1];
            nowVersionCodes[2] = "0";
        } else {
            nowVersionCodes = ncodes;
        }

        if (vcodes.length == 2) {
            versionCodes = new String[3];
            versionCodes[0] = vcodes[0];
            versionCodes[1] = vcodes[1];
            versionCodes[2] = "0";
        } else {
            versionCodes = vcodes;
        }

        if (Integer.parseInt(nowVersionCodes[0]) < Integer.parseInt(versionCodes[0])) {
            return -1;
        } else if (Integer.parseInt(nowVersionCodes[0]) > Integer.parseInt(versionCodes[0])) {
            return 1;
        } else if (Integer.parseInt(nowVersionCodes[0]) == Integer.parseInt(versionCodes[0])) {
            if (Integer.parseInt(nowVersionCodes[1]) < Integer.parseInt(versionCodes[1])) {
                return -1;
            } else if (Integer.parseInt(nowVersionCodes[1]) > Integer.parseInt(versionCodes[1])) {
                return 1;
            } else if (Integer.parseInt(nowVersionCodes[1]) == Integer.parseInt(versionCodes[1])) {
                if (nowVersionCodes.length > 2 && versionCodes.length > 2) {
                    if (Integer.parseInt(nowVersionCodes[2]) < Integer.parseInt(versionCodes[2])) {
                        return -1;
                    } else if (Integer.parseInt(nowVersionCodes[0]) == Integer.parseInt(versionCodes[0])
                            && Integer.parseInt(nowVersionCodes[1]) == Integer.parseInt(versionCodes[1])
                            && Integer.parseInt(nowVersionCodes[2]) == Integer.parseInt(versionCodes[2])
                    ) {
                        return 0;
                    } else {
                        return 1;
                    }
                } else {
                    return 1;
                }
            }
        } else {
            return 1;
        }
        return 1;
    }
}
