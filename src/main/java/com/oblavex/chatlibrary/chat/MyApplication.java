package com.oblavex.chatlibrary.chat;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.oblavex.chatlibrary.chat.db.DataBaseManagerImplForChat;
import com.oblavex.chatlibrary.chat.db.UpdateDBForChat;
import com.oblavex.chatlibrary.chat.manager.AppManager;
import com.oblavex.chatlibrary.chat.newchatClient.NewClientNetManagerForChat;

/**
 * The running application as the chat library sees it. com.oblavex.mvp.MyApplication extends it,
 * so baseUrl and the instance exist once for both.
 */
public class MyApplication extends Application {
    /** REST base URL of the chosen region; the chat socket connects to its host. */
    public static String baseUrl = "http://cn-server.example:8080/";
    /** Root folder of the voice files; ends with "/". */
    public static String VOICE_FILE = Environment.getExternalStorageDirectory() + "/ehealth/voice/";
    /** Counts the messages sent. */
    public static int timesplice;
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new AppManager());
    }

    public NewClientNetManagerForChat getClientNetManagerForChat() {
        return NewClientNetManagerForChat.getInstance();
    }

    public UpdateDBForChat getUpdateDBForChat(Context context) {
        return UpdateDBForChat.getInstance(context);
    }

    public DataBaseManagerImplForChat getDataBaseManagerImplForChat(Context context) {
        return DataBaseManagerImplForChat.getInstance(context);
    }
}
