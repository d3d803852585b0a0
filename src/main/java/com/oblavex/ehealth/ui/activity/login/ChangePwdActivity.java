/*
 * Changes the signed-in user's password. The screen shows the account's phone number, checks the
 * three password fields when the button is tapped, and asks ChagePwdPresenter to make the change.
 * The overridden toast shows the given message and a return notice, then after two seconds closes
 * the screen and calls clearInfo.
 */
package com.oblavex.ehealth.ui.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.ChagePwdPresenter;
import com.oblavex.ehealth.util.ButtonUtils;
import com.oblavex.mvp.util.StringUtils;

public class ChangePwdActivity extends BaseActivity {
    TextView changepwd_account;
    EditText changepwd_oldpwd, changepwd_newpwd;
    EditText changepwd_newpwd2;
    LinearLayout btn_changepwd;
    ImageView back;

    ChagePwdPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.main));

        setLoadingText(getString(R.string.default_dotext));

        changepwd_account = (TextView) findViewById(R.id.changepwd_account);
        changepwd_oldpwd = (EditText) findViewById(R.id.changepwd_oldpwd);

        changepwd_newpwd = (EditText) findViewById(R.id.changepwd_newpwd);
        changepwd_newpwd2 = (EditText) findViewById(R.id.changepwd_newpwd2);
        btn_changepwd = (LinearLayout) findViewById(R.id.btn_changepwd);
        back = (ImageView) findViewById(R.id.back);

        changepwd_account.setText(Constants.User.getInstance().getTelphone());

        btn_changepwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap within the double-click window is ignored.
                if(!ButtonUtils.isFastDoubleClick(R.id.btn_changepwd)){
                    String oldpwd = changepwd_oldpwd.getText().toString();
                    String pwd=changepwd_newpwd.getText().toString();
                    String pwd2 = changepwd_newpwd2.getText().toString();
                    // Checks run in order and stop at the first failure: all three fields filled,
                    // new password different from the old one, both new entries at least 6
                    // characters, checkPassword accepts the new one, and both new entries equal.
                    if(StringUtils.isEmpty(pwd2) || StringUtils.isEmpty(pwd) || StringUtils.isEmpty(oldpwd)){
                        toast(R.string.txt_reg_pre);
                    }
                    else if(oldpwd.equals(pwd)){
                        msgWait(R.string.txt_oldnew);
                    }
                    else if(pwd.length()<6 || pwd2.length()<6)//至少6位
                        msgWait(R.string.error_reg_1);
                    else if(!StringUtils.checkPassword(pwd)){
                        msgWait(R.string.txt_soeasy);
                    }
                    else if(!(pwd.equals(pwd2)))
                        msgWait(R.string.error_reg_4);
                    else {
                        // Reads the fields again instead of using the locals; values are sent
                        // untrimmed, the same as they were checked.
                        presenter.changePwd(Constants.User.getInstance().getTelphone(), changepwd_oldpwd.getText().toString(), changepwd_newpwd.getText().toString());
                    }
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initPresenter() {
        presenter = new ChagePwdPresenter(this);

    }

    @Override
    public void onPresenterDestroy() {
        presenter.onDestroy();
    }

    /**
     * Any toast(String) call that reaches this override is followed by the willback notice, and
     * 2000 ms later by finish and clearInfo.
     */
    @Override
    public void toast(String msg) {
        super.toast(msg);
        super.toast(R.string.willback);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                clearInfo(ChangePwdActivity.this);
            }
        }, 2000);
    }
}
