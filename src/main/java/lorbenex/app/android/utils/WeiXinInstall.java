/*
 * Reports whether apps are installed by asking the package manager for a fixed package name; each
 * public method passes its own name to isInstalled.
 */
package lorbenex.app.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the apps the share dialog shares to are installed.
 */
public class WeiXinInstall {

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isSinaClientAvailable(Context context) {
        return isInstalled(context, "com.sina.weibo");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so reaching
            // the return means it is installed. Only that exception becomes false; any other
            // exception propagates.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
