/*
 * Drives the start screen through its branches: the guide when the first flag is missing, the
 * consent dialog when no consent is stored, and, once consent and the version code are stored, the
 * splash delay followed by automatic sign-in and the version check against the stub backend.
 * splash runs three seconds of main-looper time, remembered stores the account and consent before
 * the screen opens, which the sign-in branch needs, and published adds a release row that the
 * version check reads.
 */
package com.oblavex.ehealth.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.app.MainApplication;
import com.oblavex.ehealth.ui.MainActivity;
import com.oblavex.ehealth.ui.activity.StartActivity;
import com.oblavex.ehealth.ui.activity.WelcomeActivity;
import com.oblavex.ehealth.ui.activity.login.LoginActivity;
import com.oblavex.ehealth.ui.activity.privacyview.AppUtil;
import com.oblavex.ehealth.ui.activity.privacyview.PrivacyDialog;
import com.oblavex.ehealth.ui.activity.privacyview.PrivacyPolicyActivity;
import com.oblavex.ehealth.ui.activity.privacyview.TermsActivity;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.util.XmlUtils;
import com.oblavex.step.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** The start screen: first-start guide, consent dialog, splash and automatic sign-in, version check. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AccountTestBase {

    /**
     * Three seconds of main-looper time let the splash's delayed step run.
     */
    private void splash() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** An account remembered on the phone whose owner has accepted the consent of this version. */
    private void remembered(String password) {
        XmlUtils.put(CacheConstants.USER_NAME, PHONE);
        XmlUtils.put(CacheConstants.USERPWD, password);
        MainApplication app = MainApplication.getInstance();
        SPUtil.put(app, "sp_privacy", true);
        // Storing the current version code next to the consent flag lets the start skip the
        // consent dialog for this version.
        SPUtil.put(app, "sp_version_code", AppUtil.getAppVersionCode(app));
    }

    @Test
    public void firstStartOpensTheGuideWhichLeadsBack() {
        // Clearing first undoes the base class's setup, which set it to 1; the guide sets it back.
        XmlUtils.put("first", null);
        StartActivity start = open(StartActivity.class, null);
        next(start, WelcomeActivity.class);
        WelcomeActivity welcome = open(WelcomeActivity.class, null);
        assertEquals("1", XmlUtils.get("first", null));
        click(welcome, R.id.btn_start);
        next(welcome, StartActivity.class);
    }

    @Test
    public void consentLinksOpenTheTextsAndEitherButtonStoresTheChoice() {
        StartActivity start = open(StartActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        TextView tips = (TextView) dialog.findViewById(R.id.tv_privacy_tips);
        Spanned text = (Spanned) tips.getText();
        // Each clickable phrase is clicked in turn; the one equal to privacy_tips_key1 must open
        // TermsActivity and any other PrivacyPolicyActivity.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            String word = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            span.onClick(tips);
            next(start, word.equals(start.getString(R.string.privacy_tips_key1)) ? TermsActivity.class : PrivacyPolicyActivity.class);
        }
        TermsActivity terms = open(TermsActivity.class, null);
        assertTrue(((TextView) terms.findViewById(R.id.tv_text)).getText().toString().contains("agreement"));

        // btn_enter closes the dialog and stores consent; with no remembered account the splash
        // then leads to login.
        dialog.findViewById(R.id.btn_enter).performClick();
        assertFalse(dialog.isShowing());
        assertTrue((Boolean) SPUtil.get(start, "sp_privacy", false));
        splash();
        next(start, LoginActivity.class);
    }

    @Test
    public void rememberedAccountSignsInChecksTheVersionAndOpensMain() throws Exception {
        account(PHONE, "abc123");
        remembered("abc123");
        StartActivity start = open(StartActivity.class, null);
        splash();
        TestEnv.await(() -> shadowOf(start).peekNextStartedActivity() != null);
        next(start, MainActivity.class);
        // The first two requests arrive in this order: the sign-in code, then the version code.
        assertEquals("10102", server.received.get(0));
        assertEquals("10001", server.received.get(1));
    }

    /** A release of this app in the backend's version table. */
    private void published(String version, String isRequired, String notes) {
        JsonObject row = new JsonObject();
        // The release is filed under the number WYJK-001; modifyContext becomes the offer's
        // content text.
        row.addProperty("appNumber", "WYJK-001");
        row.addProperty("version", version);
        row.addProperty("isRequired", isRequired);
        row.addProperty("downLoadUrl", "http://cn-server.example:8080/app.apk");
        row.addProperty("modifyContext", notes);
        server.insert("app_versions", row);
    }

    @Test
    public void aNewerPublishedVersionIsOffered() throws Exception {
        account(PHONE, "abc123");
        remembered("abc123");
        // 1.2.0, not required, is offered in a warning alert; cancelling it carries on to
        // MainActivity.
        published("1.2.0", "0", "Faster sync");
        StartActivity start = open(StartActivity.class, null);
        splash();
        TestEnv.await(() -> TestEnv.sweet() != null);
        SweetAlertDialog offer = TestEnv.sweet();
        assertEquals(SweetAlertDialog.WARNING_TYPE, offer.getAlerType());
        assertEquals("Faster sync", offer.getContentText());
        offer.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        next(start, MainActivity.class);
    }

    @Test
    public void aRequiredReleaseTheUserAlreadyRunsDoesNotStopTheStart() throws Exception {
        account(PHONE, "abc123");
        remembered("abc123");
        published("1.0.0", "1", "Must have");
        StartActivity start = open(StartActivity.class, null);
        splash();
        // The wait ends on either outcome, so the null check can tell a forced update from a
        // normal start.
        TestEnv.await(() -> shadowOf(start).peekNextStartedActivity() != null || TestEnv.sweet() != null);
        assertNull("update forced", TestEnv.sweet());
        next(start, MainActivity.class);
    }

    @Test
    public void disagreeingToThePrivacyTermsLeavesWithoutOpeningAnotherScreen() {
        StartActivity start = open(StartActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        dialog.findViewById(R.id.btn_exit).performClick();
        // The default true in the get shows that btn_exit actually wrote false.
        assertFalse((Boolean) SPUtil.get(start, "sp_privacy", true));
        splash();
        // Even after the splash time no screen was started, and the start screen finishes.
        assertNull(shadowOf(start).getNextStartedActivity());
        assertTrue(start.isFinishing());
    }

    @Test
    public void failedAutomaticSignInShowsWhyAndReturnsToLogin() throws Exception {
        account(PHONE, "abc123");
        // changed9 differs from the server's abc123, so automatic sign-in fails; confirming the
        // alert clears the stored password and goes to login.
        remembered("changed9");
        StartActivity start = open(StartActivity.class, null);
        splash();
        TestEnv.await(() -> start.getString(R.string.error_login).equals(alertTitle()));
        confirmAlert();
        assertNull(XmlUtils.get(CacheConstants.USERPWD, null));
        next(start, LoginActivity.class);
    }
}
