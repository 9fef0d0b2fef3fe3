/*
 * Plain stand-in for the Youku cloud player SDK (a video service that cannot run here; no
 * registry serves it).
 */
package com.youku.cloud.player;

import android.app.Application;

public class YoukuPlayerConfig {
    public static void setLog(boolean log) {
    }

    public static void setClientIdAndSecret(String clientId, String clientSecret) {
    }

    public static void onInitial(Application application) {
    }
}
