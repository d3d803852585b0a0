/*
 * Launch screen that decides where the user goes next. On a first launch (no "first" flag saved)
 * it goes straight to WelcomeActivity. Otherwise it picks the region, which also sets the server
 * base URL, and shows the privacy dialog unless that was accepted for the current app version.
 * After acceptance, autoLogin waits three seconds, then tries a valid QQ or Weibo authorization,
 * falls back to the saved user name and password, or opens LoginActivity. A successful login
 * stores the token and user data and starts a version check, whose dialogs lead on to
 * MainActivity, open a download URL, or close the app.
 */
package com.oblavex.ehealth.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.app.MainApplication;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.CheckVersionPresenter;
import com.oblavex.ehealth.mvp.presenter.LoginPresenter;
import com.oblavex.ehealth.mvp.view.ICheckVersionView;
import com.oblavex.ehealth.mvp.view.ILoginActivityView;
import com.oblavex.ehealth.network.response.person.LoginResponseInfo;
import com.oblavex.ehealth.ui.MainActivity;
import com.oblavex.ehealth.ui.activity.login.LoginActivity;
import com.oblavex.ehealth.ui.activity.privacyview.AppUtil;
import com.oblavex.ehealth.ui.activity.privacyview.PrivacyDialog;
import com.oblavex.ehealth.ui.activity.privacyview.PrivacyPolicyActivity;
import com.oblavex.step.util.SPUtil;
import com.oblavex.ehealth.ui.activity.privacyview.TermsActivity;
import com.oblavex.ehealth.ui.view.search.SortModel;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.NetWorkConstants;
import com.oblavex.mvp.util.ThreadUtils;
import com.oblavex.mvp.util.XmlUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 启动Activity
 */
public class StartActivity extends BaseActivity implements ILoginActivityView, ICheckVersionView {

    private ImageView imageView;
    CheckVersionPresenter checkVersionPresenter;
    LoginPresenter presenter;
    SortModel sortModel;
    /**
     * Bound to the main looper so the delayed splash runnables can start activities and touch
     * views; onDestroy clears it.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * SharedPreferences keys read in check and written by both privacy dialog buttons.
     */
    private String SP_PRIVACY = "sp_privacy";
    private String SP_VERSION_CODE = "sp_version_code";

    private boolean isCheckPrivacy = false;// 一进来默认没有检查
    private long versionCode;// 记录版本号的变量
    /**
     * Filled from the installed package in check and saved on either dialog button, so acceptance
     * is tied to one app version.
     */
    private long currentVersionCode;// 当前版本号

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.xqx_activity_start);
        imageView = (ImageView) findViewById(R.id.img);
        // The "first" flag is missing only when it was never written, so this branch covers a
        // fresh install.
        if(XmlUtils.get("first", null)==null){
            //第一次登陆
            jump(WelcomeActivity.class);
            finish();
        }else {
            // Must run before check, because autoShouquan reads sortModel and the login requests
            // need the base URL chosen here.
            setDefaultCountry();
            check();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending 3-second runnables, so a screen closed during the splash does not
        // later start LoginActivity or a login.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initPresenter() {
        // Both presenters take this activity as their view, so their results come back through the
        // ILoginActivityView and ICheckVersionView methods below.
        presenter = new LoginPresenter(this);
        checkVersionPresenter = new CheckVersionPresenter(this);
    }

    @Override
    public void onPresenterDestroy() {
        presenter.onDestroy();
    }

    private void clearTmpData() {
        // Runs on the shared pool so the file I/O stays off the main thread.
        ThreadUtils.getPool().execute(new Runnable() {
            @Override
            public void run() {
                // The head-image directory is created if absent. Only plain files directly inside
                // it are deleted; subdirectories and their contents stay.
                File file = new File(MainApplication.HEAD_IMAGE_FILE);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File[] fs = file.listFiles();
                for (File f : fs) {
                    if (!f.isDirectory())
                        f.delete();
                }
            }
        });
    }

    private void varifyAPK() {
        getSingInfo();
    }

    /**
     * Reads the package's signatures and checks the first one only.
     */
    public void getSingInfo() {
        try {
            PackageInfo packageInfo = getPackageManager()
                    .getPackageInfo(getPackageName(),
                            PackageManager.GET_SIGNATURES);
            // 通过返回的包信息获得签名数组
            Signature[] signatures = packageInfo.signatures;
            Signature sign = signatures[0];
            // 解析签名数组
            parseSignature(sign.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parseSignature(byte[] signature) {
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            // The signature bytes are decoded as an X.509 certificate.
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
            cert.getPublicKey().toString();
            cert.getSerialNumber().toString();
            // If the certificate's subject name lacks the fixed substring, the screen closes. A
            // parse failure is only logged, and then the screen stays open.
            if (!cert.getSubjectDN().toString().contains("examplesigner")) finish();
        } catch (CertificateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches wait 3000 ms so the splash image stays on screen. The login path runs only
     * when both the user name and password were saved; if either is null, LoginActivity opens
     * instead.
     */
    public void autoLogin() {
        String userName = XmlUtils.get(CacheConstants.USER_NAME, null);
        String password = XmlUtils.get(CacheConstants.USERPWD, null);
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                // A valid third-party authorization wins. The saved password is used only when
                // neither QQ nor Weibo authorization is valid.
                if (autoShouquan() == false)// 未授权则用保存的密码登陆
                    presenter.doLogin(userName, password, false);
            }
        };
        if (userName != null && password != null) {
            handler.postDelayed(r, 3000);
        } else {
            // 开机闪屏动画播放3秒钟
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jump(LoginActivity.class);
                    finish();
                }
            }, 3000);
        }
    }


    @Override
    public void msgError(String errorString) {
        // One error dialog is reused across calls. Its confirm action is set before the base class
        // handles the message.
        if (errorDialog == null)
            errorDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        errorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The saved password is cleared, so the next launch finds no password and
                // autoLogin goes to LoginActivity instead of retrying.
                XmlUtils.put(CacheConstants.USERPWD, null);
                jump(LoginActivity.class);
                finish();
            }
        });
        super.msgError(errorString);
    }

    @Override
    public void mustbeCheckVersion(final String url, final String version) {
        // A mandatory upgrade prompt. Cancel closes the app screen, and the only other choice is
        // the download.
        SweetAlertDialog sad = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        sad.setTitleText("警告")
                .setContentText("当前APP版本过低无法正常使用，是否下载最新版本")
                .setCancelText("退出").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                finish();
            }
        }).setConfirmText("下载").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                downloadAPP(url, version);
            }
        }).show();
    }

    private void checkVersion() {
        checkVersionPresenter.checkVersion();
    }

    @Override
    public void checkVersion(final String url, final String version, String context) {
        // An optional upgrade prompt. "Ignore" continues to MainActivity, while "Download" goes
        // through downloadAPP.
        SweetAlertDialog sad = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        sad.setTitleText("发现新版本")
                .setContentText(context)
                .setCancelText("忽略").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                jump(MainActivity.class);
                 setLoadingText();
                finish();
            }
        }).setConfirmText("下载").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                downloadAPP(url, version);
            }
        }).show();
    }

    @Override
    public void dologin() {
        jump(MainActivity.class);
        setLoadingText();
        finish();
    }

    private void downloadAPP(String url, String version) {
        // indexOf returns -1 when ".apk" is absent. A URL such as a web page is then opened with
        // ACTION_VIEW and this screen finishes.
        if (url.indexOf(".apk") < 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            finish();
            return;
        }
    }

    /**
     * Same effect as dologin: open MainActivity, set the loading text, and close the splash.
     */
    @Override
    public void doLogin() {
        jump(MainActivity.class);
        setLoadingText();
        finish();
    }

    @Override
    public void loginSuccess(LoginResponseInfo dto) {
        // The token is kept in a static field for later requests. The push alias and the stored
        // telephone both come from the saved user name, not from the response.
        NetWorkConstants.DOTOKEN = dto.getUser_token();
        String tel = XmlUtils.get(CacheConstants.USER_NAME, null);
        JPushInterface.setAlias(MainApplication.getInstance(), tel, null);
        Constants.User.getInstance().setTelphone(tel);
        Constants.User.getInstance().setUserId(dto.getUser_id());
        Constants.User.getInstance().setB_g(dto.getIsBindPhone() + "");
        // The version check runs only after a successful login, so its dialogs appear after the
        // user data is set.
        checkVersion();
    }

    @Override
    public void uploadPhone() {
        // Runs only while no "app_id" is stored. The first upload goes to the CN server on the
        // calling thread; the second goes to the international server on a new thread.
        if (XmlUtils.get("app_id", null) == null) {
            presenter.uploadPhone("http://cn-server.example:8080/");
            new Thread() {
                @Override
                public void run() {
                    presenter.uploadPhone("http://intl-server.example:8080/");
                }
            }.start();
        }
    }

    @Override
    public void threeLoginInfoforRegister(String other_user_id, String head, String nickName, String other_system, String lg) {
        // All arguments are ignored; the user is sent to LoginActivity.
        jump(LoginActivity.class);
        finish();
    }

    public boolean autoShouquan() {
        boolean autoshouquan = false;
        // QQ is checked before Weibo, so if both are authorized only QQ is used. sortModel must
        // already be set by setDefaultCountry, or getSortLetters would fail.
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        if (qq.isAuthValid()) {
            presenter.qqLogin(this, sortModel.getSortLetters());
            autoshouquan = true;
        } else if (ShareSDK.getPlatform(SinaWeibo.NAME).isAuthValid()) {
            presenter.weiboLogin(StartActivity.this, sortModel.getSortLetters());
            autoshouquan = true;
        }
        return autoshouquan;
    }

    public void setDefaultCountry() {
        // A cached area selection wins. Otherwise the default is China with code "CN" and sort
        // letters "zh".
        if (aCache.getAsObject(CacheConstants.SELECT_AREA_KEY) != null) {
            sortModel = (SortModel) aCache.getAsObject(CacheConstants.SELECT_AREA_KEY);
        } else {
            sortModel = new SortModel();
            sortModel.setCode("CN");
            sortModel.setName(getString(R.string.china));
            sortModel.setSortLetters("zh");
        }
        swichCountryStyle(sortModel);

    }

    public void swichCountryStyle(SortModel sortModel) {
        // The area code is written with the chat library's XmlUtils, a separate store from the
        // XmlUtils used elsewhere in this class.
        com.oblavex.chatlibrary.chat.XmlUtils.put(CacheConstants.SELECT_AREA_KEY, sortModel.getCode());
        // Only the exact code "CN" selects the domestic server; any other code, for example "US",
        // selects the international one.
        if (sortModel.getCode().equals("CN")) {
            MainApplication.setBaseUrl("http://cn-server.example:8080/");
        } else {
            MainApplication.setBaseUrl("http://intl-server.example:8080/");
        }
    }

    /**
     * 检查版本是否有改动
     */
    private void check() {
        currentVersionCode = AppUtil.getAppVersionCode(this);
        // A missing entry reads as 0L, so on first launch versionCode is 0 and cannot match the
        // current version.
        versionCode = (long) SPUtil.get(this, SP_VERSION_CODE, 0L);
        isCheckPrivacy = (boolean) SPUtil.get(this, SP_PRIVACY, false);

        // Example: accepted at version 4, now running 5, so 4 != 5 and the dialog shows again.
        // Declining also stores false, so the next launch asks again.
        if (isCheckPrivacy && versionCode == currentVersionCode) {
            autoLogin();
        } else {
            showPrivacy();
        }
    }

    /**
     * 显示隐私协议弹窗
     */
    private void showPrivacy() {
        final PrivacyDialog dialog = new PrivacyDialog(this);
        TextView tv_privacy_tips = (TextView) dialog.findViewById(R.id.tv_privacy_tips);
        TextView btn_exit = (TextView) dialog.findViewById(R.id.btn_exit);
        TextView btn_enter = (TextView) dialog.findViewById(R.id.btn_enter);
        // The dialog is shown before its text is set; both views are found in the dialog.
        dialog.show();

        String string = getResources().getString(R.string.privacy_tips);
        String key1 = getResources().getString(R.string.privacy_tips_key1);
        String key2 = getResources().getString(R.string.privacy_tips_key2);

        // Each key phrase is located inside the full tip text, and each span covers [index, index
        // + key length).
        int index1 = string.indexOf(key1);
        int index2 = string.indexOf(key2);

        SpannableString spannedString = new SpannableString(string);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.colorBlue));
        spannedString.setSpan(colorSpan1, index1, index1 + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.colorBlue));
        spannedString.setSpan(colorSpan2, index2, index2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The size is 18 dp, because the second argument marks the value as device-independent
        // pixels.
        AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(18, true);
        spannedString.setSpan(sizeSpan1, index1, index1 + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(18, true);
        spannedString.setSpan(sizeSpan2, index2, index2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // Tapping the first phrase opens the terms page; updateDrawState removes the default link
        // underline.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 点击后打开用户协议页面
                Intent intent = new Intent(StartActivity.this, TermsActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);    //去掉下划线
            }
        };
        spannedString.setSpan(clickableSpan1, index1, index1 + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 点击后打开隐私政策页面
                Intent intent = new Intent(StartActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannedString.setSpan(clickableSpan2, index2, index2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // A highlight color of 0 is transparent, so a tapped phrase is not highlighted.
        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        tv_privacy_tips.setHighlightColor(0);
        tv_privacy_tips.setMovementMethod(LinkMovementMethod.getInstance());
        tv_privacy_tips.setText(spannedString);

        Display defaultDisplay = getWindowManager().getDefaultDisplay();//得到当前屏幕的高和宽
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog width is 80% of the screen width, e.g. 1080 px wide gives 864.
        params.width = (int) (defaultDisplay.getWidth() * 0.8);
        dialog.getWindow().setAttributes(params);

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The version is saved with privacy set to false, so check shows the dialog again
                // on the next launch.
                SPUtil.put(StartActivity.this, SP_VERSION_CODE, currentVersionCode);
                SPUtil.put(StartActivity.this, SP_PRIVACY, false);
                finish();
            }
        });
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The current version is recorded together with acceptance, so later launches of
                // the same version skip the dialog and go straight to autoLogin.
                SPUtil.put(StartActivity.this, SP_VERSION_CODE, currentVersionCode);
                SPUtil.put(StartActivity.this, SP_PRIVACY, true);
                autoLogin();
            }
        });
    }
}
