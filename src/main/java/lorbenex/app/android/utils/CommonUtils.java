package lorbenex.app.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

import lorbenex.app.android.MainActivity;

/**
 * The in-app update: download the new APK (MainActivity's DownLoadManager) and hand it to the
 * package installer.
 */
public class CommonUtils {

    public static class DownLoadManager extends MainActivity.DownLoadManager {
    }

    /**
     * 安装下载下来的apk. The file is shared with the installer through the app's FileProvider
     * (authority: package name + ".fileprovider").
     */
    public static void installApk(Context context, File file) {
        // The authority must match the provider in the manifest, and the file must lie under one
        // of its paths, or this throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because context may not be an Activity. The read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
