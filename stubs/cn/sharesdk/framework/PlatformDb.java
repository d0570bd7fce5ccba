// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the signed-in user's values on a platform
// (filled by a completed Platform.authorize, see ShareSDK.setNextOutcome).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    private final Map<String, String> values = new HashMap<>();

    void putAll(Map<String, String> user) {
        values.putAll(user);
    }

    void clear() {
        values.clear();
    }

    public String get(String key) {
        return values.get(key);
    }

    public String getUserId() {
        return values.get("userID");
    }

    public String getToken() {
        return values.get("token");
    }

    public String getUserName() {
        return values.get("nickname");
    }

    public String getUserIcon() {
        return values.get("icon");
    }
}
