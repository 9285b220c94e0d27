/*
 * Tests the list of collected shops in two cases. A shop collected from its detail screen appears
 * in the list reached from the mine tab and opens that shop again. An empty or refused list shows
 * the placeholder instead. setUp also saves a region through AppHost.savedRegion. click performs a
 * click and then runs the main looper's queued work, so its effects can be asserted on as soon as
 * it returns.
 */
package com.tortatix.yijie.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tortatix.yijie.AppHost;
import com.tortatix.yijie.R;
import com.tortatix.yijie.constants.Constants;
import com.tortatix.yijie.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCollectShopActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.device();
        AppHost.savedRegion();
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shopCollectedInDetailIsListedAndOpens() throws Exception {
        AppHost.loginNewUser();
        ShopDetailActivity shop = AppHost.launch(new Intent(app, ShopDetailActivity.class).putExtra("seller_id", "4"));
        assertTrue(AppHost.idleUntil(() -> shop.shop != null, 10000));
        click(shop.collect_image);
        // The collect icon turning selected is the sign that the collect request succeeded.
        assertTrue(AppHost.idleUntil(() -> shop.collect_image.isSelected(), 10000));

        // A fresh MainActivity is built, so the mine tab loads after the collect has happened.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.mine_layout));
        click(main.findViewById(R.id.collect));
        MyCollectShopActivity list = (MyCollectShopActivity) AppHost.follow(main);
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        assertTrue(AppHost.idleUntil(() -> rv.getAdapter() != null, 10000));
        assertEquals(1, rv.getAdapter().getItemCount());
        // A RecyclerView creates no children until it is measured and laid out. This 480x2000 pass
        // makes row 0 exist for getChildAt.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        String row = AppHost.texts(rv.getChildAt(0));
        // The row text must start with the shop name and hold a distance line such as 1.23km, but
        // not 0.00km, so a real distance was computed.
        assertTrue(row, row.startsWith("鲜果时光") && row.matches("(?s).*\n\\d+\\.\\d\\dkm\n.*") && !row.contains("\n0.00km"));
        click(rv.getChildAt(0));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), next.getComponent().getClassName());
        // The row opens the same shop, identified by its seller_id.
        assertEquals("4", next.getStringExtra("seller_id"));
    }

    @Test
    public void emptyOrRefusedListShowsThePlaceholder() throws Exception {
        AppHost.loginNewUser();
        MyCollectShopActivity empty = AppHost.launch(new Intent(app, MyCollectShopActivity.class));
        // A new user has collected nothing, so the placeholder shows and the list is hidden.
        assertTrue(AppHost.idleUntil(() -> empty.noData.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, empty.recyclerview.getVisibility());

        // An unknown token makes the server refuse the request. The screen still shows the
        // placeholder and adds the expired-login toast.
        SPUtils.put(app, Constants.SP_Token, "no-such-token");
        MyCollectShopActivity refused = AppHost.launch(new Intent(app, MyCollectShopActivity.class));
        assertTrue(AppHost.idleUntil(() -> refused.noData.getVisibility() == View.VISIBLE, 10000));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
