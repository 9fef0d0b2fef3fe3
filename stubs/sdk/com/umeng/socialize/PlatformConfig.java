/*
 * Plain stand-in for the Umeng share SDK (an outside share service that cannot run here; no
 * registry serves it): the platform keys are only kept.
 */
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
