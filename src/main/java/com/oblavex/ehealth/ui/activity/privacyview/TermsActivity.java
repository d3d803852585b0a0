/*
 * Fills the shared plain-text screen activity_privacy_text with the user agreement: a header
 * titled from title_terms and the tv_text view set to the text_terms string resource.
 */
package com.oblavex.ehealth.ui.activity.privacyview;

import android.os.Bundle;
import android.widget.TextView;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseActivity;

/**
 * Shows the user agreement (用户协议) linked from the consent dialog.
 */
public class TermsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_text);
        inithead(getString(R.string.title_terms), null, null);
        ((TextView) findViewById(R.id.tv_text)).setText(R.string.text_terms);
    }

    /**
     * No presenter is made, since the screen only shows a string resource, so both presenter hooks
     * stay empty.
     */
    @Override
    protected void initPresenter() {
    }

    @Override
    public void onPresenterDestroy() {
    }
}
