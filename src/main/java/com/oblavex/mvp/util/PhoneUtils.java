package com.oblavex.mvp.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.oblavex.mvp.MyApplication;

import java.util.Locale;
import java.util.UUID;

public class PhoneUtils {
    /** versionName of this app. */
    public static String getAPPVersion() {
        PackageInfo info = getPackInfo(MyApplication.getInstance(), MyApplication.getInstance().getPackageName());
        return info == null ? null : info.versionName;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /** An id of this install, made once and kept under "app_id". */
    public static String getApp_id() {
        String id = XmlUtils.get("app_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            XmlUtils.put("app_id", id);
        }
        return id;
    }

    /** The device's ANDROID_ID. */
    public static String getDeviceToken() {
        return Settings.Secure.getString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /** "zh" for a Chinese system language, else "en". */
    public static String isZh() {
        return "zh".equals(Locale.getDefault().getLanguage()) ? "zh" : "en";
    }

    /** True when perm is granted; otherwise asks for it (answer in onRequestPermissionsResult) and returns false. */
    public static boolean checkPermission(Activity activity, String perm, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, perm) == PackageManager.PERMISSION_GRANTED) return true;
        ActivityCompat.requestPermissions(activity, new String[]{perm}, requestCode);
        return false;
    }

    /** The installed package, or null. */
    public static PackageInfo getPackInfo(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
