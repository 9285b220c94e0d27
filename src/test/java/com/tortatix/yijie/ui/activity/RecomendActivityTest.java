/*
 * Tests the invite screen: a seeded user's invite count, sharing to WeChat, copying the invite
 * link and the list of invited friends, then a new user who has invited no one. LINK is the invite
 * URL prefix. The invitation code from the loaded bean is appended to it, both for the shared web
 * link and for the copied text. click runs the main looper after each click, so dialogs and toasts
 * already exist when they are read.
 */
package com.tortatix.yijie.ui.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tortatix.yijie.AppHost;
import com.tortatix.yijie.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecomendActivityTest {
    private static final String LINK = "http://www.invite.example/web/app/login/invite_page?invitaion=";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.device();
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void seedUserSharesCopiesAndSeesInvitedFriends() {
        AppHost.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.mine_layout));
        click(main.findViewById(R.id.recomend));
        RecomendActivity r = (RecomendActivity) AppHost.follow(main);
        // infoIsGet turns true once the invite info has loaded, and the count and bean are read
        // only after that.
        assertTrue(AppHost.idleUntil(() -> r.infoIsGet, 10000));
        assertEquals("已邀请 2 人", r.persong.getText().toString());

        click(r.recomend);
        // The share sheet is the latest dialog after tapping recomend. Its wechat and copyurl
        // buttons both act on the same link.
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet.findViewById(R.id.wechat));
        // The share that was sent is read back, so its platform and URL can be checked.
        ShareAction shared = ShareAction.getLastShared();
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        assertEquals(LINK + r.bean.getInvitation(), shared.getWeb().toUrl());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        click(sheet.findViewById(R.id.copyurl));
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the same full link on the clipboard.
        assertEquals(LINK + r.bean.getInvitation(), cm.getPrimaryClip().getItemAt(0).getText().toString());

        click(r.persongList);
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        // The dialog's rows are measured and laid out first. The seeded user's two invitees then
        // come back in this order, one per line.
        assertEquals("小明\n阿芳\n", AppHost.texts(rv));
    }

    @Test
    public void userWithoutInviteesGetsAToastNotAList() throws Exception {
        AppHost.loginNewUser();
        RecomendActivity r = AppHost.launch(new Intent(app, RecomendActivity.class));
        assertTrue(AppHost.idleUntil(() -> r.infoIsGet, 10000));
        assertEquals("已邀请 0 人", r.persong.getText().toString());
        // With zero invitees, the list button only shows a toast and opens no dialog.
        click(r.persongList);
        assertEquals("您暂时没有邀请成功的用户", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
