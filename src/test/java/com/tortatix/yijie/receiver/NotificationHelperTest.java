/*
 * Sends JSON push messages through JPushInterface.deliverMessage and reads back the notification
 * posted under Constants.notificationId. It checks which screen the content intent opens for each
 * type, the id extra for orders, the RefreshOrder broadcast, and the effect of the sound switch.
 * Before each test the helper's kept NotificationManager is cleared, because each test gets a new
 * Application.
 */
package com.tortatix.yijie.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tortatix.yijie.constants.Constants;
import com.tortatix.yijie.ui.activity.DiscountActivity;
import com.tortatix.yijie.ui.activity.MainActivity;
import com.tortatix.yijie.ui.activity.MessageActivity;
import com.tortatix.yijie.ui.activity.OrderDetailActivity;
import com.tortatix.yijie.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetManagerOfEarlierApp() throws Exception {
        Field nm = NotificationHelper.class.getDeclaredField("nm");
        nm.setAccessible(true);
        // The field is private, so reflection sets it to null; the helper then holds no manager
        // from an earlier test's app.
        nm.set(null, null);
    }

    private Notification push(int type, String parameters) {
        // parameters is written as a JSON string, so the order id "42" arrives as text.
        String json = "{\"message\":\"新消息\",\"type\":" + type + ",\"parameters\":\"" + parameters + "\"}";
        JPushInterface.deliverMessage(app, json);
        // Idled so that work the delivery posts to the main looper has run before the notification
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(Constants.notificationId);
    }

    private Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void messageTypeChoosesTheScreen() {
        // Types 0, 2 and 3 open the message, order detail and discount screens; a type with no
        // screen, such as 9, falls back to MainActivity.
        assertEquals(MessageActivity.class.getName(), opens(push(0, "")).getComponent().getClassName());
        Intent order = opens(push(2, "42"));
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("42", order.getStringExtra("id"));
        assertEquals(DiscountActivity.class.getName(), opens(push(3, "")).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), opens(push(9, "")).getComponent().getClassName());
    }

    @Test
    public void orderMessageAsksOpenScreensToRefreshOrders() {
        push(2, "42");
        boolean refresh = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // The |= means one matching broadcast among any others is enough.
            refresh |= Constants.BROADCAST.equals(intent.getAction()) && "RefreshOrder".equals(intent.getStringExtra("type"));
        }
        assertTrue(refresh);
    }

    @Test
    public void voiceSwitchOffSilencesButStillVibrates() {
        // Only the voice switch is turned off; vibration is expected either way.
        SPUtils.put(app, Constants.SP_VOICE, false);
        Notification notification = push(0, "");
        assertNull(notification.sound);
        assertNotNull(notification.vibrate);
    }
}
