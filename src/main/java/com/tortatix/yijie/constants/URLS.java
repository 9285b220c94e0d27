/*
 * Endpoint paths for APIService's @POST annotations. Most are relative and have no leading slash,
 * so Retrofit resolves them under the base URL's path. A few entries are full addresses instead of
 * paths.
 */
package com.tortatix.yijie.constants;

public class URLS {
    /**
     * Retrofit requires a base URL to end in a slash. With this value as the base, Shop_Detail
     * resolves to HOST followed by seller/get_detail, while a path starting with a slash would
     * drop the web/app/ segment.
     */
    public static final String HOST = "https://www.shop-app.example/web/app/";



    /**
     * Used by both getShopDetail and getShopGoods.
     */
    public static final String Shop_Detail = "seller/get_detail";
    public static final String Volume_Shop = "seller/high_sales";
    public static final String Nearby_Shop = "seller/get_nearby";
    public static final String Recommend_Shop = "seller/get_flag";

    //电话登录
    public static final String SEND_MESSAGE = "login/send_message";
    //用户登录
    public static final String USER_LOGIN = "login/index";
    public static final String BIND_PHONE = "login/other_bind";

    //购物车
    public static final String CART_DATA = "cart/get_list";
    public static final String CHANGE_CART_NUMBER = "cart/edit";

    //结算
    public static final String Settle_Order = "cart/order_count";
    /**
     * Same path as Settle_Order, so getSettleOrder and getOrderPayInfo send the same request and
     * differ only in the bean the response is parsed into.
     */
    public static final String Pay_Back = "cart/order_count";


    public static final String Pay_Call_Back = "cart/pay_next";
    public static final String SEARCH_SHOP = "shop/search";
    public static final String Shop_Category = "home/get_seller_category";
    /**
     * Shared by getCategoryShop and getCategoryGoods.
     */
    public static final String Category_Shop = "seller/get_list";
    public static final String Evaluation_SHop = "seller/get_evaluate_list";
    public static final String USER_INFO = "user/get_info";
    public static final String CHANGE_INFO = "user/set_info";
    public static final String COLLECT_SHOP = "seller/edit_favourite";
    public static final String COLLECTED_SHOP = "seller/get_favourite";
    public static final String USER_ADDRESS = "user/address_list";
    public static final String EDIT_ADDRESS = "user/edit_address";
    public static final String DELETE_ADDRESS = "user/del_address";
    public static final String ORDER_DETAIL = "order/get_detail";

    public static final String ORDER_LIST = "user/get_order_list";
    public static final String CANCEL_ORDER = "user/cancel_order";
    public static final String AGAIN_ORDER = "user/order_again";
    /**
     * One path serves all three appraisal calls in APIService.
     */
    public static final String APPRAISE_ORDER = "user/order_evaluate";


    public static final String DISCOUNT_LSIT = "user/red_packet_list";
    public static final String MESSAGE_LIST = "oneself/message_list";

    public static final String RECOMEND_INFO = "home/invitation_description";
    public static final String EXPRESS_LOCATION = "express/get_address";
    public static final String AGAIN_WXPAY = "cart/wxpay";

    //其他
    public static final String OTHER_LOGIN = "login/other";
    /**
     * These are full addresses rather than relative paths and repeat HOST's prefix, so changing
     * HOST does not update them.
     */
    public static final String REQUEST_ABOUT = "https://www.shop-app.example/web/app/home/get_about";
    public static final String REQUEST_HELP = "https://www.shop-app.example/web/app/home/user_use_help";
    public static final String REGISTER_AGREE = "https://www.shop-app.example/web/app/home/get_agreement";

    public static final String REQUEST_AD = "home/get_ad";
    public static final String CITY_LIST = "home/getcity";
    /**
     * Ends with the seller_id parameter, so a seller id is appended to form the full link.
     */
    public static final String Share_Shop = "https://www.shop-app.example/web/app/seller/share?seller_id=";
    public static final String UPDATE_APP = "home/check_update";


    public static final String Home_Banner1 = "home/get_above_banner";
    public static final String Home_Banner2 = "home/get_under_banner";
    /**
     * Also a full address, so it does not follow HOST either.
     */
    public static final String ALIPAY_NOITY = "https://www.shop-app.example/web/app/cart/payNotify";




}
