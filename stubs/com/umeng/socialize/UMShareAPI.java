// Stand-in for Umeng social SDK (sign-in and share): third-party sign-in that completes only for an
// account set on the stand-in with setAccount, else the user "cancels".
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> accounts = new EnumMap<>(SHARE_MEDIA.class);

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Host/test hook: the account the platform signs in as; null uid removes it. */
    public static void setAccount(SHARE_MEDIA platform, String uid, String name, String iconurl) {
        if (uid == null) {
            accounts.remove(platform);
            return;
        }
        // Listeners get only uid, name and iconurl in this stub, while Umeng's profile map carries
        // more keys, such as gender.
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", uid);
        profile.put("name", name);
        profile.put("iconurl", iconurl);
        accounts.put(platform, profile);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, UMAuthListener.ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, UMAuthListener.ACTION_GET_PROFILE, listener);
    }

    /** The stand-in opens no platform app, so no result ever comes back here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        listener.onStart(platform);
        final Map<String, String> account = accounts.get(platform);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account == null) listener.onCancel(platform, action);
            else listener.onComplete(platform, action, new HashMap<>(account));
        });
    }
}
