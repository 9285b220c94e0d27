/*
 * Drives the address screens under Robolectric against the server AppHost starts before every
 * test. It covers the manager list reached from the mine tab, the add and edit form, the map
 * picker and the list's result mode. Views are found by id and clicked through click, which drains
 * the main looper, and asynchronous loads are awaited with AppHost.idleUntil. The form gets its
 * address only as a result from MapChoseActivity, so pickOnMap hands the map's result back to the
 * form by hand. Tests share the device geocoder shadow and SPUtils preferences, and some override
 * them before launching a screen.
 */
package com.tortatix.yijie.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.DeviceGeocoder;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressActivitiesTest {
    /**
     * Application context used to build intents and to reach the shared geocoder shadow and
     * preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test so every screen has a live server and the device and saved-region
     * state AppHost prepares; tests that need other values overwrite them afterwards.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.device();
        AppHost.savedRegion();
    }

    /**
     * Draining the main looper after the click makes posted work, toasts and started activities
     * visible to the next assertion; an id missing from the layout throws NullPointerException
     * here.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Does not idle the looper, so text watchers run inside setText but anything they post waits
     * for the next click or idle.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Forces a 480 by 2000 measure and layout so row views exist for getChildAt before any frame
     * is drawn; only rows that fit that height become children.
     */
    private static RecyclerView rows(Activity list) {
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        return rv;
    }

    /**
     * Returns -1 while no adapter is attached, so a wait for 0 rows cannot pass before the first
     * load has set an adapter.
     */
    private static int count(Activity list) {
        RecyclerView.Adapter adapter = ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /**
     * Robolectric does not deliver results between these activities, so the map's result code and
     * intent are fed to the form with receiveResult. Saving is only pressed once the map's content
     * view shows a place name.
     */
    private static void pickOnMap(AddAddressActivity add) {
        click(add, R.id.addressLayout);
        Intent toMap = shadowOf(add).getNextStartedActivity();
        MapChoseActivity map = AppHost.launch(toMap);
        AppHost.idleUntil(() -> ((TextView) map.findViewById(R.id.content)).length() > 0, 10000);
        click(map, R.id.save);
        shadowOf(add).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
    }

    @Test
    public void addEditAndDeleteFromTheMineTab() throws Exception {
        AppHost.loginNewUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.mine_layout);
        click(main, R.id.address);
        AddressManagerActivity list = (AddressManagerActivity) AppHost.follow(main);
        // A new user starts with no addresses, so the list must first settle at zero rows.
        assertTrue(AppHost.idleUntil(() -> count(list) == 0, 10000));

        click(list, R.id.add);
        AddAddressActivity add = (AddAddressActivity) AppHost.follow(list);
        pickOnMap(add);
        assertEquals("西湖区文三路", ((TextView) add.findViewById(R.id.addressTitle)).getText().toString());
        assertEquals("100号", ((TextView) add.findViewById(R.id.addressContent)).getText().toString());
        type(add, R.id.name, "李四");
        type(add, R.id.phone, "13911112222");
        type(add, R.id.detailAddress, "3幢");
        // school and gril are toggles whose labels show up in the saved row below.
        click(add, R.id.school);
        click(add, R.id.gril);
        click(add, R.id.commit);
        assertTrue(AppHost.idleUntil(add::isFinishing, 10000));
        assertTrue(AppHost.idleUntil(() -> count(list) == 1, 10000));
        String row = AppHost.texts(rows(list).getChildAt(0));
        // The row text joins, line by line, the tag set by school, the default label, title plus
        // detail line plus the typed detail, the name, the form of address set by gril, and the
        // phone.
        assertTrue(row, row.startsWith("学校\n默认\n西湖区文三路100号3幢\n李四\n女士\n13911112222"));

        // Tapping the row reopens the form in edit mode, where the default switch refuses to turn
        // off for the default address and shows a toast instead.
        rows(list).getChildAt(0).performClick();
        AddAddressActivity edit = (AddAddressActivity) AppHost.follow(list);
        assertEquals("修改地址", ((TextView) edit.findViewById(R.id.title)).getText().toString());
        click(edit, R.id.defLayout);
        assertEquals("当前为默认地址不可取消", ShadowToast.getTextOfLatestToast());
        click(edit, R.id.delete);
        // Deleting finishes the form, and the list reloads back to zero rows.
        assertTrue(AppHost.idleUntil(edit::isFinishing, 10000));
        assertTrue(AppHost.idleUntil(() -> count(list) == 0, 10000));
    }

    @Test
    public void formAndMapRefuseMissingFields() {
        AppHost.login();
        AddAddressActivity plain = AppHost.launch(new Intent(app, AddAddressActivity.class));
        assertEquals("新增地址", ((TextView) plain.findViewById(R.id.title)).getText().toString());
        // A data extra explicitly set to null must give the same empty form as the plain intent
        // above.
        AddAddressActivity add = AppHost.launch(new Intent(app, AddAddressActivity.class).putExtra("data", (java.io.Serializable) null));
        // Commit checks name, then phone, then address and reports only the first one missing, so
        // each filled field moves the toast to the next check.
        click(add, R.id.commit);
        assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());
        type(add, R.id.name, "李四");
        click(add, R.id.commit);
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        type(add, R.id.phone, "13911112222");
        click(add, R.id.commit);
        assertEquals("请选取收货地址", ShadowToast.getTextOfLatestToast());

        // An empty geocoder answer leaves the map with no place, so saving shows the error toast
        // and the result stays RESULT_CANCELED.
        shadowOf(DeviceGeocoder.get(app)).setFromLocation(Collections.emptyList());
        MapChoseActivity map = AppHost.launch(new Intent(app, MapChoseActivity.class));
        AppHost.idle(500);
        click(map, R.id.save);
        assertEquals("选择地点有误， 请移动地图重新选择", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(map).getResultCode());
    }

    @Test
    public void mapWithoutSavedPlaceTakesTipsWithoutPointAndFailedLookupsAndLetsGoOfTheMap() {
        // Empty lat and lng mean there is no saved place, so the map opens without a known point.
        SPUtils.put(app, "lat", "");
        SPUtils.put(app, "lng", "");
        ActivityController<MapChoseActivity> screen = Robolectric.buildActivity(MapChoseActivity.class).setup();
        MapChoseActivity map = screen.get();
        Address stop = new Address(Locale.CHINA);
        stop.setAdminArea("浙江省");
        stop.setLocality("杭州市");
        stop.setFeatureName("公交站");
        // The geocoder tip has no coordinates set, and tapping its row must still work.
        shadowOf(DeviceGeocoder.get(app)).setFromLocation(Collections.singletonList(stop));
        type(map, R.id.searchContent, "公交");
        assertTrue(AppHost.idleUntil(() -> count(map) == 1, 10000));
        rows(map).getChildAt(0).performClick();

        // With the geocoder failing, moving the camera starts a reverse lookup whose failure puts
        // the failure text into the title.
        shadowOf(DeviceGeocoder.get(app)).setErrorMessage("offline");
        map.mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(AppHost.LAT, AppHost.LNG), 18));
        AppHost.idle(300);
        assertEquals("查询地址失败", map.title.getText().toString());
        // After destroy, a camera move with a working geocoder must leave the title as it was,
        // showing the screen no longer reacts to the map.
        screen.pause().stop().destroy();
        shadowOf(DeviceGeocoder.get(app)).setErrorMessage(null);
        map.mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(AppHost.LAT, AppHost.LNG), 17));
        AppHost.idle(300);
        assertEquals("查询地址失败", map.title.getText().toString());
    }

    @Test
    public void listFailureIsShownAndEndsTheLoading() {
        // An expired token makes the list request fail with the login-expired toast, and the
        // loading text must be gone afterwards.
        SPUtils.put(app, Constants.SP_Token, "expired-token");
        AddressManagerActivity list = AppHost.launch(new Intent(app, AddressManagerActivity.class));
        assertTrue(AppHost.idleUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(AppHost.texts(list.getWindow().getDecorView()).contains("正在加载"));
    }

    @Test
    public void resultModeReturnsTheTappedAddress() {
        AppHost.login();
        AddressManagerActivity list = AppHost.launch(new Intent(app, AddressManagerActivity.class).putExtra("type", "result"));
        // Row 1 is tapped, so the seeded user must have more than one address. In result mode the
        // tap finishes the list at once with RESULT_OK, the full address text, and lat as a
        // string.
        assertTrue(AppHost.idleUntil(() -> count(list) > 1, 10000));
        rows(list).getChildAt(1).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent data = shadowOf(list).getResultIntent();
        assertEquals("浙江省杭州市西湖区西溪路556号8楼", data.getStringExtra("address"));
        assertEquals("30.2790", data.getStringExtra("lat"));
    }
}
