package com.oblavex.ehealth.mvp.presenter;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.mvp.view.IforgetPWDAvtivityView;
import com.oblavex.ehealth.network.request.person.EmailFindPWDRequestInfo;
import com.oblavex.ehealth.network.request.person.RegisterRequestInfo;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.SimpleResponseInfo;
import com.oblavex.mvp.util.PhoneUtils;
import com.oblavex.mvp.util.StringUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 找回密码: a new password for a phone account (after its SMS code was verified), or a reset mail
 * for an e-mail account. Success is reported through toast(String), on which the screen closes.
 */
public class ForgetpwdPresenter extends BasePresenter<IforgetPWDAvtivityView> {
    /** Command of the new password for a phone account (same fields as a registration). */
    public static final String CMD_FIND_PWD = "10162";
    /** Command of the reset mail for an e-mail account. */
    public static final String CMD_FIND_PWD_EMAIL = "10164";

    public ForgetpwdPresenter(IforgetPWDAvtivityView view) {
        super(view);
    }

    public void findpwd(String telphone, String pwd, String code) {
        RegisterRequestInfo info = new RegisterRequestInfo();
        info.setCommand(CMD_FIND_PWD);
        info.setUser_name(telphone);
        info.setUser_password(StringUtils.MD5(pwd));
        info.setVerify_code(code);
        info.setLg(PhoneUtils.isZh());
        send(info, getString(R.string.updata_success));
    }

    public void findpwdbyEmail(String email) {
        EmailFindPWDRequestInfo info = new EmailFindPWDRequestInfo();
        info.setCommand(CMD_FIND_PWD_EMAIL);
        info.setUser_name(email);
        info.setLg(PhoneUtils.isZh());
        send(info, getString(R.string.updata_success) + getString(R.string.need_email));
    }

    private void send(Object info, final String successText) {
        iView.showProgress();
        Subscription subscription = getApi().doSimple(new BaseData<>(info))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SimpleResponseInfo>(iView) {
                    @Override
                    public void onSuccess(SimpleResponseInfo bean) {
                        iView.toast(successText);
                    }

                    @Override
                    public void onFail(int failId) {
                        // 0: no such account; any other code: the server's message.
                        iView.msgError(failId == 0 ? R.string.error_find_1 : R.string.error_server);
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
