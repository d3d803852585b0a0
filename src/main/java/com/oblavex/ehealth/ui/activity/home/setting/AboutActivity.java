/*
 * Shows the About screen: it sets the about layout, builds a header titled with the about string
 * with this activity as its click listener, and fills the version label with a fixed text.
 */
package com.oblavex.ehealth.ui.activity.home.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void initPresenter() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        inithead(getString(R.string.about), this, null);

        TextView apkVersion = (TextView) findViewById(R.id.app_version);
        // The version shown is a hard-coded literal, so it does not follow the package's real
        // version name.
        apkVersion.setText("v1.0.0");
    }


    @Override
    public void onPresenterDestroy() {

    }

    @Override
    public void onClick(View view) {

    }
}
