/*
 * Checks the coupon list in two modes. Opened from the mine tab, it only displays the new user's
 * three coupons. Opened with shop_id and money, it shows only coupons usable for that shop and
 * amount, and returns the tapped one. rows waits for the adapter and lays out a 3000-pixel-high
 * list so every row is a child. shown launches a fresh select-mode screen on each call.
 */
package com.tortatix.yijie.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tortatix.yijie.AppHost;
import com.tortatix.yijie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscountActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.device();
        AppHost.loginNewUser();
    }

    private static RecyclerView rows(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        assertTrue(AppHost.idleUntil(() -> rv.getAdapter() != null, 10000));
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 3000);
        return rv;
    }

    /** The texts of the rows shown in select mode for that shop and money (coupons ￥5 full 20, ￥10 full 50 at shops 1,2,6, ￥3 free). */
    private static String shown(String shopId, String money) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscountActivity.class).putExtra("shop_id", shopId).putExtra("money", money);
        return AppHost.texts(rows(AppHost.launch(intent)));
    }

    @Test
    public void mineTabListsCouponsForLookingOnly() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mine_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.discounts).performClick();
        DiscountActivity list = (DiscountActivity) AppHost.follow(main);
        RecyclerView rv = rows(list);
        assertEquals("我的优惠券", list.title.getText().toString());
        assertEquals(3, rv.getAdapter().getItemCount());
        String texts = AppHost.texts(rv);
        // Each row reads amount, threshold, coupon type, scope and the expiry prefix, and a coupon
        // without a threshold says so instead.
        assertTrue(texts, texts.startsWith("￥5\n满20元可用\n全场通用红包\n所有商家通用\n有效期至："));
        assertTrue(texts, texts.contains("￥10\n满50元可用\n指定商家可用\n部分商家通用\n"));
        assertTrue(texts, texts.contains("￥3\n无满减限制\n代金券\n所有商家通用\n"));
        // In view mode a tap does nothing that finishes the screen.
        rv.getChildAt(0).performClick();
        assertFalse(list.isFinishing());
    }

    @Test
    public void selectModeHidesCouponsThatDoNotFitAndReturnsTheTappedOne() {
        // Shop 2 at 49 is below the threshold of 50, while 50 and 50.5 meet it, so the threshold
        // is inclusive and decimal amounts work. Shop 12 is not one of the listed shops, so the
        // ￥10 coupon is hidden even at 60, and 19 is below the ￥5 coupon's 20.
        assertFalse(shown("2", "49").contains("￥10"));
        assertTrue(shown("2", "50").contains("￥10"));
        assertTrue(shown("2", "50.5").contains("￥10"));
        assertFalse(shown("12", "60").contains("￥10"));
        assertFalse(shown("12", "19").contains("￥5"));

        DiscountActivity select = AppHost.launch(new Intent(app, DiscountActivity.class).putExtra("shop_id", "6").putExtra("money", "60"));
        RecyclerView rv = rows(select);
        assertEquals("我的优惠券（可用）", select.title.getText().toString());
        // At shop 6 with 60 all three coupons fit, and row 1 is the ￥10 one. It returns minus as
        // "10" and a numeric id.
        rv.getChildAt(1).performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("10", shadowOf(select).getResultIntent().getStringExtra("minus"));
        assertTrue(shadowOf(select).getResultIntent().getStringExtra("id").matches("\\d+"));
    }
}
