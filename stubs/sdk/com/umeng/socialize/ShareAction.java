/*
 * Plain stand-in for the Umeng share SDK (an outside share service that cannot run here).
 * share() shares nothing: it records what would have been shared (SHARED) and tells the
 * listener that the share service is not available.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    /** Every share asked for, in order. */
    public static final List<ShareAction> SHARED = new ArrayList<ShareAction>();

    public SHARE_MEDIA platform;
    public UMWeb media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public void share() {
        SHARED.add(this);
        if (listener != null) {
            listener.onStart(platform);
            listener.onError(platform, new UnsupportedOperationException("share service not available"));
        }
    }
}
