/*
 * Checks two map screens against the local server: the courier map opened from a delivering
 * order's detail, and the shop position opened from a shop's detail tab. markers filters the map's
 * on-screen markers by the icon resource they were drawn with, so the tests can count and locate
 * the shop, courier and own-position markers separately. ShopServer.passTime moves the server's
 * order timeline forward, which changes the courier position the map reports.
 */
package com.tortatix.yijie.ui.activity;

import android.app.Application;
import android.content.Intent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.tortatix.stubserver.ShopServer;
import com.tortatix.yijie.AppHost;
import com.tortatix.yijie.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The courier map (AmapPositionActivity) and the shop position (PositionDisplayActivity). */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.device();
    }

    private static List<LatLng> markers(AMap map, int icon) {
        List<LatLng> out = new ArrayList<>();
        for (Marker m : map.getMapScreenMarkers()) {
            // Matching is by icon resource id, so every marker sharing an icon lands in the same
            // list.
            if (m.getOptions().getIcon().getResourceId() == icon) out.add(m.getPosition());
        }
        return out;
    }

    @Test
    public void courierMarkerFollowsTheCourier() throws Exception {
        String id = OrderDetailActivityTest.order(AppHost.loginNewUser(), "1", "1001", true);
        // 200 of server time takes the paid order to delivery, which is when the detail screen
        // shows the courier location button.
        ShopServer.passTime(200);
        OrderDetailActivity detail = OrderDetailActivityTest.open(id);
        detail.psLocation.performClick();
        // The map screen is built from the intent the detail screen started, so it gets the same
        // extras a real tap would.
        ActivityController<AmapPositionActivity> screen = Robolectric.buildActivity(AmapPositionActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        AmapPositionActivity a = screen.get();
        AMap map = a.mMapView.getMap();
        assertEquals(1, markers(map, R.drawable.shop).size());
        // The shop marker is there right after setup. The courier and own-position markers appear
        // only after further work, so the test waits for them.
        assertTrue(AppHost.idleUntil(() -> markers(map, R.drawable.express).size() == 1 && markers(map, R.drawable.my_location).size() == 1, 10000));
        LatLng first = markers(map, R.drawable.express).get(0);
        assertEquals(AppHost.LAT, markers(map, R.drawable.my_location).get(0).latitude, 1e-9);

        ShopServer.passTime(300);
        // After more server time, the courier marker must move north by more than 0.001 degrees of
        // latitude.
        assertTrue(AppHost.idleUntil(() -> markers(map, R.drawable.express).get(0).latitude > first.latitude + 0.001, 12000));
        assertEquals(1, markers(map, R.drawable.express).size());
        // The marker moves instead of being duplicated, and the camera stays centred on it.
        assertEquals(markers(map, R.drawable.express).get(0).latitude, map.getCameraPosition().target.latitude, 1e-9);

        // Once the screen is destroyed, further server time and 6000 of idling must leave the
        // marker where it was, so updates stop with the screen.
        screen.pause().stop().destroy();
        AppHost.idle(500);
        LatLng last = markers(map, R.drawable.express).get(0);
        ShopServer.passTime(300);
        AppHost.idle(6000);
        assertEquals(last.latitude, markers(map, R.drawable.express).get(0).latitude, 1e-9);
    }

    @Test
    public void shopPositionIsMarkedAndCentred() {
        ShopDetailActivity s = AppHost.launch(new Intent(app, ShopDetailActivity.class).putExtra("seller_id", "3"));
        assertTrue(AppHost.idleUntil(() -> s.shop != null, 10000));
        s.findViewById(R.id.shop_tab_layout).performClick();
        AppHost.idle(50);
        s.findViewById(R.id.map_image).performClick();
        PositionDisplayActivity p = (PositionDisplayActivity) AppHost.follow(s);
        AMap map = p.mapView.getMap();
        // The expected position is parsed from the lat and lng strings of the shop that
        // ShopDetailActivity loaded.
        LatLng shop = new LatLng(Double.parseDouble(s.shop.getLat()), Double.parseDouble(s.shop.getLng()));
        assertEquals(1, map.getMapScreenMarkers().size());
        assertEquals(shop.latitude, markers(map, R.drawable.shop).get(0).latitude, 1e-9);
        assertEquals(shop.longitude, map.getCameraPosition().target.longitude, 1e-9);
        // The screen shows exactly one marker and opens at zoom 12.
        assertEquals(12f, map.getCameraPosition().zoom, 0);
    }
}
