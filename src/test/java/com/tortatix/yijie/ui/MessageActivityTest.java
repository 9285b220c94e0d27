/*
 * Opens MessageActivity against the shop server with a stored token and waits for its list. With
 * the seed user's token the system messages show newest first. With an empty token the request is
 * refused and the empty view appears.
 */
package com.tortatix.yijie.ui;

import android.view.View;

import com.tortatix.yijie.AppHost;
import com.tortatix.yijie.R;
import com.tortatix.yijie.ui.activity.MessageActivity;
import com.tortatix.yijie.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    private MessageActivity open(String token) throws Exception {
        AppHost.startServer();
        // Written before the activity is built, so its first request carries this token.
        SPUtils.put(RuntimeEnvironment.getApplication(), "token", token);
        return Robolectric.buildActivity(MessageActivity.class).setup().get();
    }

    @Test
    public void systemMessagesShowNewestFirst() throws Exception {
        MessageActivity activity = open(AppHost.SEED_TOKEN);
        View list = activity.findViewById(R.id.recyclerview);
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(list).contains("欢迎使用一街外卖"), 5000));
        String texts = AppHost.texts(list);
        // Order is checked by position in the joined text: "春季美食节" must come before "欢迎使用一街外卖".
        assertTrue(texts.indexOf("春季美食节") < texts.indexOf("欢迎使用一街外卖"));
        assertFalse(texts.contains("红包到账"));
        assertEquals(View.GONE, activity.findViewById(R.id.noData).getVisibility());
    }

    @Test
    public void refusedRequestShowsTheEmptyView() throws Exception {
        MessageActivity activity = open("");
        assertTrue(AppHost.idleUntil(() -> activity.findViewById(R.id.noData).getVisibility() == View.VISIBLE, 5000));
    }
}
