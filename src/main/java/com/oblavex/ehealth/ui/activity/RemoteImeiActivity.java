/*
 * Screen shown with the remote IMEI dialog layout. As soon as it opens it closes the chat client
 * connection. Its confirm button clears the current device user and the saved device ID, then
 * closes the screen.
 */
package com.oblavex.ehealth.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.oblavex.chatlibrary.chat.XmlUtils;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.chatlibrary.chat.newchatClient.NewClientNetManagerForChat;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.mvp.CacheConstants;

public class RemoteImeiActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_remoteimei);

        //确认
        findViewById(R.id.input_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is dropped from DeviceList and the stored device ID is set to an empty
                // string, so no device binding is left behind.
                DeviceList.setUser(null);
                XmlUtils.put(CacheConstants.DEVICE_ID, "");
                finish();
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
