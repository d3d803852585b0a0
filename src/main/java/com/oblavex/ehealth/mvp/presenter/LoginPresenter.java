/*
 * Handles account login for an ILoginActivityView, either with a user name and MD5-hashed password
 * or through QQ or Sina Weibo via ShareSDK. The third-party path runs in steps: ShareSDK fetches
 * the platform user, the private threeLogin sends that user id to the server, and an unknown
 * account (fail id 0) makes the view start registration. After registration succeeds,
 * threeRegister calls the same login again. Network calls run on the IO scheduler and report on
 * the main thread, and each subscription is registered with addSubscription.
 */
package com.oblavex.ehealth.mvp.presenter;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.MainApplication;
import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.mvp.view.ILoginActivityView;
import com.oblavex.ehealth.network.request.device.UploadPhoneRequestInfo;
import com.oblavex.ehealth.network.request.person.LoginRequestInfo;
import com.oblavex.ehealth.network.request.person.ThreeLoginRequestInfo;
import com.oblavex.ehealth.network.request.person.ThreeRegisterRequestInfo;
import com.oblavex.ehealth.network.response.person.LoginResponseInfo;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.SimpleResponseInfo;
import com.oblavex.mvp.util.PhoneUtils;
import com.oblavex.mvp.util.StringUtils;

import java.util.HashMap;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginPresenter extends BasePresenter<ILoginActivityView> {
    public LoginPresenter(ILoginActivityView view) {
        super(view);
    }



    /**
     * 设置服务器地址并上传手机信息
     *
     * @param code
     */
    public void uploadPhone(String code) {
        // The base URL is replaced from the given code before the upload request is created. The
        // request is sent with no fields set here, and only string failures reach the view.
        MainApplication.setBaseUrl(code);
        UploadPhoneRequestInfo info = new UploadPhoneRequestInfo();
        Subscription subscription = getApi().doSimple(new BaseData<>(info)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<SimpleResponseInfo>(iView) {
            @Override
            public void onSuccess(SimpleResponseInfo bean) {

            }

            @Override
            public void onFail(int failId) {

            }

            @Override
            public void onFail(String failMsg) {
                iView.msgError(failMsg);
            }

            @Override
            public void onCompleted() {
                iView.hideProgress();
            }
        });
        addSubscription(subscription);
    }


    /**
     * 登陆验证
     *
     * @param userName
     * @param userPWD
     */
    public void doLogin(String userName, String userPWD) {
        doLogin(userName,userPWD,true);
    }
    /**
     * 登陆验证
     *
     * @param userName
     * @param userPWD
     */
    public void doLogin(String userName, String userPWD, boolean showpro) {
        // Builds the login request from the phone's app version, device token, model, app id,
        // Android version and language flag. The password is sent as its MD5 digest, never as
        // plain text.
        try {
            LoginRequestInfo loginRequestInfo = new LoginRequestInfo();
            loginRequestInfo.setApp_version(PhoneUtils.getAPPVersion());
            loginRequestInfo.setDevice_token(PhoneUtils.getDeviceToken());
            loginRequestInfo.setPhone_model(PhoneUtils.getPhoneModel());
            loginRequestInfo.setApp_id(PhoneUtils.getApp_id());
            loginRequestInfo.setPhone_version(PhoneUtils.getAndroidVersion());
            loginRequestInfo.setUser_name(userName);
            loginRequestInfo.setLg(PhoneUtils.isZh());
            loginRequestInfo.setUser_password(StringUtils.MD5(userPWD));
            // The caller can suppress the spinner, but onCompleted still calls hideProgress either
            // way.
            if(showpro){
                iView.showProgress();
            }
            Subscription subscription = getApi().doLogin(new BaseData<>(loginRequestInfo)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<LoginResponseInfo>(iView) {
                @Override
                public void onSuccess(LoginResponseInfo bean) {
                    BindDeviceBean user=new BindDeviceBean();
                    // The user held in DeviceList is fetched, given the login name as its family
                    // user name, and stored back before the view is told about the success.
                    user= DeviceList.getUser();
                    user.setFamilyUserName(userName);
                    DeviceList.setUser(user);
                    iView.loginSuccess(bean);

                }

                @Override
                public void onFail(int failId) {

                    // Maps 0 to error_login, -2 to account_fail, and any other id to error_server.
                    switch (failId) {
                        case 0:
                            iView.msgError( R.string.error_login);
                            break;
                        case -2:
                            iView.msgError( R.string.account_fail);
                            break;
                        default:
                            iView.msgError(R.string.error_server);
                            break;
                    }
                }

                @Override
                public void onFail(String failMsg) {
                    iView.msgError(failMsg);
                }

                @Override
                public void onCompleted() {
                    iView.hideProgress();
                }
            });
            addSubscription(subscription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void qqLogin(Context context,String lg) {
        // "0" and "2" are the other_system codes for QQ and Sina Weibo, as listed on the private
        // threeLogin.
        threeLogin(context,lg, QQ.NAME,"0");
    }

    public void weiboLogin(Context context,String lg) {
        threeLogin(context,lg,SinaWeibo.NAME,"2" );
    }


    /**
     * Shows progress and asks the ShareSDK platform for the user's profile. showUser(null)
     * triggers the listener below.
     */
    public void threeLogin(final Context context,final String lg,String sysName,final String sysyCode) {
        iView.showProgress();
        Platform shareSdkPlatform = ShareSDK.getPlatform(context, sysName);
        shareSdkPlatform.setPlatformActionListener( new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                iView.hideProgress();
                // Only the user-info action continues to the server login. Other completed actions
                // just hide the progress.
                if (i == Platform.ACTION_USER_INFOR) {
                    PlatformDb platDB = platform.getDb();
                    platDB.getToken();
                    platDB.getUserGender();
                    // Calls the private overload with the platform's user id, icon and name. The
                    // token and gender lookups above have their results discarded.
                    threeLogin(lg, sysyCode, platDB.getUserId(), platDB.getUserIcon(), platDB.getUserName());

                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                throwable.printStackTrace();
                iView.hideProgress();
                iView.msgError(R.string.error_login);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                iView.hideProgress();
            }
        });
        shareSdkPlatform.showUser(null);
    }

    /**
     * 第三方账号登录
     * other_system 三方账号类型  0：qq  2：新浪微博
     */
    private void threeLogin(String lg, final String sys, final String userId, final String userHead, final String nickName) {
        ThreeLoginRequestInfo info = new ThreeLoginRequestInfo();
        info.setApp_id(PhoneUtils.getApp_id());
        info.setLg(lg);
        info.setOther_system(sys);
        info.setOther_user_id(userId);
        Subscription subscription = getApi().doLogin(new BaseData<>(info)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<LoginResponseInfo>(iView) {
            @Override
            public void onSuccess(LoginResponseInfo bean) {

                iView.loginSuccess(bean);

            }

            @Override
            public void onFail(int failId) {

                switch (failId) {
                    case 0:
                        // Fail id 0 makes the view start registration with the collected platform
                        // details. -1, -2 and -3 show error_server, and other ids are ignored.
                        iView.threeLoginInfoforRegister(userId, userHead, nickName, sys, lg);
                        break;
                    case -2:
                    case -3:
                    case -1:
                        iView.msgError(R.string.error_server);
                        break;

                }
            }

            @Override
            public void onFail(String failMsg) {
                iView.msgError(failMsg);
            }

            @Override
            public void onCompleted() {
                iView.hideProgress();
            }
        });
        addSubscription(subscription);
    }


    /**
     * 第三方账号注册，成功后再用该账号登录
     *
     * @param info
     */
    public void threeRegister(final ThreeRegisterRequestInfo info) {
        // The app id is set on the caller's request object before sending. On success, the same
        // request supplies the fields used to log in with the new account.
        info.setApp_id(PhoneUtils.getApp_id());
        iView.showProgress();

        Subscription subscription = getApi().doSimple(new BaseData<>(info)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<SimpleResponseInfo>(iView) {
            @Override
            public void onSuccess(SimpleResponseInfo bean) {
                threeLogin(info.getLg(), info.getOther_system(), info.getOther_user_id(), info.getHead(), info.getNickName());
            }

            @Override
            public void onFail(int failId) {
                // Only -4 and 0 are mapped to messages. Other numeric failures show nothing.
                switch (failId) {
                    case -4:
                        iView.msgError( R.string.error_server);
                        break;
                    case 0:
                        iView.msgError(R.string.error_login);
                        break;
                }
            }

            @Override
            public void onFail(String failMsg) {
                iView.msgError(failMsg);
            }

            @Override
            public void onCompleted() {
                iView.hideProgress();
            }
        });
        addSubscription(subscription);
    }
}
