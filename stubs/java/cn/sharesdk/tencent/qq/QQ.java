// Stand-in for ShareSDK (not served by any registry): only the members this app calls; the QQ platform.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";
}
