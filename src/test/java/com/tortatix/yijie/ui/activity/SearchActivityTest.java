/*
 * Drives the search screen against the server AppHost starts. Each search types a query, clicks
 * one of the search or sort buttons, and waits for the busy "..." text to clear. It then reads
 * result rows straight from the recycler's view holders. The first test checks goods matching,
 * distance order, sales order and the click into a shop. The second checks empty input and a query
 * with no hits. setUp prepares the server, device and saved region, in that order, before the
 * activity is launched.
 */
package com.tortatix.yijie.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tortatix.yijie.AppHost;
import com.tortatix.yijie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SearchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SearchActivity activity;
    private RecyclerView recycler;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.device();
        AppHost.savedRegion();
        activity = AppHost.launch(new Intent(app, SearchActivity.class));
        recycler = activity.findViewById(R.id.recycler);
    }

    private void search(String input, int button) {
        ((EditText) activity.findViewById(R.id.search_edit)).setText(input);
        activity.findViewById(button).performClick();
        // Fails the test if any text in the window still contains "..." after 10 seconds. A search
        // counts as finished only once that marker is gone, so later reads see the new results.
        assertTrue(AppHost.idleUntil(() -> !AppHost.texts(activity.getWindow().getDecorView()).contains("..."), 10000));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private View row(int i) {
        return recycler.findViewHolderForAdapterPosition(i).itemView;
    }

    private static double km(View row) {
        // Strips the "km" suffix, so a label "1.5km" parses to 1.5. Any other extra text makes
        // parseDouble throw.
        return Double.parseDouble(text(row, R.id.distance_text).replace("km", ""));
    }

    private static int sales(View row) {
        // Strips the "月售 " prefix together with its space, so "月售 120" parses to 120.
        return Integer.parseInt(text(row, R.id.number_volume).replace("月售 ", ""));
    }

    @Test
    public void searchFindsShopsByGoodsAndSortsByDistanceOrVolume() {
        // performClick works on a gone view, so the first search can click the button while it is
        // still hidden. The button must show once a search has run.
        assertEquals(View.GONE, activity.findViewById(R.id.search_button).getVisibility());
        search("虾", R.id.search_button);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_button).getVisibility());
        int n = recycler.getAdapter().getItemCount();
        assertTrue(n >= 2);
        for (int i = 0; i < n; i++) {
            RecyclerView goods = row(i).findViewById(R.id.goods_recycler);
            assertTrue(goods.getVisibility() == View.VISIBLE && goods.getChildCount() > 0);
            for (int g = 0; g < goods.getChildCount(); g++) assertTrue(text(goods.getChildAt(g), R.id.title_goods).contains("虾"));
            // Results from search_button come nearest first: each row's distance is no less than
            // the one above it.
            if (i > 0) assertTrue(km(row(i - 1)) <= km(row(i)));
        }
        String nearest = text(row(0), R.id.title_shop);

        // Running the same query again from the floating volume button must change the top shop
        // and order rows by monthly sales, highest first.
        search("虾", R.id.volume_text_floating);
        assertNotEquals(nearest, text(row(0), R.id.title_shop));
        for (int i = 1; i < recycler.getAdapter().getItemCount(); i++) assertTrue(sales(row(i - 1)) >= sales(row(i)));

        // Clears earlier starts so the next started activity is the one this row click opens.
        shadowOf(app).clearNextStartedActivities();
        row(0).performClick();
        Intent shop = shadowOf(app).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("seller_id"));
    }

    @Test
    public void emptyInputIsRefusedAndNoMatchClearsResults() {
        search("奶茶", R.id.search_button);
        assertEquals(1, recycler.getAdapter().getItemCount());
        // An empty query from the floating distance button is refused with a toast and must leave
        // the earlier single result in place.
        search("", R.id.distance_text_floating);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(1, recycler.getAdapter().getItemCount());
        // A query that nothing matches empties the list rather than keeping the old rows.
        search("没有这种东西", R.id.search_button);
        assertEquals(0, recycler.getAdapter().getItemCount());
    }
}
