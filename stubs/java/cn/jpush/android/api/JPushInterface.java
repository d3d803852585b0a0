// Stand-in for JPush (not served by any registry): only the members this app calls; no push service is reachable, so it keeps
// the alias and the stopped state; pushes arrive as broadcasts whose JSON payload is under EXTRA_EXTRA.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    private static String alias;
    private static boolean stopped;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    /** Sign-out stops push (BaseActivity.clearInfo); sign-in resumes it. */
    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        if (callback != null) callback.gotResult(0, alias, null);
    }
}
