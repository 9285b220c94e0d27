/*
 * Each method builds an explicit Intent for one screen, attaches the extras that screen reads
 * under fixed string keys, and starts it from the given context. Screens that take no extras go
 * through the shared start helper. The two list screens that hand data back are started with
 * startActivityForResult, so the calling activity receives the result in onActivityResult under
 * the matching request code.
 */
package com.tortatix.yijie.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortatix.yijie.bean.AddressBean;
import com.tortatix.yijie.ui.activity.ADActivity;
import com.tortatix.yijie.ui.activity.AddAddressActivity;
import com.tortatix.yijie.ui.activity.AddressManagerActivity;
import com.tortatix.yijie.ui.activity.AmapPositionActivity;
import com.tortatix.yijie.ui.activity.CategoryShopActivity;
import com.tortatix.yijie.ui.activity.ChoseCityActivity;
import com.tortatix.yijie.ui.activity.DiscountActivity;
import com.tortatix.yijie.ui.activity.GuidanceActivity;
import com.tortatix.yijie.ui.activity.LinkPhoneActivity;
import com.tortatix.yijie.ui.activity.LoginActivity;
import com.tortatix.yijie.ui.activity.MainActivity;
import com.tortatix.yijie.ui.activity.MessageActivity;
import com.tortatix.yijie.ui.activity.MyCollectShopActivity;
import com.tortatix.yijie.ui.activity.OrderDetailActivity;
import com.tortatix.yijie.ui.activity.RecomendActivity;
import com.tortatix.yijie.ui.activity.SearchActivity;
import com.tortatix.yijie.ui.activity.SettingActivity;
import com.tortatix.yijie.ui.activity.SettlementActivity;
import com.tortatix.yijie.ui.activity.ShopDetailActivity;
import com.tortatix.yijie.ui.activity.WebViewActivity;

/**
 * Starters for the app's screens, with the extras each screen reads. The address list and the
 * coupon list are started for a result (REQUEST_ADDRESS, REQUEST_DISCOUNT).
 */
public class IntentUtils {
    /**
     * These are the request codes the calling activity checks in onActivityResult. They must stay
     * distinct from each other and from any other request codes that activity uses.
     */
    public static final int REQUEST_ADDRESS = 101;
    public static final int REQUEST_DISCOUNT = 102;

    /**
     * Starts a screen that takes no extras, from any Context.
     */
    private static void start(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void startMainActivity(Context context) {
        start(context, MainActivity.class);
    }

    public static void startGuidanceActivity(Context context) {
        start(context, GuidanceActivity.class);
    }

    public static void startLoginActivity(Context context) {
        start(context, LoginActivity.class);
    }

    public static void startCityActivity(Context context) {
        start(context, ChoseCityActivity.class);
    }

    public static void startSearchActivity(Context context) {
        start(context, SearchActivity.class);
    }

    public static void startCollectActivity(Context context) {
        start(context, MyCollectShopActivity.class);
    }

    public static void startSettingActivity(Context context) {
        start(context, SettingActivity.class);
    }

    public static void startMessageActivity(Context context) {
        start(context, MessageActivity.class);
    }

    public static void startRecomendActivity(Context context) {
        start(context, RecomendActivity.class);
    }

    /**
     * Passes the ad image path, its link and its time, all as strings, under the keys imgPath,
     * linkUrl and time.
     */
    public static void startADActivity(Context context, String imgPath, String linkUrl, String time) {
        context.startActivity(new Intent(context, ADActivity.class).putExtra("imgPath", imgPath)
                .putExtra("linkUrl", linkUrl).putExtra("time", time));
    }

    /**
     * type and url are passed through unchanged, under keys of the same names.
     */
    public static void startWebActivity(Context context, String type, String url) {
        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("type", type).putExtra("url", url));
    }

    /**
     * The category id goes under cate_id and the screen title under title.
     */
    public static void startCategoryShopActivity(Context context, String cateId, String title) {
        context.startActivity(new Intent(context, CategoryShopActivity.class).putExtra("cate_id", cateId).putExtra("title", title));
    }

    /**
     * Shop detail and settlement both identify the shop by seller_id.
     */
    public static void startShopDetailActivity(Context context, String sellerId) {
        context.startActivity(new Intent(context, ShopDetailActivity.class).putExtra("seller_id", sellerId));
    }

    public static void startSettlementActivity(Context context, String sellerId) {
        context.startActivity(new Intent(context, SettlementActivity.class).putExtra("seller_id", sellerId));
    }

    /**
     * The order id travels under the key id, not order_id.
     */
    public static void startOrderDetailActivity(Context context, String id) {
        context.startActivity(new Intent(context, OrderDetailActivity.class).putExtra("id", id));
    }

    /**
     * Latitude and longitude are passed as strings under lat and lng, with the id under id.
     */
    public static void startAmapPositionActivity(Context context, String id, String lat, String lng) {
        context.startActivity(new Intent(context, AmapPositionActivity.class).putExtra("id", id)
                .putExtra("lat", lat).putExtra("lng", lng));
    }

    /**
     * Passes openid, name and url under keys of the same names.
     */
    public static void startLinkPhoneActivity(Context context, String openid, String name, String url) {
        context.startActivity(new Intent(context, LinkPhoneActivity.class).putExtra("openid", openid)
                .putExtra("name", name).putExtra("url", url));
    }

    /**
     * bean null opens the screen in add mode.
     */
    public static void startAddAddressActivity(Context context, AddressBean.DataBean bean) {
        // The bean goes under data as a whole object, so AddressBean.DataBean has to be
        // Serializable or Parcelable for this putExtra call to resolve.
        context.startActivity(new Intent(context, AddAddressActivity.class).putExtra("data", bean));
    }

    /**
     * type "result" makes the list return the tapped address.
     */
    public static void startAddressActivity(Activity activity, String type) {
        // The chosen address comes back to this activity under REQUEST_ADDRESS.
        activity.startActivityForResult(new Intent(activity, AddressManagerActivity.class).putExtra("type", type), REQUEST_ADDRESS);
    }

    /**
     * A non-empty shopId makes the list return the tapped coupon for that shop and money.
     */
    public static void startDisActivity(Activity activity, String shopId, String money) {
        // money is passed as a string, and the chosen coupon comes back under REQUEST_DISCOUNT.
        activity.startActivityForResult(new Intent(activity, DiscountActivity.class).putExtra("shop_id", shopId)
                .putExtra("money", money), REQUEST_DISCOUNT);
    }
}
