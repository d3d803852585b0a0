/*
 * Base class for the app's screens that supplies shared view behaviour: a loading dialog, an error
 * dialog shown on the UI thread, and recovery from an expired token. tokenFail starts at most one
 * background re-login at a time using the saved username and password. On success the new token is
 * stored in the global NetWorkConstants.DOTOKEN and the requestData hook runs, so a subclass can
 * repeat its request. Subclasses must implement onPresenterDestroy, which runs from onDestroy.
 */
package com.oblavex.blood;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.oblavex.blood.mp.IBloodLoginView;
import com.oblavex.blood.mp.LoginPresenter;
import com.oblavex.blood.net.LoginResponseInfo;
import com.oblavex.chatlibrary.chat.activity.BaseEventActivity;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.IBaseView;
import com.oblavex.mvp.LoadingDialog;
import com.oblavex.mvp.NetWorkConstants;
import com.oblavex.mvp.util.XmlUtils;
import com.oblavex.step.step.NetWorkUtils;

public abstract class BaseActivity extends BaseEventActivity implements IBaseView, IBloodLoginView {
    /**
     * Created lazily on the login thread, under the class lock, the first time a re-login runs.
     */
    private LoginPresenter presenter;
    /**
     * Stops repeated tokenFail calls from starting more logins while one is pending. It is cleared
     * by loginSuccess and by either msgError.
     */
    private boolean isLogining = false;
    Dialog loadingDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetWorkUtils.setContext( this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy so the subclass can release its presenters.
        onPresenterDestroy();
    }

    @Override
    public void toast(String msg) {
        msgError(msg);
    }

    @Override
    public void showProgress() {
        // Each call replaces loadingDialog, so hideProgress can only cancel the dialog created
        // most recently.
        loadingDialog = LoadingDialog.loadingDialog(this, getString(R.string.loading));
        loadingDialog.show();
    }

    @Override
    public void tokenFail() {
        if (!isLogining){
            isLogining = true;
            autoLogin();
        }
    }

    @Override
    public void hideProgress() {
        if (loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.cancel();
        }
    }

    private SweetAlertDialog waitDialog;

    @Override
    public void msgError(final String errorString) {
        // Clearing the flag here lets a failed re-login, which reports through msgError, be
        // retried on the next tokenFail.
        isLogining = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The existing dialog is reused only when it exists and is hidden. If it is still
                // showing, a new dialog replaces the reference, so two errors in a row can show
                // two dialogs.
                if (waitDialog != null && !waitDialog.isShowing()) {
                    // Any exception thrown while setting the title or showing the dialog is
                    // printed and not passed on.
                    try {
                        waitDialog.setTitleText(errorString)
                                .show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    waitDialog = new SweetAlertDialog(BaseActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            });
                    try {
                        waitDialog.setTitleText(errorString)
                                .show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public void msgWait(String errorString) {

    }

    public View getErrorView(int entity, RecyclerView v) {
        View emptyView = getLayoutInflater().inflate(entity, (ViewGroup) v.getParent(), false);
        return emptyView;
    }

    protected abstract void onPresenterDestroy();

    @Override
    public void msgError(@StringRes int errorString) {
        isLogining = false;
        msgError(getString(errorString));
    }

    @Override
    public void msgWait(@StringRes int errorString) {
        msgWait(getString(errorString));
    }

    /**
     * Runs on a new thread. Locking on the class rather than the instance means logins from all
     * screens run one at a time. Stored values that are missing are passed as null.
     */
    private void autoLogin() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (BaseActivity.class) {
                    if (presenter == null) {
                        presenter = new LoginPresenter(BaseActivity.this);
                    }
                    String username = XmlUtils.get(CacheConstants.USER_NAME, null);
                    String pwd = XmlUtils.get(CacheConstants.USERPWD, null);
                    presenter.doLogin(username, pwd);
                }
            }
        }).start();
    }

    @Override
    public void loginSuccess(LoginResponseInfo info) {
        isLogining =false;
        // Stores the token in a static field shared by all screens before asking the subclass to
        // reload its data.
        NetWorkConstants.DOTOKEN = info.getUser_token();
        requestData();
    }

    /**
     * Does nothing by default. Subclasses override it to repeat the request that failed on the
     * expired token.
     */
    protected void  requestData(){}
}
