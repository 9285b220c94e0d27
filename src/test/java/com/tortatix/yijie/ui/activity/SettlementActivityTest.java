/*
 * Exercises the checkout screen for shop 2. Before it opens, setUp creates a user, saves an
 * address for them and puts one item in their server cart. open() waits for the final price to
 * load, then checks that tipText is hidden and that the address shows. next() polls for the next
 * started activity. The tests cover paying through WXPayStandIn, an order placed with aliPay, and
 * choosing a coupon, checking where the screen goes afterwards or what the price becomes.
 */
package com.tortatix.yijie.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.WXPayStandIn;
import com.tortatix.yijie.AppHost;
import com.tortatix.yijie.R;
import com.tortatix.yijie.http.BuildApi;
import com.tortatix.yijie.http.MyCallBack;
import com.tortatix.yijie.http.RequestApi;
import com.tortatix.yijie.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettlementActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A new user with one address puts one 2001 (￥35, above the shop's ￥30 minimum) in the cart and opens the settlement. */
    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        String token = AppHost.loginNewUser();
        // The address is saved through the API before the settlement opens, so open() can find its
        // street on screen.
        BuildApi.getAPIService().editAddress(token, "", "30.2790", "120.1200", "王先生", "13900001111",
                "浙江省杭州市西湖区", "文一路", "1号", "家", "先生", "1").execute();
        boolean[] done = new boolean[1];
        // The test waits for the server to confirm the cart change. done is a one-element array
        // because the callback can only capture effectively final variables.
        RequestApi.changeCartNumber(0, token, "2", "2001", 0, 1, new MyCallBack() {
            public void onFail(int code, String msg) { }
            public void onSuccess(int code, Object data) { done[0] = true; }
            public void onSuccessList(int code, List list) { }
        });
        assertTrue(AppHost.idleUntil(() -> done[0], 10000));
    }

    private SettlementActivity open() {
        SettlementActivity a = AppHost.launch(new Intent(app, SettlementActivity.class).putExtra("seller_id", "2"));
        assertTrue(AppHost.idleUntil(() -> a.finalPriceText.getText().length() > 0, 15000));
        assertEquals(View.GONE, a.tipText.getVisibility());
        assertTrue(a.address.getText().toString().contains("文一路"));
        return a;
    }

    private Intent next(Activity a) {
        Intent[] next = new Intent[1];
        // Assigns inside the lambda so that the intent found by the poll is the one returned.
        // getNextStartedActivity removes the intent, so a second call would lose it.
        assertTrue(AppHost.idleUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, 15000));
        return next[0];
    }

    @Test
    public void wechatPaidOrderIsConfirmedAndShown() {
        SettlementActivity a = open();
        // Called with true before commit, so the pay flow that follows takes the path this test
        // expects.
        WXPayStandIn.payNextRequest(true);
        a.commit.performClick();
        Intent wx = next(a);
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        // Building the entry activity from the intent delivers the payment result. The settlement
        // must then open the order detail with its own orderId, finish, and send a RefreshOrder
        // broadcast.
        Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup();
        Intent order = next(a);
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(a.orderId, order.getStringExtra("id"));
        assertTrue(a.isFinishing());
        boolean refreshed = false;
        // Any broadcast whose type is RefreshOrder counts; other broadcasts are ignored.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            refreshed |= "RefreshOrder".equals(i.getStringExtra("type"));
        }
        assertTrue(refreshed);
    }

    @Test
    public void unpaidAlipayOrderStillEndsOnTheOrder() {
        SettlementActivity a = open();
        a.aliPay.performClick();
        // Idles so that the payment choice is applied before commit.
        shadowOf(Looper.getMainLooper()).idle();
        a.commit.performClick();
        Intent order = next(a);
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        // The order detail opens even though nothing was paid. The order info handed to PayTask
        // must begin with this order's id as out_trade_no, with more fields after the '&'.
        assertTrue(PayTask.lastOrderInfo().startsWith("out_trade_no=" + a.orderId + "&"));
    }

    @Test
    public void chosenCouponLowersTheFinalPrice() {
        SettlementActivity a = open();
        String before = a.finalPriceText.getText().toString();
        a.discountLayout.performClick();
        Intent pick = next(a);
        assertEquals("2", pick.getStringExtra("shop_id"));
        // The test launches the coupon screen itself and hands its result code and intent back
        // through receiveResult.
        DiscountActivity coupons = AppHost.launch(pick);
        RecyclerView list = coupons.findViewById(R.id.recyclerView);
        assertTrue(AppHost.idleUntil(() -> list.getChildCount() > 0, 10000));
        list.getChildAt(0).findViewById(R.id.all).performClick();
        shadowOf(a).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertTrue(AppHost.idleUntil(() -> !before.equals(a.finalPriceText.getText().toString()), 10000));
        double minus = Double.parseDouble(shadowOf(coupons).getResultIntent().getStringExtra("minus"));
        // Both labels are cut down to digits and dots, so ￥35.0 becomes 35.0. A coupon with minus
        // 5 must then leave 30.0, within 0.001.
        assertEquals(Double.parseDouble(before.replaceAll("[^0-9.]", "")) - minus,
                Double.parseDouble(a.finalPriceText.getText().toString().replaceAll("[^0-9.]", "")), 0.001);
    }
}
