/*
 * Drives the login and register screens against the stub backend from the base class: each test
 * opens a screen with open, types into fields by id, taps, and polls with TestEnv.await until the
 * backend's answer shows up as an alert, a toast, a stored value or a started screen. Accounts are
 * put on the server beforehand with account, which stores the MD5 of the password, so password
 * checks compare with StringUtils.MD5. Robolectric only records a started screen, so each test
 * reads it with next and opens it itself with that intent. The QQ test goes on into StartActivity
 * to check how the next start signs in.
 */
package com.oblavex.ehealth.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblavex.blood.WebActivity;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.ui.MainActivity;
import com.oblavex.ehealth.ui.activity.SelectAreaActivity;
import com.oblavex.ehealth.ui.activity.StartActivity;
import com.oblavex.ehealth.ui.activity.login.LoginActivity;
import com.oblavex.ehealth.ui.activity.login.RegisterActivity;
import com.oblavex.ehealth.ui.activity.privacyview.AppUtil;
import com.oblavex.ehealth.ui.view.search.SortModel;
import com.oblavex.ehealth.app.MainApplication;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.util.ACache;
import com.oblavex.mvp.util.PhoneUtils;
import com.oblavex.mvp.util.StringUtils;
import com.oblavex.mvp.util.XmlUtils;
import com.oblavex.step.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/** The login screen: checks, phone and e-mail sign-in, region list, QQ sign-in with a phone (and at the next start), registering. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTestBase {

    /**
     * Types only the password and taps login; callers type the account first when they need one,
     * and emptyPhoneFieldShowsTheCheck relies on leaving it empty.
     */
    private void signIn(LoginActivity login, String password) {
        type(login, R.id.login_pwd, password);
        click(login, R.id.btn_login);
    }

    @Test
    public void emptyPhoneFieldShowsTheCheck() {
        LoginActivity login = open(LoginActivity.class, null);
        signIn(login, "abc123");
        // Runs the work posted by the click so the check's toast is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.txt_reg_pre), ShadowToast.getTextOfLatestToast());
        // Passes when no request with this code reached the server (the code that
        // comingBackToLoginDoesNotSignInWithTheStoredPasswordAgain counts once per sign-in), so
        // the empty field stopped the attempt on the phone.
        assertTrue(server.received.isEmpty() || !server.received.contains("10102"));
    }

    @Test
    public void wrongPasswordShowsTheServersAnswer() throws Exception {
        // The server holds the MD5 of abc123, so the abc999 typed below does not match.
        account(PHONE, "abc123");
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.login_account, PHONE);
        signIn(login, "abc999");
        // The refusal arrives asynchronously, so the test polls until the alert title equals the
        // error_login string.
        TestEnv.await(() -> login.getString(R.string.error_login).equals(alertTitle()));
    }

    @Test
    public void phoneSignInRemembersTheAccountAndOpensMain() throws Exception {
        account(PHONE, "abc123");
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.login_account, PHONE);
        signIn(login, "abc123");
        // peek leaves the recorded start in place; next then takes it and checks it is
        // MainActivity.
        TestEnv.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, MainActivity.class);
        // The account and the plain password are both kept in XmlUtils, the same two keys
        // StartTest's remembered helper sets for automatic sign-in.
        assertEquals(PHONE, XmlUtils.get(CacheConstants.USER_NAME, null));
        assertEquals("abc123", XmlUtils.get(CacheConstants.USERPWD, null));
        // the phone's facts were reported when the screen opened
        TestEnv.await(() -> server.find("phones", "app_id", PhoneUtils.getApp_id()) != null);
    }

    @Test
    public void regionFromTheListSwitchesToEmailSignIn() throws Exception {
        account("ann@mail.example", "abc123");
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.location);
        Intent pick = next(login, SelectAreaActivity.class);
        SelectAreaActivity select = open(SelectAreaActivity.class, pick);
        ListView list = (ListView) select.findViewById(R.id.area_list);
        // The first entry starts with A; the loop has no bound and relies on an entry ending in
        // United States being in the list.
        assertTrue(((String) list.getItemAtPosition(0)).startsWith("A"));
        int us = 0;
        while (!((String) list.getItemAtPosition(us)).endsWith("United States")) {
            us++;
        }
        // Clicking that row ends the picker with result code 2 and a SortModel whose code is US.
        list.performItemClick(null, us, us);
        assertEquals(2, shadowOf(select).getResultCode());
        Intent chosen = shadowOf(select).getResultIntent();
        assertEquals("US", ((SortModel) chosen.getSerializableExtra("country")).getCode());

        // The picker's result is handed back to the login screen by hand; the US region makes
        // linear_email visible, and the address then goes into login_account2 instead of
        // login_account.
        shadowOf(login).receiveResult(pick, 2, chosen);
        assertEquals(View.VISIBLE, login.findViewById(R.id.linear_email).getVisibility());
        type(login, R.id.login_account2, "ann@mail.example");
        signIn(login, "abc123");
        TestEnv.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, MainActivity.class);
    }

    @Test
    public void qqSignInBindsAPhoneWithAnSmsCode() throws Exception {
        // Puts a user with id qq-77 into the QQ platform's store, so the login_qq tap finds an
        // authorised user.
        ShareSDK.getPlatform(QQ.NAME).getDb().putUser("qq-77", "Ann", null, "f", "t");
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.login_qq);
        // The bind dialog appears only after the QQ step, so the test waits until the latest
        // dialog is showing.
        TestEnv.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog bind = ShadowDialog.getLatestDialog();
        ((EditText) bind.findViewById(R.id.register_account)).setText(PHONE);
        ((EditText) bind.findViewById(R.id.edit_code)).setText("123456");
        // Confirming sends the phone and code; the server then links qq-77 to that phone in
        // third_accounts, which the last assertion reads.
        bind.findViewById(R.id.input_confirm).performClick();
        TestEnv.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, MainActivity.class);
        assertEquals(PHONE, stubserver.BackendServer.str(server.find("third_accounts", "other_user_id", "qq-77"), "user_name"));

        // the next start signs in with the QQ authorisation, not with the empty password the sign-in left stored
        SPUtil.put(login, "sp_privacy", true);
        // Consent and the current version code are stored so the start screen skips its privacy
        // dialog and goes on to sign in.
        SPUtil.put(login, "sp_version_code", AppUtil.getAppVersionCode(login));
        StartActivity start = open(StartActivity.class, null);
        // Three seconds of main-looper time let the splash's delayed step run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestEnv.await(() -> shadowOf(start).peekNextStartedActivity() != null);
        next(start, MainActivity.class);
    }

    @Test
    public void aFailedQqSignInHidesTheLoadingAndSaysSo() throws Exception {
        // Unlike qqSignInBindsAPhoneWithAnSmsCode, no QQ user is stored here, and the test expects
        // the failure path.
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.login_qq);
        TestEnv.settle();
        // Every shown dialog is checked, not only the latest; one holding tipTextView is the
        // loading dialog and must be closed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("loading still showing", d.findViewById(R.id.tipTextView) != null && d.isShowing());
        }
        assertEquals(login.getString(R.string.error_login), alertTitle());
    }

    @Test
    public void comingBackToLoginDoesNotSignInWithTheStoredPasswordAgain() throws Exception {
        // The remembered old999 differs from the server's abc123, so opening the login screen
        // signs in by itself once and fails.
        account(PHONE, "abc123");
        XmlUtils.put(CacheConstants.USER_NAME, PHONE);
        XmlUtils.put(CacheConstants.USERPWD, "old999");
        LoginActivity login = open(LoginActivity.class, null);
        TestEnv.await(() -> login.getString(R.string.error_login).equals(alertTitle()));
        confirmAlert();
        // Pausing and resuming mimics going to another screen and back; resuming must not send a
        // second sign-in, so the code is counted exactly once.
        leave(login);
        comeBack(login);
        TestEnv.settle();
        assertEquals(1, Collections.frequency(server.received, "10102"));
    }


    @Test
    public void registerFromLoginThenTheNewAccountIsFilledIn() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.login_register);
        // leave pauses the login screen as starting RegisterActivity would, before the register
        // screen is opened with the recorded intent.
        leave(login);
        RegisterActivity register = open(RegisterActivity.class, next(login, RegisterActivity.class));
        type(register, R.id.register_account, PHONE);
        type(register, R.id.edit_code, "123456");
        type(register, R.id.register_pwd, "abc123");
        click(register, R.id.btn_register);
        // The server stores the MD5 of the typed password, as the account helper does.
        TestEnv.await(() -> server.find("accounts", "user_name", PHONE) != null);
        assertEquals(StringUtils.MD5("abc123"), passwordOf(PHONE));
        TestEnv.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // Half a second of posted work runs after the success toast so the register screen's start
        // of LoginActivity is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        next(register, LoginActivity.class);
        // A new login screen, not the paused one, must show the registered phone in login_account.
        LoginActivity again = open(LoginActivity.class, null);
        assertEquals(PHONE, ((EditText) again.findViewById(R.id.login_account)).getText().toString());
    }

    @Test
    public void registerLicenceLinksOpenThePage() {
        RegisterActivity register = open(RegisterActivity.class, null);
        TextView licence = (TextView) register.findViewById(R.id.tvLicense);
        // The licence text carries exactly two URL spans; clicking the first opens WebActivity
        // with a url ending in .html.
        URLSpan[] links = ((Spanned) licence.getText()).getSpans(0, licence.length(), URLSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(licence);
        Intent page = next(register, WebActivity.class);
        assertNotNull(page.getStringExtra("url"));
        assertTrue(page.getStringExtra("url").endsWith(".html"));
    }

    @Test
    public void registeringATakenAccountIsRefused() throws Exception {
        // The existing account must still hold the MD5 of abc123 after the refused attempt with
        // xyz789.
        account(PHONE, "abc123");
        RegisterActivity register = open(RegisterActivity.class, null);
        type(register, R.id.register_account, PHONE);
        type(register, R.id.edit_code, "123456");
        type(register, R.id.register_pwd, "xyz789");
        click(register, R.id.btn_register);
        TestEnv.await(() -> register.getString(R.string.error_register_3).equals(alertTitle()));
        assertEquals(StringUtils.MD5("abc123"), passwordOf(PHONE));
    }

    @Test
    public void unknownAccountIsNamed() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        // No account is inserted, so the server does not know this number and its answer shows as
        // the account_fail title.
        type(login, R.id.login_account, "13900000099");
        signIn(login, "abc123");
        TestEnv.await(() -> login.getString(R.string.account_fail).equals(alertTitle()));
    }

    @Test
    public void emailAccountRegistersWithoutACode() throws Exception {
        // A GB region cached before the screen opens puts it in e-mail mode: register_account1
        // takes the address and no SMS code is typed.
        SortModel uk = new SortModel();
        uk.setCode("GB");
        ACache.get(MainApplication.getInstance()).put(CacheConstants.SELECT_AREA_KEY, uk);
        RegisterActivity register = open(RegisterActivity.class, null);
        type(register, R.id.register_account1, "cat@mail.example");
        type(register, R.id.register_pwd, "abc123");
        click(register, R.id.btn_register);
        TestEnv.await(() -> server.find("accounts", "user_name", "cat@mail.example") != null);
        assertEquals(StringUtils.MD5("abc123"), passwordOf("cat@mail.example"));
    }
}
