/*
 * Tests the home tab of MainActivity. setUp waits until the first ten shops have loaded and no
 * view shows the busy "..." marker, then clears started activities so each test reads only its
 * own. Helpers read the adapter's shop list, tap sort buttons and wait, check ascending order by a
 * key, and check the next started screen. The tests cover the header, the category grid and
 * navigation, sorting and the filter popup, paging with pull refresh, the filter after load more,
 * and the self-turning banner.
 */
package com.tortatix.yijie.ui.home;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jude.rollviewpager.RollPagerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tortatix.yijie.AppHost;
import com.tortatix.yijie.R;
import com.tortatix.yijie.bean.ShopListBean.ShopDetailBean;
import com.tortatix.yijie.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToDoubleFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private RecyclerView recycler;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.device();
        AppHost.savedRegion();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        recycler = main.getSupportFragmentManager().findFragmentByTag("home").getView().findViewById(R.id.recycler);
        // Ten shops make up the first page; load more later brings the total to twelve.
        assertTrue(AppHost.idleUntil(() -> shops().size() == 10 && !busy(), 10000));
        shadowOf(app).clearNextStartedActivities();
    }

    @SuppressWarnings("unchecked")
    private List<ShopDetailBean> shops() {
        // Copies the adapter data, so each assertion reads a snapshot rather than a list the
        // adapter may change while idling.
        return new ArrayList<>(((BaseQuickAdapter) recycler.getAdapter()).getData());
    }

    private boolean busy() {
        // Any visible text containing "..." means a load is still running.
        return AppHost.texts(main.getWindow().getDecorView()).contains("...");
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        assertTrue(AppHost.idleUntil(() -> !busy(), 10000));
    }

    private void assertOrdered(ToDoubleFunction<ShopDetailBean> key) {
        List<ShopDetailBean> list = shops();
        // The check is not strict, so equal keys in a row pass and ties in distance or sales are
        // allowed.
        for (int i = 1; i < list.size(); i++) assertTrue(key.applyAsDouble(list.get(i - 1)) <= key.applyAsDouble(list.get(i)));
    }

    private Intent started(String screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Compares the full class name under com.tortatix.yijie.ui.activity, so screen is the
        // simple name, such as SearchActivity.
        assertEquals("com.tortatix.yijie.ui.activity." + screen, intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void homeShowsAreaAndOpensCategoryShopSearchAndCity() {
        assertEquals("西湖区", ((TextView) main.findViewById(R.id.title_address_text)).getText().toString());
        RecyclerView grid = main.findViewById(R.id.gridView);
        // There are eight categories; the third opens category 3 titled 饮品.
        assertEquals(8, grid.getAdapter().getItemCount());
        grid.getChildAt(2).performClick();
        Intent category = started("CategoryShopActivity");
        assertEquals("3", category.getStringExtra("cate_id"));
        assertEquals("饮品", category.getStringExtra("title"));

        // Adapter position 1 holds shop 0, so one row comes before the adapter's data.
        ShopDetailBean first = shops().get(0);
        recycler.scrollToPosition(1);
        // scrollToPosition binds the row only after a layout pass, so the test waits for its view
        // holder.
        assertTrue(AppHost.idleUntil(() -> recycler.findViewHolderForAdapterPosition(1) != null, 5000));
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(first.getSeller_id() + "", started("ShopDetailActivity").getStringExtra("seller_id"));

        main.findViewById(R.id.search_layout).performClick();
        started("SearchActivity");
        main.findViewById(R.id.address_layout).performClick();
        started("ChoseCityActivity");
    }

    @Test
    public void sortAndFilterChangeWhatComesBack() {
        int recommended = shops().get(0).getSeller_id();
        tap(R.id.volume_text);
        assertNotEquals(recommended, shops().get(0).getSeller_id());
        // Volume order is highest sales first; negating the key turns that into the ascending
        // check.
        assertOrdered(s -> -s.getMonth_sale());
        tap(R.id.distance_text);
        assertOrdered(ShopDetailBean::getDistance);

        main.findViewById(R.id.filtrate_text).performClick();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        // Confirming the filter with nothing chosen shows a toast and leaves the popup open.
        pop.getContentView().findViewById(R.id.go_text).performClick();
        assertEquals("请选择筛选条件", ShadowToast.getTextOfLatestToast());
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.new_user_layout).performClick();
        pop.getContentView().findViewById(R.id.go_text).performClick();
        assertTrue(AppHost.idleUntil(() -> !busy(), 10000));
        // The new user filter returns fewer than a full page, and every shop has a 新用户立减
        // reduction. The rows stay in distance order from the last sort.
        assertTrue(shops().size() > 0 && shops().size() < 10);
        assertTrue(shops().stream().allMatch(s -> s.getNew_user_reduction().startsWith("新用户立减")));
        assertOrdered(ShopDetailBean::getDistance);
        tap(R.id.volume_text);
        // A sort tap after filtering brings back ten shops, so sorting drops the filter.
        assertEquals(10, shops().size());
    }

    @Test
    public void loadMoreAppendsNextPageAndPullRefreshStartsAgain() {
        // Scrolling far past the end triggers load more, which appends two shops. The distinct-id
        // count shows the second page repeats none of the first.
        recycler.scrollBy(0, 100000);
        assertTrue(AppHost.idleUntil(() -> shops().size() == 12, 10000));
        assertEquals(12, shops().stream().map(ShopDetailBean::getSeller_id).distinct().count());

        recycler.scrollToPosition(0);
        AppHost.idle(300);
        SmartRefreshLayout refresh = main.findViewById(R.id.refresh);
        long t = SystemClock.uptimeMillis();
        // Sends a drag from y 100 to 540 in 40 px steps, all with one time stamp. That is DOWN at
        // 100, ten MOVEs and UP at 540, a 440 px pull.
        for (int y = 100; y <= 540; y += 40) {
            int action = y == 100 ? MotionEvent.ACTION_DOWN : y == 540 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
        }
        assertTrue(refresh.isRefreshing());
        // The refresh reloads page one, so the list goes back to ten; load more then works again
        // from there.
        assertTrue(AppHost.idleUntil(() -> !refresh.isRefreshing() && shops().size() == 10, 10000));
        recycler.scrollBy(0, 100000);
        assertTrue(AppHost.idleUntil(() -> shops().size() == 12, 10000));
    }

    @Test
    public void filterPopupAfterLoadMoreStartsFromPageOne() {
        recycler.scrollBy(0, 100000);
        assertTrue(AppHost.idleUntil(() -> shops().size() == 12, 10000));
        main.findViewById(R.id.filtrate_text_floating).performClick();
        // Opening the floating filter after load more and then dismissing it reloads page one,
        // back to ten shops.
        shadowOf(app).getLatestPopupWindow().dismiss();
        assertTrue(AppHost.idleUntil(() -> shops().size() == 10, 10000));

        recycler.scrollToPosition(0);
        AppHost.idle(300);
        recycler.scrollBy(0, 100000);
        assertTrue(AppHost.idleUntil(() -> shops().size() == 12, 10000));
        // After load more again, applying the new user filter must give a filtered page one, not
        // filtered rows appended to the twelve already shown.
        main.findViewById(R.id.filtrate_text_floating).performClick();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.new_user_layout).performClick();
        pop.getContentView().findViewById(R.id.go_text).performClick();
        assertTrue(AppHost.idleUntil(() -> !busy() && shops().size() < 10, 10000));
        assertTrue(shops().size() > 0 && shops().stream().allMatch(s -> s.getNew_user_reduction().startsWith("新用户立减")));
    }

    @Test
    public void bannerTurnsByItselfAndOpensWebOrShop() {
        // The first child of the RollPagerView is the ViewPager it turns.
        ViewPager pager = (ViewPager) ((RollPagerView) main.findViewById(R.id.viewPager1)).getChildAt(0);
        int start = pager.getCurrentItem();
        page(pager).performClick();
        // The first banner opens a web page ending in home/activity; the pager then turns by
        // itself to the next item.
        assertTrue(started("WebViewActivity").getStringExtra("url").endsWith("home/activity"));
        assertTrue(AppHost.idleUntil(() -> pager.getCurrentItem() == start + 1, 10000));
        AppHost.idle(500);
        // Robolectric draws no frames, and a frame is what runs the pager's page turn to its end
        pager.computeScroll();
        pager.computeScroll();
        page(pager).performClick();
        // The second banner opens shop 2.
        assertEquals("2", started("ShopDetailActivity").getStringExtra("seller_id"));
    }

    private static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page in view is the child whose left equals the pager's scroll offset.
            // Mid-scroll no child matches, and null comes back.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        return null;
    }
}
