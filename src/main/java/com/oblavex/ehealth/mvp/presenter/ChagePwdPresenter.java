/*
 * Changes the account password. The old and the new password are both MD5-hashed with StringUtils
 * before they are sent through doSimple, and the phone number serves as both the user name and the
 * user phone.
 */
package com.oblavex.ehealth.mvp.presenter;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.ehealth.base.BasePresenter;
import com.oblavex.ehealth.network.request.person.ChangePwdRequestInfo;
import com.oblavex.mvp.BaseData;
import com.oblavex.mvp.IBaseView;
import com.oblavex.mvp.SimpleResponseInfo;
import com.oblavex.mvp.util.StringUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 修改密码 (command 10161): success is reported through toast(String), on which the screen logs out.
 */
public class ChagePwdPresenter extends BasePresenter<IBaseView> {

    public ChagePwdPresenter(IBaseView view) {
        super(view);
    }

    public void changePwd(String tel, String oldPwd, String newPwd) {
        ChangePwdRequestInfo info = new ChangePwdRequestInfo();
        info.setUser_name(tel);
        info.setUser_phone(tel);
        // Only the hashes, never the typed passwords, are set on the request.
        info.setUser_password(StringUtils.MD5(oldPwd));
        info.setNew_password(StringUtils.MD5(newPwd));
        // The progress shown here is hidden in onCompleted.
        iView.showProgress();
        Subscription subscription = getApi().doSimple(new BaseData<>(info))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SimpleResponseInfo>(iView) {
                    @Override
                    public void onSuccess(SimpleResponseInfo bean) {
                        iView.toast(getString(R.string.updata_success));
                    }

                    @Override
                    public void onFail(int failId) {
                        // 0: the old password is wrong; other codes: a server error.
                        iView.msgError(failId == 0 ? R.string.error_login : R.string.error_server);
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
