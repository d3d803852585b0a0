/*
 * Screen shown with the remote-login dialog layout. It closes the chat client connection as soon
 * as it is created, whether or not the user taps anything. Its confirm button then hands this
 * activity to the inherited clearInfo.
 */
package com.oblavex.ehealth.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.oblavex.chatlibrary.chat.newchatClient.NewClientNetManagerForChat;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseActivity;

public class RemoteLoginActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_remote);

        //确认
        findViewById(R.id.input_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outer instance is passed explicitly, because inside the anonymous listener
                // "this" is the click listener and not the activity.
                clearInfo(RemoteLoginActivity.this);
            }
        });

        //离线执行断开连接
        NewClientNetManagerForChat.getInstance().closeConnection();
    }

    @Override
    protected void initPresenter() {

    }


    @Override
    public void onPresenterDestroy() {

    }
}
