/*
 * Holds one shared, eagerly created registry of activities. addActivity pushes onto a stack, and
 * removeActivity drops the first equal entry while the rest keep their order.
 */
package com.tortatix.yijie.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the stack of open activities.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }
}
