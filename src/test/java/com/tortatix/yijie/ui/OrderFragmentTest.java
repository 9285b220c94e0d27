/*
 * Runs MainActivity's order tab against the shop server. A logged-out user sees the login panel.
 * An unpaid order made through the API is paid through WeChat's entry screen until its row shows
 * "等待商家接单", and an order with status 5 offers reorder and rating. Rows are found by order id in
 * the adapter data and bound through a manual measure and layout.
 */
package com.tortatix.yijie.ui;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.openapi.WXPayStandIn;
import com.tortatix.yijie.AppHost;
import com.tortatix.yijie.R;
import com.tortatix.yijie.bean.OrderDetailBean;
import com.tortatix.yijie.http.APIService;
import com.tortatix.yijie.http.BuildApi;
import com.tortatix.yijie.ui.activity.AppraiseActivity;
import com.tortatix.yijie.ui.activity.LoginActivity;
import com.tortatix.yijie.ui.activity.MainActivity;
import com.tortatix.yijie.utils.SPUtils;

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
public class OrderFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        // Every test builds MainActivity, so the server and the device location are set up before
        // each one.
        AppHost.device();
    }

    private MainActivity openOrderTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.order_layout).performClick();
        // The short idle lets work posted by the tab switch run.
        AppHost.idle(300);
        return main;
    }

    private int row(RecyclerView recycler, String orderId) {
        // The adapter is used as a raw BaseQuickAdapter, and its rows are read as
        // OrderDetailBean.DataBean.
        List<OrderDetailBean.DataBean> data = ((BaseQuickAdapter) recycler.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (orderId.equals(data.get(i).getOrder_id())) {
                return i;
            }
        }
        // -1 means the order is not in the list yet; the wait loops treat it as "keep waiting".
        return -1;
    }

    private View rowView(RecyclerView recycler, int position) {
        recycler.scrollToPosition(position);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // scrollToPosition only records the request. The explicit 480 x 4000 measure and layout
        // make the RecyclerView bind that row, so the view holder can be found.
        recycler.layout(0, 0, 480, 4000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void loggedOutUserIsSentToLogin() {
        SPUtils.put(app, "isLogin", false);
        MainActivity main = openOrderTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.loginLayout).getVisibility());
        // Cleared so the check sees only the activity that the login button starts.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unpaidOrderIsPaidAndFinishedOrderIsRated() throws Exception {
        AppHost.login();
        APIService api = BuildApi.getAPIService();
        // The order is set up through the API directly, so the unpaid order exists before the
        // screen loads its list.
        api.changeGoodsNumber(AppHost.SEED_TOKEN, "5", "5001", 0, 2).execute();
        String orderId = api.getOrderPayInfo(AppHost.SEED_TOKEN, "5", "", "", "", "ok").execute().body().getData().getOrder_id();

        MainActivity main = openOrderTab();
        RecyclerView recycler = main.getSupportFragmentManager().findFragmentByTag("order").getView().findViewById(R.id.recycler);
        // The order shows up once the fragment's list request has answered.
        assertTrue(AppHost.idleUntil(() -> row(recycler, orderId) >= 0, 5000));
        View unpaid = rowView(recycler, row(recycler, orderId));
        assertTrue(AppHost.texts(unpaid).contains("待付款"));
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.cancel).getVisibility());

        // Set before the pay tap; the test then waits for an activity start caused by the tap.
        WXPayStandIn.payNextRequest(true);
        shadowOf(app).clearNextStartedActivities();
        unpaid.findViewById(R.id.pay).performClick();
        Intent[] wx = new Intent[1];
        assertTrue(AppHost.idleUntil(() -> (wx[0] = shadowOf(app).getNextStartedActivity()) != null, 5000));
        // Robolectric records started activities without running them, so the started intent is
        // launched by hand.
        AppHost.launch(wx[0]);
        // rowView is called anew on every check, since the list can reload and the order's row can
        // change.
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(rowView(recycler, row(recycler, orderId))).contains("等待商家接单"), 5000));

        List<OrderDetailBean.DataBean> data = ((BaseQuickAdapter) recycler.getAdapter()).getData();
        int done = -1;
        for (int i = 0; i < data.size() && done < 0; i++) {
            // The first row with status 5 and evaluate other than 1 is used; done stays -1 when
            // there is none.
            if (data.get(i).getStatus() == 5 && data.get(i).getEvaluate() != 1) done = i;
        }
        View finished = rowView(recycler, done);
        assertEquals(View.GONE, finished.findViewById(R.id.pay).getVisibility());
        assertEquals(View.VISIBLE, finished.findViewById(R.id.again).getVisibility());
        shadowOf(app).clearNextStartedActivities();
        finished.findViewById(R.id.appraise).performClick();
        // Read straight after the click without idling, so the rating screen has to be started
        // during the click itself.
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(AppraiseActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals(data.get(done).getOrder_id(), rate.getStringExtra("order_id"));
        assertEquals(data.get(done).getTitle(), rate.getStringExtra("name"));
    }
}
