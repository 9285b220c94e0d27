/*
 * Writes info-level messages to logcat, all under the single app tag.
 */
package com.tortatix.yijie.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "yijie";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
