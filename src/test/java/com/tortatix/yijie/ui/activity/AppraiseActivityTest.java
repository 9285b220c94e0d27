/*
 * Checks the order rating screen against the local server: reaching it from an order in the orders
 * tab, the required texts, star choices, a picked and cropped photo, a single successful submit,
 * and resubmits after the server has already stored an appraisal. A submit sends a shop appraisal
 * and a courier appraisal. The second test shows that a resubmit only repeats the one that failed.
 * toastAfterClick clears earlier toasts first, so a null result means the click showed none.
 */
package com.tortatix.yijie.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.tortatix.yijie.AppHost;
import com.tortatix.yijie.R;
import com.tortatix.yijie.bean.EvaluationBean;
import com.tortatix.yijie.bean.OrderDetailBean;
import com.tortatix.yijie.http.BuildApi;
import com.tortatix.yijie.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppraiseActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idles only briefly after the click instead of draining the looper, which is enough for
     * synchronous handlers and short posts.
     */
    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppHost.idle(50);
    }

    private String toastAfterClick(Activity a, int id) {
        ShadowToast.reset();
        click(a, id);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Reads the adapter's backing list directly, so it reflects reloads even for rows that are not
     * laid out.
     */
    private List<OrderDetailBean.DataBean> orders(RecyclerView recycler) {
        return ((BaseQuickAdapter) recycler.getAdapter()).getData();
    }

    @Test
    public void ratesFinishedOrderWithImageOnceOnly() throws Exception {
        AppHost.startServer();
        AppHost.device();
        // Logs in by writing the login flag and a seeded token straight into preferences instead
        // of calling AppHost.login.
        SPUtils.put(app, "isLogin", true);
        SPUtils.put(app, "token", "seed-token-13800138009");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.order_layout).performClick();
        AppHost.idle(300);
        // The orders tab is a fragment tagged order inside MainActivity, and its recycler is kept
        // to watch the reload after rating.
        RecyclerView recycler = main.getSupportFragmentManager().findFragmentByTag("order").getView().findViewById(R.id.recycler);
        assertTrue(AppHost.idleUntil(() -> recycler.getAdapter().getItemCount() > 0, 10000));
        assertEquals(5, orders(recycler).get(0).getStatus());
        // Laying out a 4000-pixel-high list creates the view holder for position 0, whose appraise
        // button is then tapped.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 4000);
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.appraise).performClick();
        AppraiseActivity rate = (AppraiseActivity) AppHost.follow(main);
        assertTrue(AppHost.texts(rate.getWindow().getDecorView()).contains("甜心烘焙"));

        // The shop text is validated before the courier text, and each check stops the submit with
        // its own toast.
        assertEquals("请输入商家评价内容", toastAfterClick(rate, R.id.commit));
        ((EditText) rate.findViewById(R.id.content)).setText("可颂很酥");
        assertEquals("请输入配送员评价内容", toastAfterClick(rate, R.id.commit));
        ((EditText) rate.findViewById(R.id.psContent)).setText("送得快");
        // Choosing shopMid is what makes the stored star read 3.0 below.
        click(rate, R.id.shopMid);
        click(rate, R.id.psBad);

        click(rate, R.id.head);
        // The head tap opens the shop with seller_id 3, the same id whose evaluation list is read
        // back later.
        assertEquals("3", shadowOf(rate).getNextStartedActivity().getStringExtra("seller_id"));

        Intent crop = pickAndCrop(rate);
        shadowOf(rate).receiveResult(crop, Activity.RESULT_CANCELED, null);
        // A canceled crop leaves the image slot hidden, and a second pick must still work.
        assertEquals("a cancelled crop adds no image", View.GONE, rate.findViewById(R.id.imgFirstLayout).getVisibility());
        crop = pickAndCrop(rate);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The test writes a few bytes starting with the JPEG start marker to the crop's output
        // Uri, so the screen finds a file when the crop reports success.
        File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        Files.write(cropped.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadowOf(rate).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, rate.findViewById(R.id.imgFirstLayout).getVisibility());

        click(rate, R.id.commit);
        assertTrue(AppHost.idleUntil(rate::isFinishing, 10000));
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // After the screen finishes, the orders tab reloads and the first order's evaluate flag
        // becomes 1.
        assertTrue("the orders tab reloads and offers no second rating", AppHost.idleUntil(() -> orders(recycler).get(0).getEvaluate() == 1, 10000));
        // Reads back from the server what was stored for seller 3, expecting this rating as the
        // first entry.
        EvaluationBean.DataBean mine = BuildApi.getAPIService().getEvaluateList("3").execute().body().getData().get(0);
        assertEquals("可颂很酥", mine.getText());
        assertEquals("3.0", mine.getStar());
        assertFalse(mine.getImage1().isEmpty());

        // rated again from a screen opened before: the server refuses both and the screen stays open
        AppraiseActivity again = AppHost.launch(new Intent(rate.getIntent()));
        ((EditText) again.findViewById(R.id.content)).setText("再评一次");
        ((EditText) again.findViewById(R.id.psContent)).setText("再评一次");
        click(again, R.id.commit);
        assertTrue(AppHost.idleUntil(() -> "您已评价过该订单".equals(ShadowToast.getTextOfLatestToast()), 10000));
        AppHost.idle(500);
        assertFalse(again.isFinishing());
    }

    /**
     * Each call starts a fresh pick answered with a media content Uri, then returns the crop
     * request the screen starts in response so the caller can answer it.
     */
    private Intent pickAndCrop(AppraiseActivity rate) {
        click(rate, R.id.addImg);
        Intent pick = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(rate).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        return shadowOf(rate).getNextStartedActivity();
    }

    @Test
    public void submittingAgainResendsOnlyTheFailedAppraisal() throws Exception {
        AppHost.startServer();
        AppHost.device();
        AppHost.login();
        String order = BuildApi.getAPIService().getOrderList(AppHost.SEED_TOKEN, "1", "10").execute().body().getData().get(0).getOrder_id();
        // The courier appraisal is stored through the API first, so on submit the server refuses
        // it while the shop appraisal goes through.
        BuildApi.getAPIService().appriseExpress("express", AppHost.SEED_TOKEN, order, "5.0", "快").execute();
        AppraiseActivity rate = AppHost.launch(new Intent(app, AppraiseActivity.class).putExtra("order_id", order));
        ((EditText) rate.findViewById(R.id.content)).setText("好吃");
        ((EditText) rate.findViewById(R.id.psContent)).setText("好");
        click(rate, R.id.commit);
        assertTrue(AppHost.idleUntil(() -> "您已评价过该订单".equals(ShadowToast.getTextOfLatestToast()), 10000));
        AppHost.idle(500);
        // After the reset, the second commit must show exactly one toast, because only the courier
        // request is sent again.
        ShadowToast.reset();
        click(rate, R.id.commit);
        AppHost.idle(1000);
        assertEquals("only the courier appraisal is sent again", 1, ShadowToast.shownToastCount());
    }
}
