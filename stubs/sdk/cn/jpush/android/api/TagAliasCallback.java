// Stand-in for the JPush SDK's TagAliasCallback: told the result of JPushInterface.setAliasAndTags (0 = set).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int result, String alias, Set<String> tags);
}
