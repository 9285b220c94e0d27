/*
 * Passes the connection check on to NetUtils.hasNetWorkConnection with the given context.
 */
package com.tortatix.yijie.receiver;

import android.content.Context;

import com.tortatix.yijie.utils.NetUtils;

public class ExampleUtil {

    public static boolean isConnected(Context context) {
        return NetUtils.hasNetWorkConnection(context);
    }
}
