// Stand-in for the Umeng share SDK (com.umeng.socialize): not served in a form this app can use;
// sharing is a service we do not rebuild. The platform keys would register the app with each share
// platform; with no share service there is nothing to register them with.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
