/*
 * Plain stand-in for the Youku cloud player SDK (a video service that cannot run here).
 */
package com.youku.cloud.player;

import com.youku.cloud.module.PlayerErrorInfo;

public abstract class PlayerListener {
    public void onComplete() {
    }

    public void onError(int code, PlayerErrorInfo info) {
    }

    public void OnCurrentPositionChanged(int position) {
    }

    public void onVideoNeedPassword(int code) {
    }
}
