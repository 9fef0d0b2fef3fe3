/*
 * Plain stand-in for the Youku cloud player SDK (a video service that cannot run here): a view
 * that stands where the video would play and says so. playYoukuVideo keeps the video asked for
 * and reports an error to the listener, as no video can be fetched.
 */
package com.youku.cloud.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.cloud.module.PlayerErrorInfo;

public class YoukuPlayerView extends FrameLayout {
    private final TextView label;
    private PlayerListener listener;
    private String video;
    private boolean fullScreen;

    public YoukuPlayerView(Context context) {
        this(context, null);
    }

    public YoukuPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setText("视频播放器不可用");
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void attachActivity(Activity activity) {
    }

    public void setPreferVideoDefinition(VideoDefinition definition) {
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setShowBackBtn(boolean show) {
    }

    public void showSystemUI() {
    }

    public void playYoukuVideo(String video) {
        this.video = video;
        label.setText("视频播放器不可用：" + video);
        if (listener != null) {
            listener.onError(-1, new PlayerErrorInfo(video));
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void goSmallScreen() {
        fullScreen = false;
    }
}
