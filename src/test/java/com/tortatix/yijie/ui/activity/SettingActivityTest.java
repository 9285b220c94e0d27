/*
 * Checks the settings screen against the server, with a new user logged in during setUp and its
 * token kept for direct API reads. The first test enters settings from the main screen's mine tab
 * and toggles a switch, then sees the change persisted in SPUtils. It goes on to rename the user
 * through the dialog and to log out. The second test follows the avatar flow from pick through
 * crop to upload, and fetches the uploaded file back. click() idles 50 ms after each tap so posted
 * work runs before the next assertion.
 */
package com.tortatix.yijie.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;


import com.tortatix.yijie.AppHost;
import com.tortatix.yijie.R;
import com.tortatix.yijie.http.BuildApi;
import com.tortatix.yijie.receiver.AliasOperatorHelper;
import com.tortatix.yijie.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String token;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.device();
        token = AppHost.loginNewUser();
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppHost.idle(50);
    }

    @Test
    public void switchesNicknameAndLogout() throws Exception {
        // An alias is set first so that logout has one to clear; the end of the test reads it back
        // from shared preferences.
        AliasOperatorHelper.setAlias("user_logout");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.mine_layout);
        TextView mineName = main.findViewById(R.id.name);
        // The mine tab shows a name starting with 用户 only after the user info has loaded, so the
        // test polls for it.
        assertTrue(AppHost.idleUntil(() -> mineName.getText().toString().startsWith("用户"), 10000));
        click(main, R.id.setting);
        SettingActivity setting = (SettingActivity) AppHost.follow(main);
        assertEquals(mineName.getText().toString(), ((TextView) setting.findViewById(R.id.nick)).getText().toString());

        Switch shake = setting.findViewById(R.id.shakeSwitch), voice = setting.findViewById(R.id.voiceSwitch);
        // A new user sees both switches on.
        assertTrue(shake.isChecked() && voice.isChecked());
        shake.performClick();
        // Turning shake off writes false under SP_SHAKE at once. The default of true passed to get
        // means a missing key would fail this check.
        assertEquals(false, SPUtils.get(app, "SP_SHAKE", true));
        assertEquals(true, SPUtils.get(app, "SP_VOICE", true));
        // A second instance, built from stored values alone, proves the switch state comes from
        // SPUtils and not from the first screen's views.
        SettingActivity reopened = AppHost.launch(new Intent(app, SettingActivity.class));
        assertFalse(((Switch) reopened.findViewById(R.id.shakeSwitch)).isChecked());
        assertTrue(((Switch) reopened.findViewById(R.id.voiceSwitch)).isChecked());

        click(setting, R.id.nick);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with an empty name shows a toast and keeps the dialog open.
        dialog.findViewById(R.id.right).performClick();
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.name)).setText("新昵称");
        dialog.findViewById(R.id.right).performClick();
        assertFalse(dialog.isShowing());
        TextView nick = setting.findViewById(R.id.nick);
        assertTrue(AppHost.idleUntil(() -> "新昵称".equals(nick.getText().toString()), 10000));
        assertEquals("新昵称", SPUtils.get(app, "SP_USER_NAME", ""));
        // The rename must also reach the server, read back with the token from setUp.
        assertEquals("新昵称", BuildApi.getAPIService().getUserInfo(token).execute().body().getData().getName());

        // Logout finishes settings and clears the login flag, the token, the head image string and
        // the alias. The mine tab then falls back to the login prompt. The non-empty defaults make
        // these checks fail if a key is removed instead of being set to empty.
        click(setting, R.id.exit);
        assertTrue(setting.isFinishing());
        assertEquals(false, SPUtils.get(app, "isLogin", true));
        assertEquals("", SPUtils.get(app, "token", "x"));
        assertEquals("", SPUtils.get(app, "SP_USER_HEAD_STRING", "x"));
        assertNull(app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getString("alias", null));
        assertEquals("登录/注册", mineName.getText().toString());
    }

    @Test
    public void croppedAvatarIsUploaded() throws Exception {
        SettingActivity setting = AppHost.launch(new Intent(app, SettingActivity.class));
        // Tapping the head starts a pick intent. Feeding it a content uri result makes the
        // activity start a crop intent, whose EXTRA_OUTPUT names the file that is later uploaded.
        click(setting, R.id.head);
        Intent pick = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        Intent crop = shadowOf(setting).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());

        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 7, 7, 7};
        // Writes known bytes to the crop's output file before any result arrives, so the upload
        // has content to compare.
        Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), jpeg);
        // A cancelled crop must upload nothing even though the file exists. The 500 ms idle gives
        // a wrongly started upload time to store a URL.
        shadowOf(setting).receiveResult(crop, Activity.RESULT_CANCELED, null);
        AppHost.idle(500);
        assertEquals("a cancelled crop uploads nothing", "", SPUtils.get(app, "SP_USER_HEAD_URL", ""));
        shadowOf(setting).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // After an OK result, the stored head URL must point at an upload_ file on the server.
        assertTrue(AppHost.idleUntil(() -> ((String) SPUtils.get(app, "SP_USER_HEAD_URL", "")).contains("upload_"), 10000));
        try (InputStream in = new URL((String) SPUtils.get(app, "SP_USER_HEAD_URL", "")).openStream()) {
            // Reads at most 64 bytes in one call. The six written bytes fit, and copyOf trims the
            // buffer to the count actually read.
            byte[] served = new byte[64];
            assertArrayEquals(jpeg, Arrays.copyOf(served, in.read(served)));
        }
    }
}
