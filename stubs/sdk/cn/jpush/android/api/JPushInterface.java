/*
 * Plain stand-in for the JPush client SDK (a push service that cannot run here; no registry
 * serves it). Nothing registers with a push server: there is no registration id.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /** The device id the app sends as device_token. */
    public static String getUdid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
