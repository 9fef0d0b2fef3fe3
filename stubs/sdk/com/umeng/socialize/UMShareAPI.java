/*
 * Plain stand-in for the Umeng share SDK (an outside share service that cannot run here).
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
    }

    /**
     * Ignored in this stub; in Umeng this hands the platform's answer back to the share listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
