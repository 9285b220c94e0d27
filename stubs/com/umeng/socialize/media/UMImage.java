// Stand-in for Umeng social SDK (sign-in and share): an image to share, from a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    /**
     * Both arguments are ignored, so the image holds nothing.
     */
    public UMImage(Context context, int resourceId) {
    }
}
