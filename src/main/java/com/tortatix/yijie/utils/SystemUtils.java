/*
 * Reads the app's own package info for its version code and name, tells whether the soft keyboard
 * is open by how much of the root view the visible window frame leaves uncovered, and hides the
 * keyboard from whichever view has focus.
 */
package com.tortatix.yijie.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SystemUtils {

    /**
     * Both version getters go through here; NameNotFoundException is rethrown unchecked, so
     * callers need no throws clause.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    /**
     * The keyboard counts as showing when it covers more than a quarter of the window.
     */
    public static boolean isSHowKeyboard(Context context, View view) {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        int height = view.getRootView().getHeight();
        // Example: a root height of 1920 with a visible frame bottom of 1000 leaves 920 covered,
        // which is more than 480, so the answer is true; a bottom of 1800 leaves 120, so it is
        // false.
        return height - rect.bottom > height / 4;
    }

    public static void closeInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
