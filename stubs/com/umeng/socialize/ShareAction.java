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

    /**
     * The image is ignored in this stub, unlike Umeng's ShareAction, which sends it with the
     * shared content.
     */
    public ShareAction withMedia(UMImage image) {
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
    public UMWeb getWeb() { return web; }

    public void share() {
        lastShared = this;
        callback.onStart(platform);
        // Neither onError nor onCancel is ever called here.
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(platform));
    }
}
