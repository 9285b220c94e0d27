/*
 * Walks the app's startup screen by screen. Each round waits up to 20 s for the current activity
 * to start another, then launches it, and the walk stops at MainActivity. On GuidanceActivity it
 * taps the page in view three times over. Once the main screen shows more than eight lines of
 * text, it prints them and draws the decor view into a bitmap.
 */
package com.tortatix.yijie;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.support.v4.view.ViewPager;

import com.tortatix.yijie.ui.activity.GuidanceActivity;
import com.tortatix.yijie.ui.activity.MainActivity;
import com.tortatix.yijie.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, not a test (surefire's default run leaves it out): starts the shop server
 * stand-in, launches WelcomeActivity as a first-time user on a device in Hangzhou, taps through the
 * guidance pages and ends on the main screen, printing each screen's texts and saving a PNG of the
 * main screen under target/. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1280dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("shop server: " + AppHost.startServer());
        // Set before the first activity is built, so anything it asks of the device while being
        // created is already answered.
        AppHost.device();
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(activity);
        while (!(activity instanceof MainActivity)) {
            Activity current = activity;
            // A one-element array lets the lambda, which may capture only effectively final
            // locals, hand back the launched activity.
            Activity[] next = new Activity[1];
            // The condition launches the next screen as it checks, so each screen is built only
            // once. A timeout stops the walk with the name of the screen that started nothing.
            if (!AppHost.idleUntil(() -> (next[0] = AppHost.follow(current)) != null, 20000)) {
                throw new IllegalStateException("no screen followed " + current.getClass().getSimpleName());
            }
            activity = next[0];
            show(activity);
            if (activity instanceof GuidanceActivity) {
                ViewPager pager = activity.findViewById(R.id.viewpager);
                // Three rounds, each tapping whichever page is in view at that moment.
                for (int page = 0; page < 3; page++) {
                    AppHost.idle(300);
                    View shown = null;
                    for (int i = 0; i < pager.getChildCount() && shown == null; i++) {
                        View child = pager.getChildAt(i);
                        // A ViewPager's children are not kept in page order, so the page in view
                        // is found by its left edge. For example, page 1 of a pager 360 px wide
                        // sits at left 360.
                        if (child.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                            shown = child;
                        }
                    }
                    System.out.println("tap guidance page " + (pager.getCurrentItem() + 1));
                    (shown != null ? shown : pager.getChildAt(pager.getCurrentItem())).performClick();
                }
            }
        }
        View root = activity.getWindow().getDecorView();
        // More than eight text lines is taken as a sign that the main screen's data has arrived.
        // This wait does not fail the run if it times out.
        AppHost.idleUntil(() -> AppHost.texts(root).split("\n").length > 8, 20000);
        // One more second, so late updates make it into the final print and the image.
        AppHost.idle(1000);
        show(activity);
        try {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + png.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("no PNG: native graphics do not run here (" + e + ")");
        }
    }

    private static void show(Activity activity) {
        AppHost.idle(200);
        System.out.println("== " + activity.getClass().getSimpleName());
        System.out.print(AppHost.texts(activity.getWindow().getDecorView()));
    }
}
