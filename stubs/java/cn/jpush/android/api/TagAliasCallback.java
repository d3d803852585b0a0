// Stand-in for JPush (not served by any registry): only the members this app calls; told the result of setAlias.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
