/*
 * Runs the password-reset screen, which has two paths chosen by the selected area's code: for "CN"
 * it takes a phone number, an SMS code and a new password twice, and for any other code it takes
 * an email address. Area selection sets which views show and which server base URL is used. SMS
 * requests and code checks go through SMSSDK, whose callbacks are turned into messages on
 * mHandler. A successful code check then calls ForgetpwdPresenter with the telphone and pwd fields
 * that findPWD filled in just before. A background thread drives the resend countdown on handler
 * until it finishes or onPresenterDestroy sets codeTimerStopped.
 */
package com.oblavex.ehealth.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.githang.statusbar.StatusBarCompat;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.MainApplication;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.ForgetpwdPresenter;
import com.oblavex.ehealth.mvp.view.IforgetPWDAvtivityView;
import com.oblavex.ehealth.network.response.person.GetSMSCodeResponseInfo;
import com.oblavex.ehealth.ui.activity.SelectAreaActivity;
import com.oblavex.ehealth.ui.view.search.SortModel;
import com.oblavex.ehealth.util.ButtonUtils;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.util.StringUtils;
import com.oblavex.mvp.util.XmlUtils;

import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity implements IforgetPWDAvtivityView {
    /**
     * Message code for countdown ticks posted to handler, where msg.obj holds the seconds left.
     */
    private static final int CODE_TIME = 1001;
    /**
     * Minimum gap between two SMS requests in milliseconds (30 000), checked against
     * lastGetCodeTime in getSMS.
     */
    private static final long MAX_CODE_TIME = 30 * 1000;
    /**
     * mHandler message codes for SMS failures; SMS_MAX and SMS_MIN are matched against the
     * "status" field parsed from the SDK error, and everything else falls to SMS_ERROR_PAGER.
     */
    private static final int SMS_ERROR_PAGER = 0x11;
    private static final int SMS_MAX = 0x1dd;
    private static final int SMS_MIN = 0x1ce;
    private ForgetpwdPresenter presenter;

    SortModel sortModel;
    private Widgets widgets;
    String pwd2;
    private long lastGetCodeTime = 0;
    /**
     * Volatile because the countdown thread reads it while onPresenterDestroy writes it on the UI
     * thread.
     */
    private volatile boolean codeTimerStopped = false;

    /**
     * Receives the countdown ticks; it is built with the no-argument constructor as an activity
     * field, so it runs on the UI thread and can touch the button.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case CODE_TIME:
                    int ss = (int) msg.obj;
                    // Tick 0 is the last one the thread posts, so the button is re-enabled and its
                    // label reset only here; for example obj 5 shows the resend label with "(5)"
                    // and keeps the button disabled.
                    if (ss == 0) {
                        //这里重新获取
                        widgets.getcode.setText(R.string.txt_sendcode);
                        widgets.getcode.setEnabled(true);
                    } else {
                        widgets.getcode.setText(getString(R.string.txt_Reacquire) + "(" + ss + ")");
                        widgets.getcode.setEnabled(false);
                    }
                    break;
            }

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forpwd);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.main));
        // initView must run before setDefaultCountry, because swichCountryStyle writes to views
        // held by widgets.
        initView();
        setDefaultCountry();
    }

    @Override
    protected void initPresenter() {
        presenter = new ForgetpwdPresenter(this);
    }


    @Override
    protected void initView() {
        super.initView();
        widgets = new Widgets();
        widgets.findViews();
        widgets.getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSMS();
            }
        });

        // Registered here and unregistered in onPresenterDestroy, so SMS callbacks reach
        // eventHandler only while the screen is live.
        SMSSDK.registerEventHandler(eventHandler);


        widgets.lookpwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // While the eye button is held down the password shows as plain text, and
                        // on release it is masked again; setSelection puts the cursor back at the
                        // end after the change.
                        widgets.passsword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        widgets.passsword.setSelection(widgets.passsword.getText().toString().length());

                        break;
                    case MotionEvent.ACTION_UP:
                        widgets.passsword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        widgets.passsword.setSelection(widgets.passsword.getText().toString().length());

                        break;
                    default:
                        break;
                }
                // Returning true consumes the touch so the press/release pair keeps arriving here.
                return true;
            }
        });

        widgets.lookpwd2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        widgets.check_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        widgets.check_pwd.setSelection(widgets.check_pwd.getText().toString().length());

                        break;
                    case MotionEvent.ACTION_UP:
                        widgets.check_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        widgets.check_pwd.setSelection(widgets.check_pwd.getText().toString().length());

                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        widgets.register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounced by the button id, so rapid repeat taps do not submit twice.
                if (!ButtonUtils.isFastDoubleClick(R.id.btn_forget))
                    findPWD();
            }
        });
        widgets.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        widgets.location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ForgetPwdActivity.this, SelectAreaActivity.class);
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });

    }

    @Override
    public void onPresenterDestroy() {
        // Besides the presenter, this stops the countdown loop and drops queued ticks so nothing
        // updates widgets after teardown.
        presenter.onDestroy();
        SMSSDK.unregisterEventHandler(eventHandler);
        codeTimerStopped = true;
        handler.removeCallbacksAndMessages(null);

    }


    public void findPWD() {

        // The telphone and pwd fields set in this branch are read again by mHandler case 3 once
        // the code check succeeds.
        if (sortModel.getCode().equals("CN")) {
            telphone = widgets.username.getText().toString().trim();
            String code = widgets.code.getText().toString().trim();
            pwd = widgets.passsword.getText().toString().trim();
            pwd2 = widgets.check_pwd.getText().toString().trim();

            // Checks run in order, so an empty field reports before the length, strength, or match
            // checks; for example "abc12" in both boxes gives the length error, since 5 < 6.
            if (StringUtils.isEmpty(telphone) ||
                    StringUtils.isEmpty(pwd2) ||
                    StringUtils.isEmpty(code) ||
                    StringUtils.isEmpty(pwd) || StringUtils.isEmpty(sortModel.getCode())) {
                toast(R.string.txt_reg_pre);
            } else if ((pwd.length() < 6) || (pwd2.length() < 6)) {
                msgWait(R.string.error_reg_1);
            } else if (!StringUtils.checkPassword(pwd)) {
                msgWait(R.string.txt_soeasy);
            } else if (!pwd.equals(pwd2)) {
                msgWait(R.string.error_reg_4);
            } else {
                // Only starts the SMS code check; the reset itself is sent after
                // EVENT_SUBMIT_VERIFICATION_CODE completes and mHandler gets message 3.
                SMSSDK.submitVerificationCode("86", telphone, code);
            }
        } else {
            telphone = widgets.forget_account1.getText().toString().trim();
            if (StringUtils.isEmail(telphone)) {

                // The email path skips the SMS code and password fields, which swichCountryStyle
                // hides for non-"CN" areas.
                presenter.findpwdbyEmail(telphone);
            } else {
                msgWait(R.string.error_mail);
            }
        }


    }

    /**
     * The number is taken from the phone field for "CN" and from the other account field
     * otherwise, and in both cases it must pass StringUtils.isTelphone.
     */
    public void getSMS() {
        if (sortModel.getCode().equals("CN")) {

            telphone = widgets.username.getText().toString().trim();
        } else {

            telphone = widgets.forget_account1.getText().toString().trim();
        }
        if (!StringUtils.isTelphone(telphone)) {

            toast(R.string.txt_Illegalphonenumber);
            return;
        } else if (System.currentTimeMillis() - lastGetCodeTime < MAX_CODE_TIME) {
            toast(R.string.txt_toofast);
            return;
        }
        setLoadingText(getString(R.string.sendcodeing));
        showProgress();
        // Stamped before the SDK call, so a failed send still blocks another try for 30 s.
        lastGetCodeTime = System.currentTimeMillis();
        // The zone is always "86", whatever area is selected.
        SMSSDK.getVerificationCode("86", telphone);
    }

    @Override
    public void getSMSSuccess(GetSMSCodeResponseInfo info) {
        toast(R.string.txt_Sendverificationcodesuccessful);

    }




    /**
     * Only maps SDK results to mHandler messages and does no UI work itself; all view changes
     * happen in mHandler.
     */
    public EventHandler eventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    mHandler.sendEmptyMessage(3);
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    mHandler.sendEmptyMessage(2);
                } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                    mHandler.sendEmptyMessage(1);
                }
            } else {
                // A failure is expected to carry a Throwable whose message is JSON with "status"
                // and "detail".
                try {
                    Throwable throwable = (Throwable) data;
                    throwable.printStackTrace();
                    JSONObject object = new JSONObject(throwable.getMessage());
                    String des = object.optString("detail");
                    int status = object.optInt("status");
                    Message msg = Message.obtain();
                    if (status == SMS_MAX) {
                        msg.what = SMS_MAX;
                    } else if (status == SMS_MIN) {
                        msg.what = SMS_MIN;
                    } else {
                        msg.what = SMS_ERROR_PAGER;
                        msg.obj = des;
                    }
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    // Any cast, null-message or JSON failure falls back to an empty detail, which
                    // errorToast replaces with a default error string.
                    mHandler.obtainMessage(SMS_ERROR_PAGER, "").sendToTarget();
                }
                return;
            }
        }
    };

    String telphone = "";
    String pwd = "";


    /**
     * Central dispatcher for SMS outcomes: codes 1–3 come from completed events, and the SMS_*
     * codes come from failures.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SMS_MAX:
                    hideProgress();
                    msgError(R.string.error_reg_2);
                    break;
                case SMS_MIN:
                    hideProgress();
                    msgError(R.string.sms_fast);
                    break;
                case SMS_ERROR_PAGER: {
                    hideProgress();
                    String des = (String) msg.obj;
                    errorToast(des);
                    break;
                }
                // The code was sent, so a thread posts ticks 60 down to 0 to handler once a
                // second, 61 ticks over about 61 s, stopping early if codeTimerStopped is set.
                case 2:  //获取验证码
                    hideProgress();
                    setLoadingText();
                    toast(R.string.txt_Sendverificationcodesuccessful);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            int ss = 60;
                            while (ss >= 0 && !codeTimerStopped) {
                                Message msg = handler.obtainMessage(CODE_TIME);
                                msg.obj = ss;
                                msg.sendToTarget();
                                ss--;
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                }
                            }


                        }
                    }).start();
                    break;

                case 3:  //提交验证码成功
                    // The code is read again from the field rather than reusing the value that was
                    // checked, so an edit made in the meantime is what gets sent.
                    presenter.findpwd(telphone, pwd, widgets.code.getText().toString().trim());
                    break;
            }
        }
    };

    /**
     * Any string toast shown through this override also saves telphone as the cached user name,
     * sets RESULT_OK and closes the screen.
     */
    @Override
    public void toast(String msg) {
        super.toast(msg);
        XmlUtils.put(CacheConstants.USER_NAME, telphone);
        setResult(RESULT_OK);
        finish();
    }

    public void errorToast(String error) {
        // An empty detail, as from the parse fallback, is replaced with a fixed error message.
        if (error.equals("")) {
            error = getString(R.string.error_regitste_4);
        }
        msgError(error);
    }


    /**
     * Holds the view references; findViews must run after setContentView or the lookups find
     * nothing.
     */
    private class Widgets {
        TextView getcode;
        ImageView back;
        EditText username;
        EditText passsword;
        EditText check_pwd;
        LinearLayout register;
        EditText forget_account1;
        EditText code;
        ImageButton lookpwd;
        ImageButton lookpwd2;
        TextView select_area;
        LinearLayout linear_email;
        LinearLayout linear_phone;
        LinearLayout location;
        LinearLayout code_layout;
        LinearLayout pwd1;
        LinearLayout pwd2;

        void findViews() {
            getcode = (TextView) findViewById(R.id.getcode);
            back = (ImageView) findViewById(R.id.back);
            // username is bound to the forget_account view and passsword to forget_pwd; the names
            // differ from the ids.
            username = (EditText) findViewById(R.id.forget_account);
            forget_account1 = (EditText) findViewById(R.id.forget_account1);
            lookpwd = (ImageButton) findViewById(R.id.lookpwd);
            lookpwd2 = (ImageButton) findViewById(R.id.lookpwd2);
            code = (EditText) findViewById(R.id.edit_code);
            passsword = (EditText) findViewById(R.id.forget_pwd);
            check_pwd = (EditText) findViewById(R.id.check_pwd);
            register = (LinearLayout) findViewById(R.id.btn_forget);
            select_area = (TextView) findViewById(R.id.txt_location);
            linear_email = (LinearLayout) findViewById(R.id.linear_email);
            linear_phone = (LinearLayout) findViewById(R.id.linear_phone);
            location = (LinearLayout) findViewById(R.id.location);
            code_layout = (LinearLayout) findViewById(R.id.code_layout);
            pwd1 = (LinearLayout) findViewById(R.id.pwd1);
            pwd2 = (LinearLayout) findViewById(R.id.pwd2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Result code 2 is what this screen expects from SelectAreaActivity when an area is
            // picked; any other result keeps the current area.
            if (resultCode == 2) {
                SortModel sortModel = (SortModel) data.getExtras().getSerializable("country");
                this.sortModel = sortModel;
                // Caching the choice lets setDefaultCountry restore it the next time the screen
                // opens.
                aCache.put(CacheConstants.SELECT_AREA_KEY,sortModel);
                widgets.select_area.setText(sortModel.getName());
                // This rewrites the select_area label set just above with either the fixed China
                // string or the "other country" string.
                swichCountryStyle(this.sortModel);


            }
        }
    }

    public void setDefaultCountry() {
        // With no cached choice, it falls back to a built-in "CN" model, so sortModel is never
        // null after onCreate.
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
        // Also stores the area code in the chat library's preferences, separate from the cached
        // SortModel.
        com.oblavex.chatlibrary.chat.XmlUtils.put(CacheConstants.SELECT_AREA_KEY,sortModel.getCode());
        // The area code picks the server base URL for later requests and which inputs findPWD
        // relies on: the phone, code and password rows for "CN", or the email row for any other
        // code.
        if (sortModel.getCode().equals("CN")) {
            MainApplication.setBaseUrl("http://cn-server.example:8080/");
            widgets.linear_email.setVisibility(View.GONE);
            widgets.linear_phone.setVisibility(View.VISIBLE);
            widgets.select_area.setText(R.string.china);
            widgets.code_layout.setVisibility(View.VISIBLE);
            widgets.pwd1.setVisibility(View.VISIBLE);
            widgets.pwd2.setVisibility(View.VISIBLE);

        } else {
            MainApplication.setBaseUrl("http://intl-server.example:8080/");
            widgets.linear_email.setVisibility(View.VISIBLE);
            widgets.linear_phone.setVisibility(View.GONE);
            widgets.select_area.setText(R.string.othercounty);
            widgets.code_layout.setVisibility(View.GONE);
            widgets.pwd1.setVisibility(View.GONE);
            widgets.pwd2.setVisibility(View.GONE);


        }
    }

}
