package com.oblavex.mvp;

import android.os.Environment;

/**
 * The app-wide application; baseUrl and getInstance() are the chat library's (one variable each).
 */
public class MyApplication extends com.oblavex.chatlibrary.chat.MyApplication {
    /** Folder of the downloaded HRV/ECG files. */
    public static String HRV_FILE = Environment.getExternalStorageDirectory() + "/ehealth/hrv";

    /** Makes the app's own folders (HRV files, chat voice files). */
    public static void creatFileToApp() {
        new java.io.File(HRV_FILE).mkdirs();
        new java.io.File(VOICE_FILE).mkdirs();
    }
}
