// Stand-in for ShareSDK (not served by any registry): only the members this app calls; keeps one Platform per name.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

public class ShareSDK {
    private static final HashMap<String, Platform> PLATFORMS = new HashMap<>();

    static {
        PLATFORMS.put(QQ.NAME, new QQ());
        PLATFORMS.put(SinaWeibo.NAME, new SinaWeibo());
    }

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return PLATFORMS.get(name);
    }

    public static Platform getPlatform(String name) {
        return PLATFORMS.get(name);
    }
}
