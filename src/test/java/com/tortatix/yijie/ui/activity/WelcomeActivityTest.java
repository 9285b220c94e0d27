/*
 * Follows the app's launch path. WelcomeActivity chooses between the guide, an ad and the main
 * screen, based on the stored versionCode and place, and locates the device when no city is
 * stored. next() waits until AppHost.follow yields the activity that the given one started. The
 * tests cover a first run through three guide pages, and a later run with the ad's countdown, tap,
 * skip and timeout. They also cover a later run that goes straight to main, and one where location
 * fails.
 */
package com.tortatix.yijie.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tortatix.yijie.AppHost;
import com.tortatix.yijie.R;
import com.tortatix.yijie.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.device();
    }

    private static Activity next(Activity from) {
        Activity[] next = new Activity[1];
        // Assigns inside the lambda so the activity found while polling is returned and not lost.
        assertTrue(AppHost.idleUntil(() -> (next[0] = AppHost.follow(from)) != null, 10000));
        return next[0];
    }

    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The shown page is the child whose left equals the current item times the pager
            // width. With width 720, item 2 is the child at left 1440.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        // Fails here instead of returning null, so a missing page is reported at this point and
        // not as a null pointer later.
        throw new AssertionError("no page shown");
    }

    @Test
    public void firstRunLocatesAndGuidanceTapsThroughToMain() {
        // With no versionCode stored, the welcome screen goes to the guide, finishes, and saves
        // the located province, city, area and coordinates.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Activity guidance = next(welcome);
        assertTrue(guidance instanceof GuidanceActivity);
        assertTrue(welcome.isFinishing());
        assertEquals("浙江省杭州市西湖区", "" + SPUtils.get(app, "province", "") + SPUtils.get(app, "city", "") + SPUtils.get(app, "area", ""));
        assertEquals("30.2592,120.13", SPUtils.get(app, "lat", "") + "," + SPUtils.get(app, "lng", ""));

        ViewPager pager = guidance.findViewById(R.id.viewpager);
        for (int page = 0; page < 3; page++) {
            // The 400 ms idle lets the previous page change settle. No tap may start anything
            // until the third page's tap, which leads to main.
            AppHost.idle(400);
            assertEquals(page, pager.getCurrentItem());
            assertNull(shadowOf(guidance).getNextStartedActivity());
            shownPage(pager).performClick();
        }
        assertTrue(next(guidance) instanceof MainActivity);
        assertTrue(guidance.isFinishing());
    }

    @Test
    public void laterRunShowsAdThatCountsDownSkipsOrOpensItsPage() {
        // Storing versionCode 1 makes this a later run, so the ad screen comes next.
        SPUtils.put(app, "versionCode", 1);
        Activity ad = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        assertTrue(ad instanceof ADActivity);
        Intent intent = ad.getIntent();
        String link = intent.getStringExtra("linkUrl");
        assertTrue(link, link.endsWith("/home/activity"));
        // Seeing the skip label reach 2 seconds shows that the countdown is running.
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(ad.findViewById(R.id.skip)).contains("跳过 2秒"), 10000));
        // Tapping the image opens its link in a WebViewActivity of type 广告, whose close button
        // leads to the main screen.
        ad.findViewById(R.id.img).performClick();
        Intent web = shadowOf(ad).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("广告", web.getStringExtra("type"));
        assertEquals(link, web.getStringExtra("url"));
        Activity page = AppHost.launch(web);
        page.findViewById(R.id.iv_close).performClick();
        assertTrue(next(page) instanceof MainActivity);

        // Relaunching with the same intent gives fresh ad screens. One is skipped by a tap; the
        // other waits out the countdown and goes to main by itself.
        Activity skipped = AppHost.launch(intent);
        skipped.findViewById(R.id.skip).performClick();
        assertTrue(next(skipped) instanceof MainActivity);

        Activity waited = AppHost.launch(intent);
        assertTrue(next(waited) instanceof MainActivity);
        assertTrue(waited.isFinishing());
        // Checked after the waited screen's countdown has run, so a timer still running on the
        // skipped screen would have started a second activity by now.
        assertNull("a tap ends the countdown", shadowOf(skipped).getNextStartedActivity());
    }

    @Test
    public void cityWithoutAdOpensMainAndFailedLocationGoesOnToMain() {
        SPUtils.put(app, "versionCode", 1);
        // With this stored place, the welcome screen goes straight to the main screen.
        SPUtils.put(app, "province", "北京市");
        SPUtils.put(app, "city", "北京市");
        SPUtils.put(app, "area", "朝阳区");
        assertTrue(next(Robolectric.buildActivity(WelcomeActivity.class).setup().get()) instanceof MainActivity);

        // An empty city forces a fresh location. With both providers off and no last fix, locating
        // fails.
        SPUtils.put(app, "city", "");
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(lm).setLastKnownLocation(provider, null);
            shadowOf(lm).setProviderEnabled(provider, false);
        }
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The app shows the failure toast with its code, still moves on to main, and leaves the
        // city empty.
        AppHost.idle(1500);
        assertEquals("定位失败：13", ShadowToast.getTextOfLatestToast());
        assertTrue(next(welcome) instanceof MainActivity);
        assertTrue(welcome.isFinishing());
        assertEquals("", SPUtils.get(app, "city", ""));
    }
}
