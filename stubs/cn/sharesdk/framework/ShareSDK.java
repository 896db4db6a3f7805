// Stand-in for ShareSDK, which no registry serves: it keeps the platforms' dev info that
// setPlatformDevInfo registers while the SDK is started.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, HashMap<String, Object>> platforms = new HashMap<>();

    public static void initSDK(Context context, String appKey) {}

    public static void setPlatformDevInfo(String name, HashMap<String, Object> info) {
        platforms.put(name, info);
    }

    static HashMap<String, Object> devInfo(String name) {
        return platforms.get(name);
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }

    public static void stopSDK() {
        platforms.clear();
    }
}
