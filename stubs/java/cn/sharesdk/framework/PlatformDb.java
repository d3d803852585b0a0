// Stand-in for ShareSDK (not served by any registry): only the members this app calls; holds the signed-in user of one platform.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
    final HashMap<String, Object> data = new HashMap<>();

    /** Test hook: the user a sign-in would have brought back. */
    public void putUser(String id, String name, String icon, String gender, String token) {
        data.put("userID", id);
        data.put("nickname", name);
        data.put("icon", icon);
        data.put("gender", gender);
        data.put("token", token);
    }

    public String getUserId() {
        return (String) data.get("userID");
    }

    public String getUserName() {
        return (String) data.get("nickname");
    }

    public String getUserIcon() {
        return (String) data.get("icon");
    }

    public String getUserGender() {
        return (String) data.get("gender");
    }

    public String getToken() {
        return (String) data.get("token");
    }
}
