package com.oblavex.ehealth.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.mvp.presenter.LoginPresenter;
import com.oblavex.ehealth.mvp.view.ILoginActivityView;
import com.oblavex.ehealth.network.response.person.LoginResponseInfo;
import com.oblavex.ehealth.ui.activity.login.LoginActivity;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.IBaseView;
import com.oblavex.mvp.LoadingDialog;
import com.oblavex.mvp.NetWorkConstants;
import com.oblavex.mvp.util.ACache;
import com.oblavex.mvp.util.XmlUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import java.util.ArrayList;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * Base of the app's screens: presenter life cycle (initPresenter in onCreate, onPresenterDestroy in
 * onDestroy), title bar, dialogs and messages, the device checks and logout. Subclasses call
 * initView() themselves after setContentView. Screens with @Subscribe methods are registered with
 * EventBus for their lifetime.
 */
public abstract class BaseActivity extends Activity implements IBaseView {
    protected ACache aCache;
    protected Handler mHandler;
    protected InputMethodManager manager;
    protected Dialog loadingDialog;
    protected SweetAlertDialog confirmDialog;
    protected SweetAlertDialog errorDialog;
    /** Says that the function needs a (watch) device; its message is set by the check that failed. */
    protected AlertDialog noImeidialog;
    /** True: back must be pressed twice within 2 s to leave (login and main screens). */
    private final boolean isOnKeyBacking;
    private long lastBack;

    public BaseActivity() {
        this(false);
    }

    public BaseActivity(boolean isOnKeyBacking) {
        this.isOnKeyBacking = isOnKeyBacking;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aCache = ACache.get(this);
        mHandler = new Handler();
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        loadingDialog = LoadingDialog.loadingDialog(this, getString(R.string.default_loadingtext));
        confirmDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        noImeidialog = new AlertDialog.Builder(this).setMessage(R.string.base_no_watch)
                .setPositiveButton(R.string.confirm, null).create();
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException noSubscriberMethods) {
            // a screen without @Subscribe methods
        }
        initPresenter();
    }

    @Override
    protected void onDestroy() {
        for (Dialog d : new Dialog[]{loadingDialog, confirmDialog, errorDialog, noImeidialog}) {
            if (d != null && d.isShowing()) d.dismiss();
        }
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        onPresenterDestroy();
    }

    protected abstract void initPresenter();

    public abstract void onPresenterDestroy();

    protected void initView() {
    }

    protected void initData() {
    }

    /** (Re)loads the screen's data; called again after a new login. */
    protected void requestData() {
    }

    /**
     * Fills the title bar of layout_head. opts: "txt" (right text), "res" (right icon), "titleColor",
     * "rightColor". The listener gets the right button. The back arrow acts as the back key: it goes
     * to onKeyDown(KEYCODE_BACK), which a screen overrides for its own leave check (SettingInfoActivity)
     * and which otherwise closes the screen.
     */
    public void inithead(String title, View.OnClickListener listener, Map<String, Object> opts) {
        TextView titleView = (TextView) findViewById(R.id.title);
        TextView right = (TextView) findViewById(R.id.right);
        ImageButton left = (ImageButton) findViewById(R.id.left);
        if (titleView != null) {
            titleView.setText(title);
            if (opts != null && opts.get("titleColor") != null) titleView.setTextColor((Integer) opts.get("titleColor"));
        }
        if (left != null) {
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                }
            });
        }
        if (right != null) {
            if (opts != null) {
                if (opts.get("txt") != null) right.setText((String) opts.get("txt"));
                if (opts.get("res") != null) right.setCompoundDrawablesWithIntrinsicBounds((Integer) opts.get("res"), 0, 0, 0);
                if (opts.get("rightColor") != null) right.setTextColor((Integer) opts.get("rightColor"));
            }
            if (listener != null) right.setOnClickListener(listener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
        long now = System.currentTimeMillis();
        if (isOnKeyBacking && now - lastBack > 2000) {
            lastBack = now;
            toast(getString(R.string.base_exit_again));
        } else {
            onBackPressed();
        }
        return true;
    }

    public void jump(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startMeActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }

    public void startMeActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /** Back to the default loading text. */
    public void setLoadingText() {
        setLoadingText(getString(R.string.default_loadingtext));
    }

    public void setLoadingText(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) loadingDialog.findViewById(R.id.tipTextView)).setText(text);
            }
        });
    }

    @Override
    public void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !loadingDialog.isShowing()) loadingDialog.show();
            }
        });
    }

    @Override
    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog.isShowing()) loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void toast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void toast(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** A success dialog; listener (may be null) gets the confirm click. */
    public void toastsuccess(final String msg, final SweetAlertDialog.OnSweetClickListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new SweetAlertDialog(BaseActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(msg).setConfirmClickListener(listener).show();
            }
        });
    }

    /** An error dialog, kept in errorDialog (a subclass may set it up first, e.g. its confirm action). */
    @Override
    public void msgError(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errorDialog == null) errorDialog = new SweetAlertDialog(BaseActivity.this, SweetAlertDialog.ERROR_TYPE);
                if (!isFinishing()) errorDialog.setTitleText(msg).show();
            }
        });
    }

    @Override
    public void msgError(int resId) {
        msgError(getString(resId));
    }

    /** A warning dialog (the user has to do something first). */
    @Override
    public void msgWait(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) new SweetAlertDialog(BaseActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText(msg).show();
            }
        });
    }

    @Override
    public void msgWait(int resId) {
        msgWait(getString(resId));
    }

    public void showConfirmdMsg(String msg, SweetAlertDialog.OnSweetClickListener listener) {
        showConfirmdMsg(msg, listener, getString(R.string.confirm));
    }

    /** A question with confirm and cancel, shown in confirmDialog (kept, so its type may be changed first). */
    public void showConfirmdMsg(final String msg, final SweetAlertDialog.OnSweetClickListener listener, final String confirmText) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                confirmDialog.setTitleText(msg).setConfirmText(confirmText).setCancelText(getString(R.string.cancel))
                        .showCancelButton(true).setCancelClickListener(null).setConfirmClickListener(listener);
                if (!isFinishing()) confirmDialog.show();
            }
        });
    }

    /**
     * The token has expired: sign in again in the background with the stored account, then
     * requestData(); without a stored account, go to the login screen.
     */
    @Override
    public void tokenFail() {
        String user = XmlUtils.get(CacheConstants.USER_NAME, null);
        String pwd = XmlUtils.get(CacheConstants.USERPWD, null);
        if (user == null || pwd == null) {
            toLogin(this);
        } else if (reLogin == null) {
            reLogin = new LoginPresenter(new ReLoginView());
            reLogin.doLogin(user, pwd, false);
        }
    }

    private LoginPresenter reLogin;

    /** Passes the re-login's messages to the screen and reloads it on success. */
    private class ReLoginView implements ILoginActivityView {
        @Override
        public void loginSuccess(LoginResponseInfo info) {
            reLogin = null;
            NetWorkConstants.DOTOKEN = info.getUser_token();
            requestData();
        }

        @Override
        public void msgError(String msg) {
            reLogin = null;
            BaseActivity.this.msgError(msg);
        }

        @Override
        public void msgError(int resId) {
            msgError(getString(resId));
        }

        @Override
        public void tokenFail() {
            reLogin = null;
            toLogin(BaseActivity.this);
        }

        public void toast(String msg) {
            BaseActivity.this.toast(msg);
        }

        public void msgWait(String msg) {
            BaseActivity.this.msgWait(msg);
        }

        public void msgWait(int resId) {
            BaseActivity.this.msgWait(resId);
        }

        public void showProgress() {
        }

        public void hideProgress() {
        }

        public void uploadPhone() {
        }

        public void doLogin() {
        }

        public void threeLoginInfoforRegister(String type, String sex, String name, String head, String token) {
        }
    }

    /** Whether the chosen device is a watch (has an IMEI); otherwise says so. */
    public boolean checkImei() {
        return check(!TextUtils.isEmpty(DeviceList.getUser().getImei()), R.string.base_no_watch);
    }

    /** anyDevice: whether a device (watch or blood sugar meter) is chosen; false: as checkImei(). */
    public boolean checkImei(boolean anyDevice) {
        return anyDevice ? check(!TextUtils.isEmpty(DeviceList.getUser().getId()), R.string.base_no_device) : checkImei();
    }

    /** Whether the chosen device has a blood sugar meter (a serial number). */
    public boolean checkBloodSugar() {
        return check(!TextUtils.isEmpty(DeviceList.getUser().getSerialNumber()), R.string.base_no_bs);
    }

    private boolean check(boolean ok, int msgId) {
        if (!ok) {
            noImeidialog.setMessage(getString(msgId));
            noImeidialog.show();
        }
        return ok;
    }

    /** Log out: forget the password, token and chosen device, stop push, and go to the login screen. */
    public void clearInfo(Context context) {
        XmlUtils.put(CacheConstants.USERPWD, null);
        XmlUtils.put(CacheConstants.DEVICE_ID, "");
        NetWorkConstants.DOTOKEN = null;
        Constants.User.getInstance().clearConstants();
        DeviceList.setUser(null);
        DeviceList.setList(new ArrayList<BindDeviceBean>());
        JPushInterface.stopPush(context);
        toLogin(context);
    }

    private static void toLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) ((Activity) context).finish();
    }

    /** Opens the system screen of this app's settings (to grant a refused permission). */
    public void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Image options that show defaultResId while loading, for an empty URL and on failure. */
    public DisplayImageOptions getOptions(int defaultResId) {
        return new DisplayImageOptions.Builder().showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId).cacheInMemory(true).cacheOnDisk(true).build();
    }

    /** Drops the sign-in of a third-party platform (QQ.NAME, SinaWeibo.NAME). */
    public void removeshouquan(String platformName) {
        Platform platform = ShareSDK.getPlatform(this, platformName);
        if (platform != null && platform.isAuthValid()) platform.removeAccount(true);
    }
}
