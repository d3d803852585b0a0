/*
 * Safety settings menu: each of three rows opens its own screen through jump, and the activity is
 * the click listener for all of them. It uses no presenter.
 */
package com.oblavex.ehealth.ui.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.ui.activity.home.contacts.ContactsListActivity;
import com.oblavex.ehealth.ui.activity.home.setting.AuditActivity;
import com.oblavex.ehealth.ui.activity.home.setting.SafeAreaListActivity;

public class SafeSettingActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout setting_safe;
    LinearLayout setting_contacts,setting_audit;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_safe);
        inithead(getString(R.string.setting_safe), null, null);
        setting_contacts= (LinearLayout) findViewById(R.id.setting_contacts);
        setting_audit= (LinearLayout) findViewById(R.id.setting_audit);
        setting_safe= (LinearLayout) findViewById(R.id.setting_safe);
        setting_contacts.setOnClickListener(this);
        setting_audit.setOnClickListener(this);
        setting_safe.setOnClickListener(this);
    }

    /**
     * No presenter is created, so this method and onPresenterDestroy are empty.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    public void onPresenterDestroy() {

    }

    @Override
    public void onClick(View view) {
               // Each row id maps to one screen: the contacts list, the audit screen or the safe
               // area list. Other ids are ignored.
               switch (view.getId()){
             case R.id.setting_contacts:
                 jump(ContactsListActivity.class);
                break;
             case R.id.setting_audit:
                  jump(AuditActivity.class);
                 break;
             case R.id.setting_safe:
                 jump(SafeAreaListActivity.class);
                 break;
        }
    }
}
