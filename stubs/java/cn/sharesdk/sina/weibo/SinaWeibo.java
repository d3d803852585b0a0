// Stand-in for ShareSDK (not served by any registry): only the members this app calls; the Sina Weibo platform.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";
}
