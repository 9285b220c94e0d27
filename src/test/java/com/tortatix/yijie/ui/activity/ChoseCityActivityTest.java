/*
 * Tests the city picker: the letter index that jumps the city list, choosing a city and searching
 * places there through the device geocoder, saving a picked tip as the new region, relocation, and
 * a failed tip lookup. setUp stores a Hangzhou region with AppHost's coordinates. It also makes
 * the geocoder shadow answer lookups with a single Ningbo place, so searches and relocation land
 * on that place.
 */
package com.tortatix.yijie.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.DeviceGeocoder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jude.rollviewpager.RollPagerView;
import com.tortatix.yijie.AppHost;
import com.tortatix.yijie.R;
import com.tortatix.yijie.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChoseCityActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.device();
        SPUtils.put(app, "province", "浙江省");
        SPUtils.put(app, "city", "杭州市");
        SPUtils.put(app, "area", "西湖区");
        SPUtils.put(app, "lat", "" + AppHost.LAT);
        SPUtils.put(app, "lng", "" + AppHost.LNG);
        Address a = new Address(Locale.CHINA);
        a.setAdminArea("浙江省");
        a.setLocality("宁波市");
        a.setSubLocality("海曙区");
        a.setFeatureName("天一广场");
        a.setAddressLine(0, "浙江省宁波市海曙区中山东路188号");
        a.setLatitude(29.8707);
        a.setLongitude(121.5523);
        shadowOf(DeviceGeocoder.get(app)).setFromLocation(Collections.singletonList(a));
    }

    /**
     * Scrolls first and then lays out, because a 200-pixel-high list only creates holders for the
     * few rows near the scroll position.
     */
    private static View row(RecyclerView recycler, int position) {
        recycler.scrollToPosition(position);
        lay(recycler);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void lay(RecyclerView recycler) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 200);
    }

    /**
     * Down time and event time are the same, and x is fixed at 5, so only y picks the letter.
     */
    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, y, 0));
    }

    /**
     * Linear scan for the first entry whose capital equals the given lowercase letter; it throws
     * IndexOutOfBoundsException when none matches.
     */
    private static int first(ChoseCityActivity c, String capital) {
        int i = 0;
        while (!capital.equals(c.list.get(i).getCapital())) i++;
        return i;
    }

    @Test
    public void tipInAnotherCityIsSavedAndHomeReloadsThere() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView shops = main.findViewById(R.id.recycler);
        ViewPager banners = (ViewPager) ((RollPagerView) main.findViewById(R.id.viewPager1)).getChildAt(0);
        // Home must have loaded shops and banners first, so the later check that both empty out
        // means something.
        assertTrue(AppHost.idleUntil(() -> shops.getAdapter().getItemCount() > 3 && banners.getAdapter().getCount() > 0, 10000));
        main.findViewById(R.id.address_layout).performClick();
        ChoseCityActivity c = (ChoseCityActivity) AppHost.follow(main);
        // Pausing and stopping main leaves it in the background until the restart below.
        controller.pause().stop();
        assertTrue(AppHost.idleUntil(() -> c.recyclerCity.getAdapter() != null, 10000));
        assertEquals("杭州市", c.city.getText().toString());

        // With the index laid out 24 by 260, a touch at y 135 is expected to select N and show it
        // in the centre text.
        c.quickIndexView.layout(0, 0, 24, 260);
        touch(c.quickIndexView, MotionEvent.ACTION_DOWN, 135);
        assertEquals("N", c.centerText.getText().toString());
        // The list jumps so that the first N city is the first visible row and shows the N header.
        int n = first(c, "n");
        lay(c.recyclerCity);
        assertEquals(n, ((LinearLayoutManager) c.recyclerCity.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("N", ((TextView) row(c.recyclerCity, n).findViewById(R.id.word)).getText().toString());
        touch(c.quickIndexView, MotionEvent.ACTION_UP, 135);
        assertEquals(View.GONE, c.centerText.getVisibility());

        while (!"宁波市".equals(c.list.get(n).getName())) n++;
        // Choosing the city sets it as current and starts a search there, whose results appear
        // once the geocoder answers.
        row(c.recyclerCity, n).performClick();
        assertEquals("宁波市", c.city.getText().toString());
        assertTrue(AppHost.idleUntil(() -> c.recyclerSearch.getVisibility() == View.VISIBLE, 10000));
        c.findViewById(R.id.searchMask).performClick();
        assertEquals(View.VISIBLE, c.searchLayout.getVisibility());
        View tip = row(c.recyclerSearch, 0);
        // A tip row shows the feature name, then province, city and district, then an empty line.
        assertEquals("天一广场\n浙江省宁波市海曙区\n", AppHost.texts(tip));
        tip.performClick();
        // Saving the tip writes province, city, area and the Address coordinates to preferences,
        // replacing the Hangzhou values.
        assertTrue(AppHost.idleUntil(c::isFinishing, 10000));
        assertEquals("浙江省宁波市海曙区", "" + SPUtils.get(app, "province", "") + SPUtils.get(app, "city", "") + SPUtils.get(app, "area", ""));
        assertEquals("29.8707,121.5523", SPUtils.get(app, "lat", "") + "," + SPUtils.get(app, "lng", ""));

        // On return, home shows the new district, and both shop and banner lists are expected to
        // be emptied for the new region.
        controller.restart().resume();
        assertEquals("海曙区", ((TextView) main.findViewById(R.id.title_address_text)).getText().toString());
        assertTrue(AppHost.idleUntil(() -> ((BaseQuickAdapter) shops.getAdapter()).getData().isEmpty()
                && banners.getAdapter().getCount() == 0, 10000));
    }

    @Test
    public void searchStaysInTheCityUntilRelocated() {
        ChoseCityActivity c = AppHost.launch(new Intent(app, ChoseCityActivity.class));
        c.editSearch.performClick();
        c.editSearch.setText("天一广场");
        assertEquals(View.VISIBLE, c.clear.getVisibility());
        // The only geocoder result lies outside the current city, so the search is expected to end
        // in the no-data view.
        assertTrue(AppHost.idleUntil(() -> c.noData.getVisibility() == View.VISIBLE, 10000));
        AppHost.idle(50);
        c.clear.performClick();
        assertEquals(View.GONE, c.searchLayout.getVisibility());
        assertEquals(View.GONE, c.clear.getVisibility());

        AppHost.idle(50);
        // Relocating shows the locating text, then takes the city from the geocoder and stops the
        // refresh animation. The same search now lists the tip.
        c.refresh.performClick();
        assertEquals("定位中...", c.city.getText().toString());
        assertTrue(AppHost.idleUntil(() -> c.recyclerSearch.getVisibility() == View.VISIBLE, 10000));
        assertEquals("宁波市", c.city.getText().toString());
        assertNull(c.refresh.getAnimation());
        assertEquals("天一广场\n浙江省宁波市海曙区\n", AppHost.texts(row(c.recyclerSearch, 0)));
    }

    @Test
    public void failedLookupOfATipKeepsTheScreenAndTheRegion() {
        AppHost.device();
        ChoseCityActivity c = AppHost.launch(new Intent(app, ChoseCityActivity.class));
        c.editSearch.setText("文三路");
        assertTrue(AppHost.idleUntil(() -> c.recyclerSearch.getVisibility() == View.VISIBLE, 10000));
        // Making the geocoder fail only after the rows are shown means the tip tap itself fails.
        shadowOf(DeviceGeocoder.get(app)).setErrorMessage("offline");
        row(c.recyclerSearch, 0).performClick();
        AppHost.idle(300);
        // A failed save keeps the screen open, replaces the saving text with the failure text, and
        // leaves the stored city unchanged.
        assertFalse(c.isFinishing());
        String shown = AppHost.texts(c.getWindow().getDecorView());
        assertTrue(shown, shown.contains("保存失败") && !shown.contains("正在保存"));
        assertEquals("杭州市", SPUtils.get(app, "city", ""));
    }
}
