/*
 * Sets a static context field once when the process starts, and initialises JPush at the same
 * point.
 */
package com.tortatix.yijie.app;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Keeps the application context for code that has no context of its own.
 */
public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        JPushInterface.init(this);
    }

    /**
     * Returns null if called before onCreate has run, because the field is set only there.
     */
    public static Context getContext() {
        return context;
    }
}
