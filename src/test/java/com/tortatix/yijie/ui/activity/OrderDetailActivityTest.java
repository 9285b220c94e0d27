/*
 * Tests the order detail screen for orders placed straight through the API: one being delivered,
 * an unpaid one that can be cancelled, a paid one waiting for a rider, and an id the server does
 * not know. order and open are also used by MapScreensTest. order saves an address, puts two of
 * one goods item in the cart, creates the order and, if asked, reports payment. open launches the
 * detail screen and waits until its order number is filled. ShopServer.passTime then moves paid
 * orders along the server's timeline.
 */
package com.tortatix.yijie.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tortatix.stubserver.ShopServer;
import com.tortatix.yijie.AppHost;
import com.tortatix.yijie.R;
import com.tortatix.yijie.http.APIService;
import com.tortatix.yijie.http.BuildApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.device();
    }

    /** Places an order of the logged-in user for one goods item; paid orders go on along the server's timeline. */
    static String order(String token, String seller, String goods, boolean paid) throws Exception {
        APIService api = BuildApi.getAPIService();
        // An address is saved first so the order has somewhere to deliver.
        api.editAddress(token, "", "30.2721", "120.1335", "李女士", "13700001234", "浙江省杭州市西湖区", "文一路", "1号", "家", "女士", "1").execute();
        // The count goes from 0 to 2, which the detail list later shows as x2.
        api.changeGoodsNumber(token, seller, goods, 0, 2).execute();
        String id = api.getOrderPayInfo(token, seller, "", "", "", "ok").execute().body().getData().getOrder_id();
        // Without this callback the order stays unpaid, as cancelIsOfferedOnlyUntilTheShopAccepts
        // relies on. With it, the detail shows WeChat as the payment type.
        if (paid) api.getPayCallBack(id, "wxpay").execute();
        return id;
    }

    static OrderDetailActivity open(String id) {
        OrderDetailActivity a = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("id", id));
        // orderNum is filled only when the detail has loaded, so non-empty text means the request
        // returned.
        assertTrue(AppHost.idleUntil(() -> a.orderNum.getText().length() > 0, 10000));
        return a;
    }

    @Test
    public void deliveringOrderShowsCourierAndLinksToDialerAndShop() throws Exception {
        String id = order(AppHost.loginNewUser(), "1", "1001", true);
        // 200 of server time takes the order to picked-up-and-delivering.
        ShopServer.passTime(200);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.order_layout).performClick();
        AppHost.idle(300);
        RecyclerView recycler = main.getSupportFragmentManager().findFragmentByTag("order").getView().findViewById(R.id.recycler);
        assertTrue(AppHost.idleUntil(() -> recycler.getAdapter().getItemCount() > 0, 10000));
        // The list is measured and laid out so that row 0 exists to click.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        recycler.getChildAt(0).performClick();
        OrderDetailActivity a = (OrderDetailActivity) AppHost.follow(main);
        assertTrue(AppHost.idleUntil(() -> a.orderNum.getText().length() > 0, 10000));

        assertEquals(id, a.orderNum.getText().toString());
        assertEquals("详情（已取货，正在配送）", a.title.getText().toString());
        assertEquals(View.GONE, a.cancel.getVisibility());
        assertTrue(AppHost.texts(a.recyclerView).contains("x2"));
        // These are seller 1's figures from the server: a first-order reduction of 10, no shop
        // reduction shown, and 39 paid.
        assertEquals("10", a.firstMinus.getText().toString());
        assertEquals(View.GONE, a.shopMinusLayout.getVisibility());
        assertEquals("39", a.realPay.getText().toString());
        assertEquals("微信支付", a.payType.getText().toString());
        assertEquals(View.VISIBLE, a.psLocation.getVisibility());

        a.psPhone.performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The server may assign either of two couriers, so the expected dial number is chosen from
        // the courier name shown.
        assertEquals("tel:" + ("李师傅".equals(a.psName.getText().toString()) ? "13900001111" : "13900002222"), dial.getDataString());
        AppHost.idle(50);
        // Tapping the header opens the order's shop with seller_id 1.
        a.head.performClick();
        Intent shop = shadowOf(app).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("seller_id"));
    }

    @Test
    public void cancelIsOfferedOnlyUntilTheShopAccepts() throws Exception {
        String token = AppHost.loginNewUser();
        String unpaid = order(token, "1", "1002", false);
        OrderDetailActivity a = open(unpaid);
        assertEquals("详情（待付款）", a.title.getText().toString());
        assertEquals("等待支付", a.payType.getText().toString());
        // Cancelling an unpaid order finishes the screen and broadcasts RefreshOrder, so the
        // orders list reloads.
        a.cancel.performClick();
        assertTrue(AppHost.idleUntil(a::isFinishing, 10000));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("RefreshOrder", sent.get(sent.size() - 1).getStringExtra("type"));
        // Reopened, the order shows the cancelled title and no cancel button.
        OrderDetailActivity cancelled = open(unpaid);
        assertEquals("详情（订单已取消）", cancelled.title.getText().toString());
        assertEquals(View.GONE, cancelled.cancel.getVisibility());

        // Seller 2's paid order is waiting for a rider. It already hides cancel and shows no
        // courier section.
        OrderDetailActivity riderShop = open(order(token, "2", "2001", true));
        assertEquals("详情（等待骑手接单）", riderShop.title.getText().toString());
        assertEquals(View.GONE, riderShop.cancel.getVisibility());
        assertEquals(View.GONE, riderShop.psLayout.getVisibility());

        // Id 0 is unknown to the server, which produces the not-found toast.
        AppHost.launch(new Intent(app, OrderDetailActivity.class).putExtra("id", "0"));
        assertTrue(AppHost.idleUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}
