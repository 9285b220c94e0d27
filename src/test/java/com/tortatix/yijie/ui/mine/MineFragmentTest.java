/*
 * Robolectric tests of the mine tab inside MainActivity, once logged out and once logged in. Each
 * test builds a MainActivity, clicks the mine_layout tab and waits with AppHost, then checks three
 * things: the header views, the SPUtils keys SP_USER_HEAD_STRING and SP_USER_NAME, and which
 * activity each entry click starts. The opens helper empties the application's record of started
 * intents before every click, so each check reads only that click's intent. Answers that come
 * later are awaited with AppHost.idleUntil, with a limit of 10000, rather than with a fixed idle.
 */
package com.tortatix.yijie.ui.mine;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import com.tortatix.yijie.AppHost;
import com.tortatix.yijie.R;
import com.tortatix.yijie.ui.activity.AddressManagerActivity;
import com.tortatix.yijie.ui.activity.DiscountActivity;
import com.tortatix.yijie.ui.activity.LoginActivity;
import com.tortatix.yijie.ui.activity.MainActivity;
import com.tortatix.yijie.ui.activity.MessageActivity;
import com.tortatix.yijie.ui.activity.MyCollectShopActivity;
import com.tortatix.yijie.ui.activity.RecomendActivity;
import com.tortatix.yijie.ui.activity.SettingActivity;
import com.tortatix.yijie.ui.activity.WebViewActivity;
import com.tortatix.yijie.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /**
     * The Robolectric application: its shadow records the activities that clicks start, and it is
     * the context every SPUtils read and write goes through.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each test has called startServer and device before it builds an
     * activity.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.device();
    }

    /**
     * Each call builds a new MainActivity through its full setup lifecycle and switches it to the
     * mine tab. A second call therefore reopens the tab from scratch instead of reusing the first
     * activity.
     */
    private MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mine_layout).performClick();
        AppHost.idle(300);
        return main;
    }

    /**
     * Gives the class name of the activity that the click on id started, or null when it started
     * none. Clearing first keeps an intent left by an earlier click from being read as this
     * click's.
     */
    private String opens(MainActivity main, int id) {
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(id).performClick();
        AppHost.idle(50);
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Without a login, every entry and the name itself lead to LoginActivity and the header
     * background stays hidden. Only help opens its WebViewActivity directly.
     */
    @Test
    public void loggedOutEntriesAskForLogin() {
        MainActivity main = mineTab();
        assertEquals("登录/注册", ((TextView) main.findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.headBg).getVisibility());
        for (int id : new int[]{R.id.address, R.id.discounts, R.id.collect, R.id.message, R.id.recomend, R.id.setting, R.id.name}) {
            assertEquals(LoginActivity.class.getName(), opens(main, id));
        }
        assertEquals(WebViewActivity.class.getName(), opens(main, R.id.help));
    }

    /**
     * Reopening the tab with the cached avatar cleared must still show the name and must fill the
     * avatar cache again.
     */
    @Test
    public void aMissingAvatarIsLoadedAgainAndTheNameShown() {
        AppHost.login();
        mineTab();
        // The first visit has to cache the avatar before the test clears it; otherwise the final
        // check would prove nothing.
        assertTrue(AppHost.idleUntil(() -> !((String) SPUtils.get(app, "SP_USER_HEAD_STRING", "")).isEmpty(), 10000));
        // the avatar failed to load: its URL and the name are cached, its image is not
        SPUtils.put(app, "SP_USER_HEAD_STRING", "");
        // A second activity, so the tab starts again and reads the cleared cache.
        TextView name = mineTab().findViewById(R.id.name);
        assertTrue(AppHost.idleUntil(() -> "一街用户".equals(name.getText().toString()), 10000));
        assertTrue(AppHost.idleUntil(() -> !((String) SPUtils.get(app, "SP_USER_HEAD_STRING", "")).isEmpty(), 10000));
    }

    @Test
    public void userInfoAnsweredAfterTheViewIsGoneIsDropped() {
        AppHost.login();
        // Kept as a controller, unlike in mineTab, so the test can drive the activity to the end
        // of its life.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.mine_layout).performClick();
        // the tab opens and asks for the user; the answer waits on the UI thread until the tab is gone
        main.get().getSupportFragmentManager().executePendingTransactions();
        main.pause().stop().destroy();
        AppHost.idle(2000);
        // The default empty text proves that the late answer wrote nothing to SP_USER_NAME.
        assertEquals("", SPUtils.get(app, "SP_USER_NAME", ""));
    }

    @Test
    public void loggedInHeaderEntriesAndUpdate() {
        AppHost.login();
        MainActivity main = mineTab();
        TextView name = main.findViewById(R.id.name);
        assertTrue(AppHost.idleUntil(() -> "一街用户".equals(name.getText().toString()), 10000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.headBg).getVisibility());
        assertTrue(AppHost.idleUntil(() -> !((String) SPUtils.get(app, "SP_USER_HEAD_STRING", "")).isEmpty(), 10000));

        // ids and screens are parallel arrays, so ids[i] must open screens[i]: head and setting
        // both expect SettingActivity, and about expects WebViewActivity. Change both arrays
        // together.
        int[] ids = {R.id.address, R.id.discounts, R.id.collect, R.id.message, R.id.recomend, R.id.setting, R.id.head, R.id.about};
        Class<?>[] screens = {AddressManagerActivity.class, DiscountActivity.class, MyCollectShopActivity.class, MessageActivity.class,
                RecomendActivity.class, SettingActivity.class, SettingActivity.class, WebViewActivity.class};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(screens[i].getName(), opens(main, ids[i]));
        }

        // ShadowAlertDialog keeps the latest dialog across the run, so the reset stops an earlier
        // dialog from passing the wait below.
        ShadowAlertDialog.reset();
        main.findViewById(R.id.update).performClick();
        // The update check answers later, so the test waits for a dialog instead of reading one
        // straight after the click.
        assertTrue(AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 2.1.0", shadowOf(dialog).getTitle().toString());
    }
}
