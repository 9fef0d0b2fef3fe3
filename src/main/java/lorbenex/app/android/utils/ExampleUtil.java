package lorbenex.app.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Helpers of the push service (JPush).
 */
public class ExampleUtil {
    public static final String KEY_APP_KEY = "JPUSH_APPKEY";

    public static boolean isEmpty(String s) {
        // Null and whitespace-only text both count as empty.
        return s == null || s.trim().length() == 0;
    }

    /**
     * The push app key from the manifest's meta-data, null when there is none.
     */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData is null when the manifest declares none. getString gives null if the key is
            // absent or not stored as a string.
            return metaData == null ? null : metaData.getString(KEY_APP_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
