/*
 * Checks the web screen's script bridge, named TuQi. js() calls its methods through reflection, as
 * page script would, and the tests read the URL the WebView was last asked to load. Answers come
 * back as javascript: URLs that call set... functions with the token or the place. The tests cover
 * the help page opened from the main screen, and that bridge answers run on the main thread and
 * stop once the page moves to another site. They also cover how ad and banner pages close.
 */
package com.tortatix.yijie.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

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

import java.lang.reflect.Method;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.device();
        AppHost.login();
    }

    /** Calls a method of the page's "TuQi" bridge object, as the page's script would. */
    private static void js(WebView web, String name, String... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("TuQi");
        // Every argument is a String, so the lookup asks for a method with args.length String
        // parameters. A wrong name or count throws NoSuchMethodException.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(name, types);
        // setAccessible lets invoke succeed even when the bridge class itself is not public.
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
    }

    @Test
    public void helpPageBridgeOpensShopAndAnswersTokenAndPlaces() throws Exception {
        // Stores a chosen place so that getChoseLocation has values to return. lat and lng go in
        // as doubles and come back as '30.25' and '120.13'.
        SPUtils.put(app, "province", "浙江省");
        SPUtils.put(app, "city", "杭州市");
        SPUtils.put(app, "area", "西湖区");
        SPUtils.put(app, "lat", 30.25);
        SPUtils.put(app, "lng", 120.13);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mine_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.help).performClick();
        WebViewActivity page = (WebViewActivity) AppHost.follow(main);
        WebView web = page.web;
        // The help entry on the mine tab loads the help page.
        assertEquals("http://www.shop-service.example/web/app/home/user_use_help", shadowOf(web).getLastLoadedUrl());

        js(web, "jumpShopDetial", "5");
        Intent shop = shadowOf(page).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("5", shop.getStringExtra("seller_id"));
        js(web, "getUserToken");
        // The token answer is posted to the main looper, so the URL is checked only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:setUserToken('" + AppHost.SEED_TOKEN + "')", shadowOf(web).getLastLoadedUrl());
        js(web, "getChoseLocation");
        // This answer arrives without idling, unlike the token answer.
        assertEquals("javascript:setChoseLocation('浙江省','杭州市','西湖区','30.25','120.13')", shadowOf(web).getLastLoadedUrl());
        js(web, "getAmapLocation");
        // The device location lookup finishes later, so the test polls. The values then come from
        // the device location, not from the stored place.
        assertTrue(AppHost.idleUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:setAmapLocation"), 10000));
        assertEquals("javascript:setAmapLocation('浙江省','杭州市','西湖区','30.2592','120.13')", shadowOf(web).getLastLoadedUrl());
        js(web, "showMsg", "领取成功");
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeAnswersOnTheMainThreadAndOnlyTheAppsPages() throws Exception {
        AppHost.savedRegion();
        String about = "http://www.shop-service.example/web/app/home/get_about";
        WebViewActivity page = AppHost.launch(new Intent(app, WebViewActivity.class).putExtra("type", "").putExtra("url", about));
        WebView web = page.web;
        // A call from a worker thread must not touch the WebView right away. Just after the call
        // the last URL is still the page, and the answer shows up only once the main looper runs.
        Executors.newSingleThreadExecutor().submit(() -> {
            js(web, "getChoseLocation");
            return null;
        }).get();
        assertEquals(about, shadowOf(web).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        String place = "javascript:setChoseLocation('浙江省','杭州市','西湖区','30.2592','120.13')";
        assertEquals(place, shadowOf(web).getLastLoadedUrl());

        // Starting a page on another site must cut the bridge off. Token, place and shop calls
        // then load nothing new and start nothing.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://www.other-site.example/ad", null);
        js(web, "getUserToken");
        js(web, "getChoseLocation");
        js(web, "jumpShopDetial", "5");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(place, shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void adPageClosesToTheMainScreen() {
        WebViewActivity ad = AppHost.launch(new Intent(app, WebViewActivity.class).putExtra("type", "广告").putExtra("url", "http://www.app.example/web/app/home/activity"));
        // An ad page hides back and shows close. On back it opens the main screen and finishes.
        assertEquals(View.GONE, ad.ivBack.getVisibility());
        assertEquals(View.VISIBLE, ad.ivClose.getVisibility());
        ad.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());

        // Any other type, here banner2, just finishes on back without starting anything.
        WebViewActivity banner = AppHost.launch(new Intent(app, WebViewActivity.class).putExtra("type", "banner2").putExtra("url", "http://www.app.example/web/app/home/activity"));
        banner.onBackPressed();
        assertTrue(banner.isFinishing());
        assertEquals(null, shadowOf(banner).getNextStartedActivity());
    }
}
