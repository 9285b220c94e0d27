/*
 * Exercises the category shop list: the first load for a category, the distance and sales sorts,
 * the brand filter popup, paging on scroll, pull to refresh, and failure paths. The failures come
 * from pointing the yijie.host system property at a closed port or at a small server that answers
 * with a null list. Every action waits until no window text contains "...", which busy treats as
 * the loading state. open sets the activity and recycler fields, so it must run before the other
 * helpers.
 */
package com.tortatix.yijie.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tortatix.yijie.AppHost;
import com.tortatix.yijie.R;
import com.tortatix.yijie.bean.ShopListBean.ShopDetailBean;
import com.tortatix.yijie.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryShopActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;
    private RecyclerView recycler;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.device();
        AppHost.savedRegion();
    }

    private void open(String cateId) {
        activity = AppHost.launch(new Intent(app, CategoryShopActivity.class).putExtra("cate_id", cateId).putExtra("title", "美食"));
        recycler = activity.findViewById(R.id.recycler);
        assertTrue(AppHost.idleUntil(() -> !busy(), 10000));
    }

    @SuppressWarnings("unchecked")
    private List<ShopDetailBean> shops() {
        return new ArrayList<>(((BaseQuickAdapter) recycler.getAdapter()).getData());
    }

    private String names() {
        StringBuilder sb = new StringBuilder();
        for (ShopDetailBean s : shops()) sb.append(s.getName()).append(' ');
        return sb.toString().trim();
    }

    private boolean busy() {
        return AppHost.texts(activity.getWindow().getDecorView()).contains("...");
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        assertTrue(AppHost.idleUntil(() -> !busy(), 10000));
    }

    @Test
    public void categoryShopsSortFilterAndOpenShopOrSearch() {
        open("1");
        assertTrue(AppHost.texts(activity.getWindow().getDecorView()).startsWith("美食\n"));
        // Default order for category 1; the distance sort below swaps the last two shops.
        assertEquals("一街小厨 川味坊 日式拉面屋", names());
        tap(R.id.distance_text);
        assertEquals("一街小厨 日式拉面屋 川味坊", names());
        tap(R.id.volume_text);
        List<ShopDetailBean> volume = shops();
        // Each shop must sell at least as much as the next one, so the sales sort is descending.
        for (int i = 1; i < volume.size(); i++) assertTrue(volume.get(i - 1).getMonth_sale() >= volume.get(i).getMonth_sale());

        activity.findViewById(R.id.filtrate_text).performClick();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        // Choosing brand shop and confirming with go reloads with the filter, which leaves one
        // shop.
        pop.getContentView().findViewById(R.id.brand_shop_layout).performClick();
        pop.getContentView().findViewById(R.id.go_text).performClick();
        assertTrue(AppHost.idleUntil(() -> !busy(), 10000));
        assertEquals("一街小厨", names());

        // Clearing the queue makes the next started activity the one from this tap; seller_id
        // travels as a string.
        shadowOf(app).clearNextStartedActivities();
        recycler.getChildAt(0).performClick();
        assertEquals(shops().get(0).getSeller_id() + "", shadowOf(app).getNextStartedActivity().getStringExtra("seller_id"));
        activity.findViewById(R.id.search_image).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadMoreAppendsNextPageAndPullRefreshReplaces() {
        open("");
        // The first page holds 10 shops. Scrolling far past the end loads the next page, bringing
        // the total to 12 with distinct seller ids, so pages do not overlap.
        assertEquals(10, shops().size());
        recycler.scrollBy(0, 100000);
        assertTrue(AppHost.idleUntil(() -> shops().size() == 12, 10000));
        assertEquals(12, shops().stream().map(ShopDetailBean::getSeller_id).distinct().count());

        SmartRefreshLayout refresh = pull();
        // A refresh replaces the list with the first page again, going from 12 back to 10.
        assertTrue(AppHost.idleUntil(() -> !refresh.isRefreshing() && shops().size() == 10, 10000));
    }

    /**
     * Scrolls to the top first, then sends a drag from y 100 to 540 in 40-pixel steps: DOWN at
     * 100, ten MOVEs, and UP at 540, which is 12 events.
     */
    private SmartRefreshLayout pull() {
        recycler.scrollToPosition(0);
        AppHost.idle(300);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refresh);
        long t = SystemClock.uptimeMillis();
        for (int y = 100; y <= 540; y += 40) {
            int action = y == 100 ? MotionEvent.ACTION_DOWN : y == 540 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
        }
        return refresh;
    }

    @Test
    public void failedLoadMoreIsRetriedAndNullListEndsRefresh() throws Exception {
        open("");
        // Nothing is expected to listen on port 1, so the next page request fails and shows a
        // toast.
        System.setProperty("yijie.host", "http://127.0.0.1:1/");
        recycler.scrollBy(0, 100000);
        assertTrue(AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        // The 12-shop check below depends on startServer pointing the host back at the running
        // server. The list is scrolled up and down again to start the load more a second time.
        AppHost.startServer();
        recycler.scrollBy(0, -300);
        recycler.scrollBy(0, 100000);
        assertTrue(AppHost.idleUntil(() -> shops().size() == 12, 10000));

        // Port 0 lets the system pick a free port, and every path answers state 1 with null data.
        HttpServer nulls = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        nulls.createContext("/", ex -> {
            byte[] b = "{\"state\":1,\"data\":null}".getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        nulls.start();
        System.setProperty("yijie.host", "http://127.0.0.1:" + nulls.getAddress().getPort() + "/");
        SmartRefreshLayout refresh = pull();
        // The refresh must end even though the server sends no list.
        assertTrue(AppHost.idleUntil(() -> !refresh.isRefreshing(), 10000));
        nulls.stop(0);
    }

    @Test
    public void filterClosedWithoutGoKeepsListOnLoadMore() {
        open("");
        activity.findViewById(R.id.filtrate_text).performClick();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        // The brand choice is made but the popup is dismissed without go. The list must still hold
        // the first 10 shops after a scroll to the end.
        pop.getContentView().findViewById(R.id.brand_shop_layout).performClick();
        pop.dismiss();
        recycler.scrollBy(0, 100000);
        AppHost.idle(1500);
        assertEquals(10, shops().size());
    }

    @Test
    public void distanceSortWithoutLocationShowsServerMessageAndKeepsList() {
        // Without a stored location, the distance sort shows the server's message and the list
        // keeps its previous order.
        SPUtils.put(app, "lat", "");
        SPUtils.put(app, "lng", "");
        open("1");
        String before = names();
        tap(R.id.distance_text);
        assertEquals("无法获取您的位置，请开启定位", ShadowToast.getTextOfLatestToast());
        assertEquals(before, names());
    }
}
