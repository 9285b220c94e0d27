/*
 * Hosts the app's three bottom tabs (home, order, mine), each in its own fragment, and switches
 * between them by hiding and showing them in one container rather than replacing them. onCreate
 * adds only the home fragment. The order and mine fragments are added the first time their tab is
 * tapped, and currentFragment always tracks the visible one. At startup it also requests storage
 * permission, runs a silent update check and takes one location fix. A receiver for the
 * "GLOBAL_BROADCAST" action lets other screens trigger logout, a user-requested update check, an
 * order refresh or a pay result request, all answered through the shared myCallBack.
 */
package com.tortatix.yijie.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.tortatix.yijie.R;
import com.tortatix.yijie.amap.AmapLocationService;
import com.tortatix.yijie.base.BaseActivity;
import com.tortatix.yijie.bean.UpdateBean;
import com.tortatix.yijie.constants.Constants;
import com.tortatix.yijie.http.MyCallBack;
import com.tortatix.yijie.http.RequestApi;
import com.tortatix.yijie.ui.home.HomeFragment;
import com.tortatix.yijie.ui.mine.MineFragment;
import com.tortatix.yijie.ui.order.OrderFragment;
import com.tortatix.yijie.utils.SPUtils;
import com.tortatix.yijie.utils.StatusBarUtil;
import com.tortatix.yijie.utils.StringUtils;
import com.tortatix.yijie.utils.SystemUtils;
import com.tortatix.yijie.utils.ToastUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

import util.UpdateAppUtils;

public class MainActivity extends BaseActivity {

    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.home_image)
    ImageView homeImage;
    @BindView(R.id.home_text)
    TextView homeText;
    @BindView(R.id.order_image)
    ImageView orderImage;
    @BindView(R.id.order_text)
    TextView orderText;
    @BindView(R.id.mine_image)
    ImageView mineImage;
    @BindView(R.id.mine_text)
    TextView mineText;

    private FragmentManager manager;
    /**
     * Used only in onCreate for the first add. Later switches build their own local transaction in
     * changeFragment.
     */
    private FragmentTransaction transaction;

    /**
     * Always holds the fragment that is shown now. changeFragment hides it before showing the next
     * one.
     */
    private Fragment currentFragment = new Fragment();
    private HomeFragment homeFragment;
    private OrderFragment orderFragment;
    private MineFragment mineFragment;

    /**
     * Kept so onDestroy can unregister the same instance it registered.
     */
    RefreshBroadcastReceiver receiver;

    private AmapLocationService.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views must be bound before setStatus and setColor touch them.
        ButterKnife.bind(this);
        requestPermission();
        StatusBarUtil.darkMode(this);
        setStatus(container);

        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();

        // All three fragments are built now so that the receiver and myCallBack can call them even
        // before their tab is opened. Only home is attached here.
        homeFragment = new HomeFragment();
        orderFragment = OrderFragment.newInstance();
        mineFragment = new MineFragment();
        currentFragment = homeFragment;
        transaction.add(R.id.container, currentFragment, "home").commit();

        registerReceiver();
        requestUpdate(false);

        // Runs after homeFragment exists, because the location callback calls
        // homeFragment.changeCity.
        getUserLocation();
    }

    @OnClick({R.id.home_layout, R.id.mine_layout, R.id.order_layout})
    public void onViewClicked(View view) {
        // Tab highlighting is updated before the fragment switch, from the same view id.
        setColor(view.getId());
        switch (view.getId()) {
            case R.id.home_layout:
                // changeFragment returns an uncommitted transaction, so each case must commit it.
                changeFragment(homeFragment, "home").commit();
                break;
            case R.id.order_layout:
                changeFragment(orderFragment, "order").commit();
                break;
            case R.id.mine_layout:
                changeFragment(mineFragment, "mine").commit();
                break;
            default:
                break;
        }
    }


    public void getUserLocation() {
        builder = new AmapLocationService.Builder(this);
        // Takes one high-accuracy fix. The listener acts only if the fix succeeded (error code 0)
        // and its district differs from the "area" stored in SPUtils. For example, a stored "A"
        // and a fix in district "B" make the home fragment change city, while a fix in "A" does
        // nothing.
        builder.setIsOnceLocation(true)
                .setLocationMode(AmapLocationService.Hight_Accuracy)
                .setLatLongListener(new AmapLocationService.Builder.LatLongCallBackListener() {
                    @Override
                    public void onLocationCallBack(AMapLocation aMapLocation) {
                        String lastArea = (String) SPUtils.get(MainActivity.this,"area","");
                        if (aMapLocation.getErrorCode() == 0 && !lastArea.equals(aMapLocation.getDistrict())){
                            homeFragment.changeCity(aMapLocation);
                        }
                    }
                });
        builder.startLocation();
    }


    /**
     * 切换fragment
     */
    private FragmentTransaction changeFragment(Fragment targetFragment, String tag) {
        // If the target was never attached, the current fragment is hidden and the target is added
        // under the given tag. If it was attached before, the current one is hidden and the target
        // is shown again, so fragment state survives tab switches. currentFragment is updated
        // before the caller commits.
        manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.container, targetFragment, tag);
        } else {
            transaction.hide(currentFragment).show(targetFragment);
        }
        currentFragment = targetFragment;
        return transaction;
    }

    //设置颜色
    public void setColor(int id) {
        // Exactly one tab gets the selected drawable and app_color. The other two get their
        // unselected drawable and black_text_51. An id that is not one of the three layouts
        // changes nothing.
        if (id == R.id.home_layout) {
            homeImage.setImageResource(R.drawable.home_selected);
            homeText.setTextColor(getResources().getColor(R.color.app_color));
            orderImage.setImageResource(R.drawable.order_unselected);
            orderText.setTextColor(getResources().getColor(R.color.black_text_51));
            mineImage.setImageResource(R.drawable.mine_unselected);
            mineText.setTextColor(getResources().getColor(R.color.black_text_51));
        } else if (id == R.id.order_layout) {
            homeImage.setImageResource(R.drawable.home_unselected);
            homeText.setTextColor(getResources().getColor(R.color.black_text_51));
            orderImage.setImageResource(R.drawable.order_selected);
            orderText.setTextColor(getResources().getColor(R.color.app_color));
            mineImage.setImageResource(R.drawable.mine_unselected);
            mineText.setTextColor(getResources().getColor(R.color.black_text_51));
        } else if (id == R.id.mine_layout) {
            homeImage.setImageResource(R.drawable.home_unselected);
            homeText.setTextColor(getResources().getColor(R.color.black_text_51));
            orderImage.setImageResource(R.drawable.order_unselected);
            orderText.setTextColor(getResources().getColor(R.color.black_text_51));
            mineImage.setImageResource(R.drawable.mine_selected);
            mineText.setTextColor(getResources().getColor(R.color.app_color));
        }
    }

    private long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A press more than 2000 ms after the last recorded one only shows the toast and
            // records the time, while a press within 2000 ms finishes the activity. For example,
            // firstTime 0 and a press at 10000 shows the toast, then a press at 11500 (a
            // difference of 1500) exits. Returning true stops the default back handling.
            if (System.currentTimeMillis() - firstTime > 2000) {
                dismissProgressDialog();
                ToastUtils.showShort(getApplicationContext(), "再按一次退出程序");
                firstTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("GLOBAL_BROADCAST");
        receiver = new RefreshBroadcastReceiver();
        // From Android 13 on, only this app's own broadcasts may log out, prompt an update or pay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "type" extra picks the action. A missing or empty type, or an unknown value, is
            // ignored.
            String type = intent.getStringExtra("type");
            if (!StringUtils.isEmpty(type)) {
                switch (type) {
                    case "ExitLogin":
                        mineFragment.exitLogin();
                        // The order list is refreshed only when the flag in Constants says the
                        // order fragment has been created.
                        if (Constants.IS_CREATE_ORDERFRAGMENT) {
                            orderFragment.getOrderListData();
                        }
                        break;
                    case "UpdateApp":
                        requestUpdate(true);
                        break;
                    case "RefreshOrder":
                        if (Constants.IS_CREATE_ORDERFRAGMENT) {
                            orderFragment.getOrderListData();
                        }
                        break;
                    case "WXPayResult":
                        // Acts only when Constants names this activity as the one that started the
                        // payment. Request type 133 is matched again in myCallBack.onSuccess, and
                        // the stored order id is cleared once the request is sent.
                        if ("MainActivity".equals(Constants.WX_PAY_ACTIVITY)) {
                            RequestApi.getPayCallBack(133, Constants.PAY_ORDER_ID, "wxpay", myCallBack);
                            Constants.PAY_ORDER_ID = "";
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // receiver is set in onCreate through registerReceiver; the null check guards the
        // unregister call. The location builder is also destroyed and released here.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (builder != null) {
            builder.destroyLocation();
            builder = null;
        }
    }


    /**
     * Shared by every request in this activity, and the int type tells the replies apart. 133 is
     * the pay callback, which refreshes the order list, and 1 is the update check, which hands its
     * data to setUpdateData.
     */
    MyCallBack myCallBack = new MyCallBack() {

        @Override
        public void onSuccess(int type, Object t) {
            dismissProgressDialog();
            if (type == 133) {
                orderFragment.getOrderListData();
            } else if (type == 1) {
                setUpdateData((UpdateBean.DataBean) t);
            }
        }

        @Override
        public void onSuccessList(int type, List l) {
        }

        @Override
        public void onFail(int type, String s) {
            dismissProgressDialog();
            // Update-check failures are shown only when the user asked for the check. The silent
            // startup check fails without a toast.
            if (type == 1 && showUpdateErroText) {
                ToastUtils.showShort(MainActivity.this, s);
            }
        }
    };


    /**
     * Set by requestUpdate before each request and read in onFail, so it reflects the most recent
     * update check.
     */
    boolean showUpdateErroText = false;

    /**
     * 获取更新信息  ,getCall  是否自主触发获取
     */
    private void requestUpdate(boolean getCall) {
        // Both branches send the same request. Only a user-triggered check (from the "UpdateApp"
        // broadcast) shows a progress dialog and allows a failure toast, while the startup call
        // passes false.
        if (getCall) {
            showProgressDialog("正在查询");
            showUpdateErroText = true;
            RequestApi.updateApp(1, "user", SystemUtils.getVersionName(this), myCallBack);
        } else {
            showUpdateErroText = false;
            RequestApi.updateApp(1, "user", SystemUtils.getVersionName(this), myCallBack);
        }
    }

    /**
     * 申请读写SD卡权限
     */
    private void requestPermission() {
        AndPermission.with(this)
                .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                    }
                })
                .start();
    }

    /**
     * 设置更新 UI
     */
    private void setUpdateData(UpdateBean.DataBean dataBean) {

        String version = dataBean.getVersion();
        String description = dataBean.getDescription();
        String apkUrl = dataBean.getUrl();
        int isMustUpdate = dataBean.getConstraint();

        // A constraint of 1 makes the update forced, and any other value makes it optional. Apart
        // from isForce, the two builders are identical.
        if (isMustUpdate == 1) {
            UpdateAppUtils
                    .from(MainActivity.this)
                    .checkBy(1001)
                    .serverVersionName(version)
                    .apkPath(apkUrl)
                    .updateInfo(description)
                    .isForce(true)
                    .update();
        } else {
            UpdateAppUtils
                    .from(MainActivity.this)
                    .checkBy(1001)
                    .serverVersionName(version)
                    .apkPath(apkUrl)
                    .updateInfo(description)
                    .isForce(false)
                    .update();
        }
    }

}
