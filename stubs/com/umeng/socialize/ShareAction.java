// Stand-in for Umeng social SDK (sign-in and share): shares to a platform; the stand-in platform
// takes the content (readable with getLastShared) and reports success.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private static ShareAction lastShared;
    private SHARE_MEDIA platform;
    private UMImage image;
    private UMWeb web;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    /** Host/test hook: the last content shared, or null. */
    public static ShareAction getLastShared() {
        return lastShared;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public SHARE_MEDIA getPlatform() { return platform; }
    public UMImage getImage() { return image; }
    public UMWeb getWeb() { return web; }

    /** Nothing to share (no platform or no media) is reported as an error. */
    public void share() {
        final UMShareListener l = callback;
        if (l != null) l.onStart(platform);
        final boolean empty = platform == null || (image == null && web == null);
        if (!empty) lastShared = this;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l == null) return;
            if (empty) l.onError(platform, new IllegalStateException("nothing to share"));
            else l.onResult(platform);
        });
    }
}
