/*
 * Tests MainActivity's bottom tabs, its press-back-twice exit, the global broadcasts it listens
 * to, and its offer to switch to the current area. Before each test, a local server is started and
 * a saved location is written with place. The device's position falls in the default area, so only
 * tests that save another area see the switch dialog. start builds the activity and idles 500 so
 * startup work has run before any checks. shown tells which tab fragment is visible by its tag.
 * cityDialog finds the switch dialog by its content view.
 */
package com.tortatix.yijie.ui.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tortatix.yijie.AppHost;
import com.tortatix.yijie.R;
import com.tortatix.yijie.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.device();
        place("西湖区");
    }

    private void place(String area) {
        // Keys and values alternate, so the loop steps by two. lat and lng stay 30.2 and 120.2
        // whatever area is passed.
        String[] kv = {"province", "浙江省", "city", "杭州市", "area", area, "lat", "30.2", "lng", "120.2"};
        for (int i = 0; i < kv.length; i += 2) {
            SPUtils.put(app, kv[i], kv[i + 1]);
        }
    }

    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.idle(500);
        return main;
    }

    private static boolean shown(MainActivity main, String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment must be both found and visible, so a tab that exists but is hidden counts as
        // not shown.
        return f != null && f.isVisible();
    }

    private static Dialog cityDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The first showing dialog with an R.id.content view is taken as the switch dialog;
            // null means none is up.
            if (d.isShowing() && d.findViewById(R.id.content) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchAndBackTwiceExits() {
        MainActivity main = start();
        assertTrue(shown(main, "home"));
        main.findViewById(R.id.order_layout).performClick();
        AppHost.idle(200);
        assertTrue(shown(main, "order") && !shown(main, "home"));
        main.findViewById(R.id.mine_layout).performClick();
        AppHost.idle(200);
        assertTrue(shown(main, "mine") && !shown(main, "order"));
        main.findViewById(R.id.home_layout).performClick();
        AppHost.idle(200);
        assertTrue(shown(main, "home") && !shown(main, "mine"));
        assertNull("same area: no switch dialog", cityDialog());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only warns with a toast.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // After idling 2100, the next press falls outside the exit window and only warns again.
        // The third press comes right after it and does exit.
        AppHost.idle(2100);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse("a late second press only warns again", main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void broadcastsLogOutRefreshOrdersAndCheckForUpdates() {
        // An installed version of 2.1.0 matches the server's, so the update check finds nothing.
        // It is set to 1.0.0 later to make 2.1.0 newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.1.0";
        AppHost.login();
        MainActivity main = start();
        main.findViewById(R.id.order_layout).performClick();
        AppHost.idle(200);
        main.findViewById(R.id.mine_layout).performClick();
        AppHost.idle(300);
        View loginLayout = main.findViewById(R.id.loginLayout);
        TextView name = main.getSupportFragmentManager().findFragmentByTag("mine").getView().findViewById(R.id.name);
        // Waits for the mine tab to replace the logged-out label with a name, which means the user
        // info has loaded.
        assertTrue(AppHost.idleUntil(() -> !"登录/注册".equals(name.getText().toString()), 10000));
        assertEquals(View.GONE, loginLayout.getVisibility());

        // isLogin is cleared first, as a logout would leave it. The ExitLogin broadcast then shows
        // loginLayout again and resets the name label.
        SPUtils.put(app, "isLogin", false);
        app.sendBroadcast(new Intent("GLOBAL_BROADCAST").putExtra("type", "ExitLogin"));
        AppHost.idle(300);
        assertEquals(View.VISIBLE, loginLayout.getVisibility());
        assertEquals("登录/注册", name.getText().toString());

        AppHost.login();
        // After logging in again, RefreshOrder must hide loginLayout without restarting the
        // activity.
        app.sendBroadcast(new Intent("GLOBAL_BROADCAST").putExtra("type", "RefreshOrder"));
        AppHost.idle(300);
        assertEquals(View.GONE, loginLayout.getVisibility());

        // The check made at startup stays silent even though the version is current. Only the
        // check started by the UpdateApp broadcast reports it.
        assertNull("the silent check shows nothing", ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent("GLOBAL_BROADCAST").putExtra("type", "UpdateApp"));
        assertTrue(AppHost.idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.0";
        app.sendBroadcast(new Intent("GLOBAL_BROADCAST").putExtra("type", "UpdateApp"));
        assertTrue(AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
        // The dialog title names the newer server version.
        assertEquals("发现新版本 2.1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void newAreaOffersToSwitchCity() {
        // Saving a different area makes the device's fix differ from it, and that raises the
        // switch dialog.
        place("滨江区");
        MainActivity main = start();
        Dialog dialog = cityDialog();
        assertEquals("是否切换到当前位置：西湖区", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel closes the dialog and keeps the saved area.
        assertEquals("滨江区", SPUtils.get(app, "area", ""));

        // Clears the previous start's dialogs, so cityDialog sees only the new one.
        ShadowDialog.reset();
        main = start();
        cityDialog().findViewById(R.id.right).performClick();
        assertEquals("西湖区", SPUtils.get(app, "area", ""));
        // Confirming with right saves the device's area and its coordinates, overwriting the 30.2
        // and 120.2 that place wrote.
        assertEquals("30.2592,120.13", SPUtils.get(app, "lat", "") + "," + SPUtils.get(app, "lng", ""));
        AppHost.idle(300);
        assertEquals("西湖区", ((TextView) main.findViewById(R.id.title_address_text)).getText().toString());

        place("滨江区");
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are disabled and have no last fix, so no location arrives. No dialog is
        // offered even though the saved area differs.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(lm).setLastKnownLocation(provider, null);
            shadowOf(lm).setProviderEnabled(provider, false);
        }
        ShadowDialog.reset();
        start();
        assertNull("a failed fix offers nothing", cityDialog());
    }
}
