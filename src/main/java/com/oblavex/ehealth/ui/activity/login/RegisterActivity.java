/*
 * Runs a registration screen that signs up by phone number with an SMS verification code when the
 * selected area code is "CN", and by email otherwise. SMSSDK callbacks reach eventHandler, which
 * turns them into messages for mHandler. mHandler shows errors, starts a 60-second countdown
 * thread that updates the code button through handler, or calls the presenter once the code has
 * been verified. The selected SortModel and the stored telphone and pwd are shared state read
 * across these steps. On success the account name is saved and the screen moves to LoginActivity.
 */
package com.oblavex.ehealth.ui.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.githang.statusbar.StatusBarCompat;
import com.oblavex.chatlibrary.chat.XmlUtils;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.MainApplication;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.RegisterPresenter;
import com.oblavex.ehealth.mvp.view.IRegisterActivityView;
import com.oblavex.ehealth.network.response.person.GetSMSCodeResponseInfo;
import com.oblavex.ehealth.network.response.person.RegisterResponseInfo;
import com.oblavex.blood.WebActivity;
import com.oblavex.ehealth.ui.activity.SelectAreaActivity;
import com.oblavex.ehealth.ui.view.search.SortModel;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.util.StringUtils;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements IRegisterActivityView {
    private long lastClickTime = 0;
    /**
     * Message codes for SDK failures: 462 and 477 are matched against the "status" field of the
     * SDK's error JSON, and 17 covers every other failure.
     */
    private static final int SMS_ERROR_PAGER = 17;
    private static final int SMS_FAST = 462;
    private static final int SMS_MAX = 477;
    private Widgets widgets;
    private static final int FAST_CLICK_DELAY_TIME = 500;  // 快速点击间隔
    /**
     * Message code for countdown ticks; each tick's obj holds the seconds left as an Integer.
     */
    private static final int CODE_TIME = 1001; // 倒计时
    private RegisterPresenter presenter;
    private Thread countDownThread;
    /**
     * Selected area. A code of "CN" picks the phone path and anything else picks the email path;
     * it stays null until setDefaultCountry runs in onCreate.
     */
    SortModel sortModel;
    /**
     * Drives the code button's countdown text. Runnables posted by registerSuccess also pass
     * through dispatchMessage; super runs them, and since their what is 0 the switch ignores them.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case CODE_TIME:
                    // Unboxes the Integer set by the countdown thread: 60 shows the reacquire text
                    // with "(60)" and keeps the button disabled, while 0 restores the send text
                    // and enables it again.
                    int sendIndex = (int) msg.obj;
                    if (sendIndex == 0) {
                        widgets.getcode.setText(R.string.txt_sendcode);
                        widgets.getcode.setEnabled(true);
                        return;
                    } else {
                        widgets.getcode.setText(getString(R.string.txt_Reacquire) + "(" + sendIndex + ")");
                        widgets.getcode.setEnabled(false);
                    }
                    break;
            }
        }
    };

    /**
     * Registered in initView and unregistered in onPresenterDestroy. On success, a code submission
     * maps to message 3 (register), a code request maps to 2 (countdown), and the country list
     * maps to 1, which mHandler has no case for.
     */
    public EventHandler eventHandler = new EventHandler() {
        public void afterEvent(int event, int result, Object data) {
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    // 提交验证码成功
                    mHandler.sendEmptyMessage(3);
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    // 获取验证码成功
                    mHandler.sendEmptyMessage(2);
                } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                    // 返回支持发送验证码的国家列表
                    mHandler.sendEmptyMessage(1);
                }
            } else {
                // Failure path: data is treated as a Throwable whose message is JSON with "status"
                // and "detail". If the cast or the parse throws, the catch sends an empty string,
                // which errorToast swaps for a generic message.
                try {
                    ((Throwable) data).printStackTrace();
                    Throwable throwable = (Throwable) data;
                    JSONObject object = new JSONObject(throwable.getMessage());
                    String des = object.optString("detail");
                    int status = object.optInt("status");
                    Message msg = Message.obtain();
                    if (status == SMS_MAX) {
                        msg.what = SMS_MAX;
                    } else if (status == SMS_FAST) {
                        msg.what = SMS_FAST;
                    } else {
                        msg.what = SMS_ERROR_PAGER;
                        // Only the generic case carries the SDK's detail text; the other two cases
                        // show fixed string resources.
                        msg.obj = des;
                    }
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    Message msg = Message.obtain();
                    msg.what = SMS_ERROR_PAGER;
                    msg.obj = "";
                    mHandler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * Created on the activity's thread, so the UI work posted from SDK callbacks runs there.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SMS_ERROR_PAGER:
                    // Each branch closes the progress dialog that getSMS opened.
                    hideProgress();
                    String s = (String) msg.obj;
                    errorToast(s);
                    break;

                case SMS_FAST:
                    hideProgress();
                    msgError(R.string.sms_fast);
                    break;

                case SMS_MAX:
                    hideProgress();
                    msgError(R.string.error_reg_2);
                    break;
                case 2:
                    hideProgress();
                    setLoadingText();
                    toast(R.string.txt_Sendverificationcodesuccessful);
                    // Stops any earlier countdown so only one thread posts ticks; the old thread
                    // returns when sleep throws InterruptedException.
                    if (countDownThread != null) {
                        countDownThread.interrupt();
                    }
                    countDownThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Counts from 60 down to 0 inclusive, giving 61 ticks one second
                            // apart; the final 0 re-enables the button.
                            int countDown = 60;
                            for (int i = countDown; i >= 0; i--) {
                                Message msg = handler.obtainMessage(CODE_TIME);
                                msg.obj = i;
                                msg.sendToTarget();
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    return;
                                }
                            }
                        }
                    });
                    countDownThread.start();
                    break;
                case 3:
                    // Runs after the SDK has accepted the code. telphone and pwd were stored by
                    // register() before submitVerificationCode, so the presenter gets the same
                    // values that were checked.
                    presenter.register(telphone, pwd, widgets.code.getText().toString().trim(), sortModel.getCode());
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.main));
        // initView must run before setDefaultCountry, because swichCountryStyle writes to the
        // widgets it finds.
        initView();
        setDefaultCountry();
    }

    @Override
    protected void initPresenter() {
        presenter = new RegisterPresenter(this);
    }


    @Override
    protected void initView() {
        super.initView();
        widgets = new Widgets();
        widgets.findViews();
        widgets.getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSMS();
            }
        });
        // Paired with the unregister call in onPresenterDestroy; without it, the SDK results would
        // never reach mHandler.
        SMSSDK.registerEventHandler(eventHandler);
        // Press-and-hold reveals the password: DOWN shows plain text and UP masks it again, and
        // each change moves the cursor back to the end. Returning true consumes the touch events.
        widgets.lookpwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        widgets.passsword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        widgets.passsword.setSelection(widgets.passsword.getText().toString().length());
                        break;
                    case MotionEvent.ACTION_UP:
                        widgets.passsword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        widgets.passsword.setSelection(widgets.passsword.getText().toString().length());
                        break;
                }
                return true;
            }
        });

        widgets.register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        SpannableString spannableString = new SpannableString(getString(R.string.license));
        // Offsets 17–21 and 22–26 are character positions in R.string.license and must match every
        // translation of it. If the text is shorter than these offsets, setSpan throws
        // IndexOutOfBoundsException.
        spannableString.setSpan(new ClickSpan(getString(R.string.title_privacy), com.oblavex.ehealth.app.Constants.GUIDE_SERVER + "/device/guide/private/privacy.html"), 17, 21,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickSpan(getString(R.string.title_server), com.oblavex.ehealth.app.Constants.GUIDE_SERVER + "/device/guide/private/service.html"), 22, 26,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        widgets.tvLicense.setText(spannableString);
        widgets.tvLicense.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a tapped link from leaving a colored background.
        widgets.tvLicense.setHighlightColor(Color.TRANSPARENT);
        widgets.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        widgets.location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, SelectAreaActivity.class);
                // Request code 1 is what onActivityResult checks for, together with result code 2.
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Replaces URLSpan's default click with the in-app WebActivity, passing the span's URL and a
     * page title as extras.
     */
    private class ClickSpan extends URLSpan {
        private String title;

        public ClickSpan(String title, String url) {
            super(url);
            this.title = title;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(RegisterActivity.this, WebActivity.class);
            intent.putExtra("url", getURL());
            intent.putExtra("title", title);
            startActivity(intent);
        }
    }

    @Override
    public void onPresenterDestroy() {
        presenter.onDestroy();
        SMSSDK.unregisterEventHandler(eventHandler);
        if (countDownThread != null) {
            countDownThread.interrupt();
        }
    }

    /**
     * An empty string falls back to a generic error text; s must not be null, or equals throws.
     */
    public void errorToast(String s) {
        msgError(s.equals("") ? getString(R.string.error_regitste_4) : s);
    }

    /**
     * Set by register and getSMS, then read later by mHandler's case 3 and by registerSuccess.
     */
    String telphone = "";
    String pwd = "";


    @Override
    public void register() {
        String code = widgets.code.getText().toString().trim();
        pwd = widgets.passsword.getText().toString().trim();
        if (sortModel.getCode().equals("CN")) {
            telphone = widgets.username.getText().toString().trim();
            if (StringUtils.isEmpty(telphone) || StringUtils.isEmpty(code) || StringUtils.isEmpty(pwd) || StringUtils.isEmpty(sortModel.getCode())) {
                toast(R.string.txt_reg_pre);
                return;
            }
            if (!StringUtils.isTelphone(telphone)) {
                toast(R.string.txt_Illegalphonenumber);
                return;
            }
            // For example, "abc12" has length 5 and is rejected here before checkPassword ever
            // runs.
            if (pwd != null && pwd.length() < 6) {
                msgWait(R.string.error_reg_1);
                return;
            }
            if (!StringUtils.checkPassword(pwd)) {
                msgWait(R.string.txt_soeasy);
                return;
            }
            // The country code passed is the fixed value "86".
            SMSSDK.submitVerificationCode("86", telphone, code);
        } else {
            telphone = widgets.username1.getText().toString().trim();
            if (!StringUtils.isEmail(telphone)) {
                msgWait(R.string.error_mail);
                return;
            }
            if (pwd != null && pwd.length() < 6) {
                msgWait(R.string.error_reg_1);
                return;
            }
            if (!StringUtils.checkPassword(pwd)) {
                msgWait(R.string.txt_soeasy);
                return;
            }
            // The email path skips SMS verification and passes a fixed literal in place of a code.
            presenter.register(telphone, pwd, "123456", sortModel.getCode());

        }
    }

    @Override
    public void registerSuccess(RegisterResponseInfo info) {
        String s = "";
        if (!sortModel.getCode().equals("CN")) {
            s = getString(R.string.need_email);
        }
        toast(getString(R.string.txt_registrationsuccess) + s);
        XmlUtils.put(CacheConstants.USER_NAME, telphone);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //跳转到登录页面
                jump(LoginActivity.class);
                finish();
            }
        }, 500);
    }

    @Override
    public void getSMS() {
        if (sortModel.getCode().equals("CN")) {
            telphone = widgets.username.getText().toString().trim();
            if (StringUtils.isEmpty(telphone)) {
                toast(R.string.txt_reg_pre);
                return;
            }
            if (!StringUtils.isTelphone(telphone)) {
                toast(R.string.txt_Illegalphonenumber);
                return;
            }
        } else {
            telphone = widgets.username1.getText().toString().trim();
        }
        // This progress dialog stays open until mHandler receives message 2 or one of the error
        // codes.
        setLoadingText(getString(R.string.sendcodeing));
        showProgress();
        SMSSDK.getVerificationCode("86", telphone);
    }


    @Override
    public void getSMSSuccess(GetSMSCodeResponseInfo info) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 carries a "country" extra. It is cached in aCache so that
        // setDefaultCountry restores it on the next visit.
        if (requestCode == 1 && resultCode == 2) {
            sortModel = (SortModel) data.getExtras().getSerializable("country");
            aCache.put(CacheConstants.SELECT_AREA_KEY, sortModel);
            widgets.select_area.setText(sortModel.getName());
            swichCountryStyle(sortModel);
        }
    }

    /**
     * Uses the cached area when one exists; otherwise it builds a China default with code "CN".
     * Either way swichCountryStyle then sets the area label.
     */
    public void setDefaultCountry() {
        if (aCache.getAsObject(CacheConstants.SELECT_AREA_KEY) != null) {
            sortModel = (SortModel) aCache.getAsObject(CacheConstants.SELECT_AREA_KEY);;
        } else {
            sortModel = new SortModel();
            sortModel.setCode("CN");
            widgets.select_area.setText(sortModel.getName());
            sortModel.setName(getString(R.string.china));
            sortModel.setSortLetters("zh");
        }
        swichCountryStyle(sortModel);
    }


    /**
     * Saves the area code through XmlUtils and sets MainApplication's base URL for that region. It
     * shows the phone and code inputs for "CN" and the email input otherwise.
     */
    public void swichCountryStyle(SortModel sortModel) {
        XmlUtils.put(CacheConstants.SELECT_AREA_KEY, sortModel.getCode());
        if (sortModel.getCode().equals("CN")) {
            MainApplication.setBaseUrl("http://api-cn.example:8080/");
            widgets.linear_email.setVisibility(View.GONE);
            widgets.linear_phone.setVisibility(View.VISIBLE);
            widgets.code_layout.setVisibility(View.VISIBLE);
            widgets.select_area.setText(R.string.china);
        } else {
            MainApplication.setBaseUrl("http://api-intl.example:8080/");
            widgets.linear_email.setVisibility(View.VISIBLE);
            widgets.linear_phone.setVisibility(View.GONE);
            widgets.code_layout.setVisibility(View.GONE);
            widgets.select_area.setText(R.string.othercounty);
        }
    }

    /**
     * Holds the view references. findViews must run after setContentView, or every lookup returns
     * null.
     */
    private class Widgets {
        ToggleButton toggleButton;
        ImageButton lookpwd;
        TextView select_area;
        EditText username, username1;
        EditText passsword;
        EditText code;
        TextView getcode;
        TextView tvLicense;
        LinearLayout location;
        LinearLayout register, linear_email, linear_phone, code_layout;
        ImageView back;
        Spinner spin_one;

        void findViews() {
            getcode = findViewById(R.id.getcode);
            back = findViewById(R.id.back);
            lookpwd = findViewById(R.id.lookpwd);
            username = findViewById(R.id.register_account);
            username1 = findViewById(R.id.register_account1);
            code = findViewById(R.id.edit_code);
            passsword = findViewById(R.id.register_pwd);
            register = findViewById(R.id.btn_register);
            select_area = findViewById(R.id.txt_location);
            linear_email = findViewById(R.id.linear_email);
            linear_phone = findViewById(R.id.linear_phone);
            location = findViewById(R.id.location);
            code_layout = findViewById(R.id.code_layout);
            toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
            tvLicense = (TextView) findViewById(R.id.tvLicense);
            spin_one = (Spinner) findViewById(R.id.spin_one);
        }
    }
}
