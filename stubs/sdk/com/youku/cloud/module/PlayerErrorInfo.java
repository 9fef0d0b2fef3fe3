/*
 * Plain stand-in for the Youku cloud player SDK (a video service that cannot run here).
 */
package com.youku.cloud.module;

public class PlayerErrorInfo {
    private final String webUrl;

    public PlayerErrorInfo(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
