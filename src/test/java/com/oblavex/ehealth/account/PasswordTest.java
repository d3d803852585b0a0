/*
 * Exercises the forgotten-password and change-password screens against the stub backend: each test
 * seeds an account or a signed-in session, fills the fields by id, taps through tap, and checks
 * the server's stored MD5, alerts, toasts and whether the screen finishes. tap moves the clock
 * forward first, so several taps in one test are not dropped by the double-click guard that the
 * base class resets before each test.
 */
package com.oblavex.ehealth.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.app.MainApplication;
import com.oblavex.ehealth.ui.activity.login.ChangePwdActivity;
import com.oblavex.ehealth.ui.activity.login.ForgetPwdActivity;
import com.oblavex.ehealth.ui.activity.login.LoginActivity;
import com.oblavex.ehealth.ui.view.search.SortModel;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.util.ACache;
import com.oblavex.mvp.util.StringUtils;
import com.oblavex.mvp.util.XmlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Finding a forgotten password (phone + SMS code, or e-mail) and changing it while signed in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AccountTestBase {

    /** One tap on a send button, a while after any earlier one (ButtonUtils ignores a quick second tap). */
    private static void tap(Activity a, int id) {
        // Moving the Robolectric clock before each tap keeps a later tap in the same test from
        // counting as a quick second one.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(a, id);
    }

    @Test
    public void forgottenPasswordIsReplacedAfterTheSmsCode() throws Exception {
        // The new123 typed below must replace the stored MD5 of old123.
        account(PHONE, "old123");
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, null);
        type(forget, R.id.forget_account, PHONE);
        type(forget, R.id.edit_code, "123456");
        type(forget, R.id.forget_pwd, "new123");
        type(forget, R.id.check_pwd, "new123");
        tap(forget, R.id.btn_forget);
        // Success closes the screen with RESULT_OK and remembers the phone as the user name.
        TestEnv.await(forget::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(forget).getResultCode());
        assertEquals(StringUtils.MD5("new123"), passwordOf(PHONE));
        assertEquals(PHONE, XmlUtils.get(CacheConstants.USER_NAME, null));
    }

    @Test
    public void emailAccountGetsAResetMailAndAnUnknownOneIsTold() throws Exception {
        // A cached US region puts the screen in e-mail mode, so forget_account1 is the field used.
        SortModel us = new SortModel();
        us.setCode("US");
        us.setName("United States");
        ACache.get(MainApplication.getInstance()).put(CacheConstants.SELECT_AREA_KEY, us);
        account("ann@mail.example", "abc123");
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, null);
        type(forget, R.id.forget_account1, "bob@mail.example");
        tap(forget, R.id.btn_forget);
        // bob has no account, so the server's answer shows the error_find_1 title and the screen
        // stays open for a second try.
        TestEnv.await(() -> forget.getString(R.string.error_find_1).equals(alertTitle()));

        type(forget, R.id.forget_account1, "ann@mail.example");
        tap(forget, R.id.btn_forget);
        TestEnv.await(forget::isFinishing);
        // The known address closes the screen and leaves a reset_password row for ann in the
        // server's mails table.
        assertEquals("ann@mail.example", stubserver.BackendServer.str(server.find("mails", "kind", "reset_password"), "user_name"));
    }

    @Test
    public void changedPasswordSignsOut() throws Exception {
        // TestEnv.signIn prepares an account with old123 and a signed-in session before the change
        // screen opens.
        TestEnv.signIn(server, PHONE, "old123");
        ChangePwdActivity change = open(ChangePwdActivity.class, null);
        type(change, R.id.changepwd_oldpwd, "old123");
        type(change, R.id.changepwd_newpwd, "new456");
        type(change, R.id.changepwd_newpwd2, "new456");
        tap(change, R.id.btn_changepwd);
        // The server's password changes first; settling and two more seconds then let the screen
        // show willback, clear the stored password and start login.
        TestEnv.await(() -> StringUtils.MD5("new456").equals(passwordOf(PHONE)));
        TestEnv.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(change.getString(R.string.willback), ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        assertNull(XmlUtils.get(CacheConstants.USERPWD, null));
        next(change, LoginActivity.class);
    }

    @Test
    public void changeIsCheckedOnThePhoneAndOnTheServer() throws Exception {
        TestEnv.signIn(server, PHONE, "old123");
        ChangePwdActivity change = open(ChangePwdActivity.class, null);
        // With every field empty the phone's own check answers with the txt_reg_pre toast and the
        // screen stays open.
        tap(change, R.id.btn_changepwd);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(change.getString(R.string.txt_reg_pre), ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());

        type(change, R.id.changepwd_oldpwd, "old123");
        // A new password equal to the old one is refused on the phone with the txt_oldnew alert,
        // so idling the looper is enough.
        type(change, R.id.changepwd_newpwd, "old123");
        type(change, R.id.changepwd_newpwd2, "old123");
        tap(change, R.id.btn_changepwd);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(change.getString(R.string.txt_oldnew), alertTitle());

        // A wrong old password does reach the server, which answers with error_login and keeps the
        // MD5 of old123.
        type(change, R.id.changepwd_oldpwd, "guess1");
        type(change, R.id.changepwd_newpwd, "new456");
        type(change, R.id.changepwd_newpwd2, "new456");
        tap(change, R.id.btn_changepwd);
        TestEnv.await(() -> change.getString(R.string.error_login).equals(alertTitle()));
        assertEquals(StringUtils.MD5("old123"), passwordOf(PHONE));
        assertTrue(!change.isFinishing());
    }
}
