package lorbenex.app.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 获取版本号: the installed version name ("1.0"), "" if it cannot be read.
 */
public class GetVersionNameUtils {

    public static String getVersionCode(Context context) {
        try {
            // Returns versionName, not the numeric versionCode. versionName itself is null if the
            // manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
