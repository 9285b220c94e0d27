/*
 * Tests the shop page for seller 3. open() can first log in a new user, then launches the page and
 * waits until goods rows and the shop have loaded. One test adds and removes the first item,
 * checking the row count, the bottom bar and the hand-off to settlement. The other checks that an
 * add by a logged-out user goes to login.
 */
package com.tortatix.yijie.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tortatix.yijie.AppHost;
import com.tortatix.yijie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
    }

    private ShopDetailActivity open(boolean login) throws Exception {
        if (login) {
            AppHost.loginNewUser();
        }
        ShopDetailActivity a = AppHost.launch(new Intent(app, ShopDetailActivity.class).putExtra("seller_id", "3"));
        // Waits for both goods rows and the shop field, since the tests read the title and the
        // money bar as well as the rows.
        assertTrue(AppHost.idleUntil(() -> a.right_recycler.getChildCount() > 0 && a.shop != null, 15000));
        return a;
    }

    private String count(View row) {
        return ((TextView) row.findViewById(R.id.number_goods)).getText().toString();
    }

    @Test
    public void plusAndMinusChangeTheServerCartAndTheBar() throws Exception {
        ShopDetailActivity a = open(true);
        View row = a.right_recycler.getChildAt(0);
        assertEquals("甜心烘焙", a.titleShop.getText().toString());
        row.findViewById(R.id.add_button).performClick();
        // The row count changes only after the server answers, so the test polls for it.
        assertTrue(AppHost.idleUntil(() -> "1".equals(count(row)), 10000));
        assertTrue(a.submit_button.isEnabled());
        // One item puts the total at ￥38 and enables submit.
        assertTrue(a.total_money_text.getText().toString().startsWith("￥38"));

        a.bottom_layout.performClick();
        assertEquals(View.VISIBLE, a.cart_layout_parent.getVisibility());
        // Idles after opening the cart panel so its posted work finishes before submit is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        a.submit_button.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SettlementActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("seller_id"));

        // Removing the only item brings the count back to 0, disables submit and shows the amount
        // still short of the minimum.
        row.findViewById(R.id.minus_button).performClick();
        assertTrue(AppHost.idleUntil(() -> "0".equals(count(row)), 10000));
        assertFalse(a.submit_button.isEnabled());
        assertEquals("差￥20.0起送", a.submit_button.getText().toString());
    }

    @Test
    public void loggedOutUserIsSentToLogin() throws Exception {
        ShopDetailActivity a = open(false);
        a.right_recycler.getChildAt(0).findViewById(R.id.add_button).performClick();
        // Without a login the add tap starts the login screen directly, so the start is read at
        // once with no waiting.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
