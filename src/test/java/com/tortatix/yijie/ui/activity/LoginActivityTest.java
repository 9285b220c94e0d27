/*
 * Drives the login screen against the server that setUp starts, covering three flows:
 * phone-and-code sign-in, the send-code countdowns, and QQ sign-in of an account the server does
 * not know. Each test reaches the screen through the orders tab or AppHost.launch and fills fields
 * with type. Results are read from toasts, the started-activity queue, SPUtils preferences and the
 * server's own API. freshPhone gives every run new phone numbers, so accounts from earlier runs
 * never match. tearDown puts the QQ account back to nulls, which is the state the QQ test's first
 * click depends on.
 */
package com.tortatix.yijie.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.tortatix.yijie.AppHost;
import com.tortatix.yijie.R;
import com.tortatix.yijie.http.BuildApi;
import com.tortatix.yijie.utils.SPUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.device();
    }

    @After
    public void tearDown() {
        // With no QQ account set, the next QQ click is refused, as the first assertion of
        // qqSignInOfAnUnknownAccountBindsAPhone expects, so this test's uid must not leak into
        // later tests.
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, null, null, null);
    }

    private static String freshPhone() {
        // Makes an 11-digit number from 136 and the last eight decimal digits of System.nanoTime,
        // zero-padded. For example, a nanoTime ending in 00042317 gives 13600042317.
        return "136" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    private static String toastAfterClick(Activity a, int id) {
        // Clears the toast record first, so the text returned belongs to this click and not to an
        // earlier toast. The result is null if the click shows none.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        AppHost.idle(50);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The orders tab of a logged-out user, and the login screen its login button opens. */
    private LoginActivity loginFromOrdersTab(MainActivity main) {
        main.findViewById(R.id.order_layout).performClick();
        AppHost.idle(300);
        // The login button is clicked only after the orders tab has been selected and idled.
        main.findViewById(R.id.login).performClick();
        // The cast fails if main started anything other than LoginActivity.
        return (LoginActivity) AppHost.follow(main);
    }

    private boolean ordersShown(MainActivity main) {
        // The orders tab hides loginLayout once a user is logged in, so GONE within the limit
        // shows the login reached MainActivity.
        return AppHost.idleUntil(() -> main.findViewById(R.id.loginLayout).getVisibility() == View.GONE, 10000);
    }

    @Test
    public void phoneAndCodeLogIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = loginFromOrdersTab(main);
        // Drops LoginActivity's own start, so the next read returns the page opened by the
        // agreement link.
        shadowOf(app).clearNextStartedActivities();
        login.findViewById(R.id.agree).performClick();
        AppHost.idle(50);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("get_agreement"));
        // With the phone field still empty, send only shows the phone prompt.
        assertEquals("请输入手机号", toastAfterClick(login, R.id.send));
        String phone = freshPhone();
        type(login, R.id.phone, phone);
        login.findViewById(R.id.send).performClick();
        // The server keeps the code it sent for each phone, so waiting for it proves the request
        // went out.
        assertTrue(AppHost.idleUntil(() -> AppHost.sentCode(phone) != null, 10000));
        TextView send = login.findViewById(R.id.send);
        // Once the send succeeds, the button shows a countdown and stops taking clicks.
        assertTrue(AppHost.idleUntil(() -> send.getText().toString().endsWith("秒后重发"), 10000));
        assertFalse(send.isClickable());

        View commit = login.findViewById(R.id.commit);
        // A five-character code leaves commit disabled; the six-character code below enables it.
        type(login, R.id.code, "12345");
        assertFalse(commit.isClickable());
        String code = AppHost.sentCode(phone);
        // Makes a wrong six-character code by changing only the last character. A sent 482910
        // becomes 482911, and 482917 becomes 482910.
        type(login, R.id.code, code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        assertTrue(commit.isClickable());
        commit.performClick();
        assertTrue(AppHost.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A rejected code must leave isLogin false.
        assertFalse((Boolean) SPUtils.get(app, "isLogin", false));

        type(login, R.id.code, code);
        commit.performClick();
        // Success finishes LoginActivity and saves a token, and the server's user for that token
        // is checked. Its default name is a fixed prefix plus the last four digits, so 13600042317
        // gives the prefix plus 2317.
        assertTrue(AppHost.idleUntil(login::isFinishing, 10000));
        String token = (String) SPUtils.get(app, "token", "");
        assertEquals("用户" + phone.substring(7), BuildApi.getAPIService().getUserInfo(token).execute().body().getData().getName());
        // Login also stores a push alias starting with user_.
        assertTrue(app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getString("alias", "").startsWith("user_"));
        assertTrue(ordersShown(main));
    }

    @Test
    public void countdownsGiveTheSendButtonsBackOnTheUiThread() throws Exception {
        // Both screens that own a send-code countdown are launched, so one sleep tests them
        // together.
        LoginActivity login = AppHost.launch(new Intent(app, LoginActivity.class));
        LinkPhoneActivity link = AppHost.launch(new Intent(app, LinkPhoneActivity.class));
        TextView[] sends = {login.findViewById(R.id.send), link.findViewById(R.id.btn_massage)};
        type(login, R.id.phone, freshPhone());
        type(link, R.id.et_phone, freshPhone());
        for (TextView send : sends) {
            send.performClick();
            AppHost.idle(50);
            assertFalse(send.isClickable());
        }
        // all 61 ticks pass while the UI thread runs nothing
        Thread.sleep(63000);
        for (TextView send : sends) {
            assertFalse(send.isClickable());
        }
        for (TextView send : sends) {
            // Only after the looper runs do the buttons come back clickable with their original
            // label.
            assertTrue(AppHost.idleUntil(() -> send.isClickable() && "发送验证码".equals(send.getText().toString()), 10000));
        }
    }

    @Test
    public void qqSignInOfAnUnknownAccountBindsAPhone() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = loginFromOrdersTab(main);
        // With the null account left by tearDown, QQ sign-in reports that authorisation was
        // cancelled.
        assertEquals("授权取消", toastAfterClick(login, R.id.qq));

        // A nanoTime-based uid is new to the server, and that is what sends login on to
        // LinkPhoneActivity.
        String uid = "qq-" + System.nanoTime();
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, uid, "QQ小王", "http://qq.example/head.png");
        login.findViewById(R.id.qq).performClick();
        assertTrue(AppHost.idleUntil(login::isFinishing, 10000));
        LinkPhoneActivity link = (LinkPhoneActivity) AppHost.follow(login);

        String phone = freshPhone();
        type(link, R.id.et_phone, phone);
        link.findViewById(R.id.btn_massage).performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.sentCode(phone) != null, 10000));
        type(link, R.id.et_massage, AppHost.sentCode(phone));
        link.findViewById(R.id.commit).performClick();
        assertTrue(AppHost.idleUntil(link::isFinishing, 10000));
        String token = (String) SPUtils.get(app, "token", "");
        // The bound account takes the QQ nickname, not the phone-based default name.
        assertEquals("QQ小王", BuildApi.getAPIService().getUserInfo(token).execute().body().getData().getName());
        assertTrue(ordersShown(main));

        // the bound account now signs in straight away
        SPUtils.put(app, "token", "");
        // The same QQ uid is still set, and the server now links it to the bound phone.
        LoginActivity again = AppHost.launch(new Intent(app, LoginActivity.class));
        again.findViewById(R.id.qq).performClick();
        assertTrue(AppHost.idleUntil(again::isFinishing, 10000));
        // The same token comes back and nothing else is started, so a known uid skips the
        // phone-binding step.
        assertEquals(token, SPUtils.get(app, "token", ""));
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }
}
