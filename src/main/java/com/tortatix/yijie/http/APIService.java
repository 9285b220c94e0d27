/*
 * Retrofit interface describing each backend request. Every method is a POST to a URLS path, and
 * every @Query argument goes into the URL query string, in declaration order, rather than into the
 * request body. Calling a method only builds a Call: nothing is sent until execute or enqueue, and
 * the Retrofit instance's converter turns the response into the named bean. Several methods share
 * one path and differ only in their parameters or response bean. Most arguments are Strings, so
 * callers must keep the positional order exactly, because swapped arguments still compile.
 */
package com.tortatix.yijie.http;

import com.tortatix.yijie.bean.ADBean;
import com.tortatix.yijie.bean.AddressBean;
import com.tortatix.yijie.bean.CartListBean;
import com.tortatix.yijie.bean.CategoryBean;
import com.tortatix.yijie.bean.CityBean;
import com.tortatix.yijie.bean.DiscountBean;
import com.tortatix.yijie.bean.EvaluationBean;
import com.tortatix.yijie.bean.ExpressLocationBean;
import com.tortatix.yijie.bean.HomeBannerBean;
import com.tortatix.yijie.bean.LoginBean;
import com.tortatix.yijie.bean.MessageBean;
import com.tortatix.yijie.bean.OrderBean;
import com.tortatix.yijie.bean.OrderDetailBean;
import com.tortatix.yijie.bean.PayBean;
import com.tortatix.yijie.bean.RecomendBean;
import com.tortatix.yijie.bean.SearchResultBean;
import com.tortatix.yijie.bean.SettleOrderBean;
import com.tortatix.yijie.bean.ShopBean;
import com.tortatix.yijie.bean.ShopGoodsBean;
import com.tortatix.yijie.bean.ShopListBean;
import com.tortatix.yijie.bean.StringBean;
import com.tortatix.yijie.bean.UpdateBean;
import com.tortatix.yijie.bean.UserInfoBean;
import com.tortatix.yijie.bean.WXPayBean;
import com.tortatix.yijie.constants.URLS;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface APIService {

    /**
     * type and version are sent as query values on an otherwise empty POST.
     */
    @POST(URLS.UPDATE_APP)
    Call<UpdateBean> updateApp(@Query("type") String type,
                               @Query("version") String version);

    @POST(URLS.REQUEST_AD)
    Call<ADBean> getAdData(@Query("province") String province,
                           @Query("city") String city,
                           @Query("area") String area);

    /**
     * Looks up by express_id alone, with no token.
     */
    @POST(URLS.EXPRESS_LOCATION)
    Call<ExpressLocationBean> getExpressLocation(@Query("express_id") String express_id);


    /**
     * Same arguments and bean as getHomeBanner2; only the path differs.
     */
    @POST(URLS.Home_Banner1)
    Call<HomeBannerBean> getHomeBanner1(@Query("province") String province,
                                        @Query("city") String city,
                                        @Query("area") String area);

    @POST(URLS.Home_Banner2)
    Call<HomeBannerBean> getHomeBanner2(@Query("province") String province,
                                        @Query("city") String city,
                                        @Query("area") String area);


    /**
     * page and page_size are ints here and are converted with toString, so pageIndex 2 and
     * pageSize 10 become page=2 and page_size=10 in the query.
     */
    @POST(URLS.Volume_Shop)
    Call<ShopListBean> getVolumeShop(@Query("province") String province,
                                     @Query("city") String city,
                                     @Query("area") String area,
                                     @Query("lat") String lat,
                                     @Query("lng") String lng,
                                     @Query("page") int pageIndex,
                                     @Query("page_size") int pageSize,
                                     @Query("token") String token,
                                     @Query("active") String active,
                                     @Query("consume") String consume,
                                     @Query("attr") String attr,
                                     @Query("cate_id") String cate_id);

    /**
     * Same keys as getVolumeShop, but the page values are Strings, so a null page drops the key
     * instead of sending a number.
     */
    @POST(URLS.Nearby_Shop)
    Call<ShopListBean> getNearbyShop(@Query("province") String province,
                                     @Query("city") String city,
                                     @Query("area") String area,
                                     @Query("lat") String lat,
                                     @Query("lng") String lng,
                                     @Query("page") String pageIndex,
                                     @Query("page_size") String pageSize,
                                     @Query("token") String token,
                                     @Query("active") String active,
                                     @Query("consume") String consume,
                                     @Query("attr") String attr,
                                     @Query("cate_id") String cate_id);

    /**
     * Here the paging arguments come last, unlike in getVolumeShop and getNearbyShop. All twelve
     * are Strings, so a caller copying one call's argument list to another must reorder them.
     */
    @POST(URLS.Recommend_Shop)
    Call<ShopListBean> getRecommendShop(@Query("province") String province,
                                        @Query("city") String city,
                                        @Query("area") String area,
                                        @Query("lat") String lat,
                                        @Query("lng") String lng,
                                        @Query("token") String token,
                                        @Query("active") String active,
                                        @Query("consume") String consume,
                                        @Query("attr") String attr,
                                        @Query("cate_id") String cate_id,
                                        @Query("page") String pageIndex,
                                        @Query("page_size") String pageSize);

    @POST(URLS.Shop_Category)
    Call<CategoryBean> getCategory(@Query("province") String province,
                                   @Query("city") String city,
                                   @Query("area") String area);

    /**
     * Shares its path with getCategoryGoods; this form adds region, coordinates and token.
     */
    @POST(URLS.Category_Shop)
    Call<ShopListBean> getCategoryShop(@Query("province") String province,
                                       @Query("city") String city,
                                       @Query("area") String area,
                                       @Query("cate_id") String cate_id,
                                       @Query("lat") String lat,
                                       @Query("lng") String lng,
                                       @Query("page") int pageIndex,
                                       @Query("page_size") int pageSize,
                                       @Query("token") String token);

    /**
     * Sends only cate_id and paging to the same path as getCategoryShop.
     */
    @POST(URLS.Category_Shop)
    Call<ShopListBean> getCategoryGoods(@Query("cate_id") String cate_id,
                                        @Query("page") int pageIndex,
                                        @Query("page_size") int pageSize);

    /**
     * getShopGoods posts to the same path; this form also sends lat and lng, and the reply is read
     * as ShopBean.
     */
    @POST(URLS.Shop_Detail)
    Call<ShopBean> getShopDetail(@Query("token") String token,
                                 @Query("seller_id") String seller_id,
                                 @Query("lat") String lat,
                                 @Query("lng") String lng);

    /**
     * Same path as getShopDetail but without coordinates, and the reply is read as ShopGoodsBean
     * instead.
     */
    @POST(URLS.Shop_Detail)
    Call<ShopGoodsBean> getShopGoods(@Query("token") String token,
                                     @Query("seller_id") String seller_id);


    /**
     * The search text travels in the query string as input and is URL-encoded by Retrofit.
     */
    @POST(URLS.SEARCH_SHOP)
    Call<SearchResultBean> getSearchResult(@Query("input") String input,
                                           @Query("lat") String lat,
                                           @Query("lng") String lng,
                                           @Query("queue") String queue,
                                           @Query("token") String token);

    /**
     * Evaluations are listed by seller_id, with no token or paging.
     */
    @POST(URLS.Evaluation_SHop)
    Call<EvaluationBean> getEvaluateList(@Query("seller_id") String seller_id);

    /**
     * No arguments, so the request carries only the path.
     */
    @POST(URLS.CITY_LIST)
    Call<CityBean> getCityList();


    //////////////////////////////////////购物车
    @POST(URLS.CART_DATA)
    Call<CartListBean> getCartData(@Query("token") String token,
                                   @Query("seller_id") String seller_id);

    /**
     * spec and number are ints sent as decimal text for one goods_id in one seller's cart. The
     * reply is a StringBean, like the other write calls.
     */
    @POST(URLS.CHANGE_CART_NUMBER)
    Call<StringBean> changeGoodsNumber(@Query("token") String token,
                                       @Query("seller_id") String seller_id,
                                       @Query("goods_id") String goods_id,
                                       @Query("spec") int spec,
                                       @Query("number") int number);

    //获取地址列表
    @POST(URLS.USER_ADDRESS)
    Call<AddressBean> getAddressList(@Query("token") String token);

    /////////////////////////////////结算订单
    @POST(URLS.Settle_Order)
    Call<SettleOrderBean> getSettleOrder(@Query("token") String token,
                                         @Query("seller_id") String seller_id,
                                         @Query("address_id") String address_id,
                                         @Query("red_id") String red_id,
                                         @Query("remark") String remark,
                                         @Query("pay") String pay);

    /**
     * Identical path and arguments to getSettleOrder; only the response bean differs, so the
     * method a caller picks decides how the reply is parsed.
     */
    @POST(URLS.Pay_Back)
    Call<PayBean> getOrderPayInfo(@Query("token") String token,
                                  @Query("seller_id") String seller_id,
                                  @Query("address_id") String address_id,
                                  @Query("red_id") String red_id,
                                  @Query("remark") String remark,
                                  @Query("pay") String pay);


    /**
     * Keyed by order_id and pay_type; no token is sent.
     */
    @POST(URLS.Pay_Call_Back)
    Call<StringBean> getPayCallBack(@Query("order_id") String order_id,
                                    @Query("pay_type") String pay_type);

    /**
     * Twelve String arguments in fixed order, all sent as query values. Swapping two of them, such
     * as name and phone, still compiles and sends the wrong field.
     */
    @POST(URLS.EDIT_ADDRESS)
    Call<StringBean> editAddress(@Query("token") String token,
                                 @Query("address_id") String address_id,
                                 @Query("lat") String lat,
                                 @Query("lng") String lng,
                                 @Query("name") String name,
                                 @Query("phone") String phone,
                                 @Query("address_title") String address_title,
                                 @Query("address_content") String address_content,
                                 @Query("address_detail") String address_detail,
                                 @Query("label") String label,
                                 @Query("sex") String sex,
                                 @Query("def") String def);

    /**
     * Token plus the address_id to remove.
     */
    @POST(URLS.DELETE_ADDRESS)
    Call<StringBean> deleteAddress(@Query("token") String token,
                                   @Query("address_id") String address_id);

    /**
     * Phone and code plus the region triple. Returns the same LoginBean as otherLogin and
     * bindPhoneNum.
     */
    @POST(URLS.USER_LOGIN)
    Call<LoginBean> userLogin(@Query("phone") String phoneNum,
                              @Query("code") String code,
                              @Query("province") String province,
                              @Query("city") String city,
                              @Query("area") String area);

    //获取用户信息
    @POST(URLS.USER_INFO)
    Call<UserInfoBean> getUserInfo(@Query("token") String token);

    //修改用户昵称
    @POST(URLS.CHANGE_INFO)
    Call<StringBean> changeUserName(@Query("token") String token,
                                    @Query("name") String name);

    /**
     * Takes token and order_id, like againOrder below.
     */
    @POST(URLS.CANCEL_ORDER)
    Call<StringBean> cancelOrder(@Query("token") String token, @Query("order_id") String order_id);

    @POST(URLS.AGAIN_ORDER)
    Call<StringBean> againOrder(@Query("token") String token, @Query("order_id") String order_id);


    @Multipart
    @POST(URLS.APPRAISE_ORDER)
    Call<StringBean> appriseShopHaveImg(@Query("type") String type,
                                        @Query("token") String token,
                                        @Query("order_id") String order_id,
                                        @Query("star") String star,
                                        @Query("text") String text,
                                        @Part MultipartBody.Part file,
                                        @Part MultipartBody.Part file1);

    /**
     * Same path and the same five arguments as appriseShopNoImg, with no multipart body. The two
     * methods build identical requests, so the type value passed is the only difference the server
     * sees.
     */
    @POST(URLS.APPRAISE_ORDER)
    Call<StringBean> appriseExpress(@Query("type") String type,
                                    @Query("token") String token,
                                    @Query("order_id") String order_id,
                                    @Query("star") String star,
                                    @Query("text") String text);

    @POST(URLS.APPRAISE_ORDER)
    Call<StringBean> appriseShopNoImg(@Query("type") String type,
                                      @Query("token") String token,
                                      @Query("order_id") String order_id,
                                      @Query("star") String star,
                                      @Query("text") String text);


    //其他
    @POST(URLS.OTHER_LOGIN)
    Call<LoginBean> otherLogin(@Query("uid") String uid);

    /**
     * Sends the uid together with phone, code, headimg, name and the region, all as query values.
     */
    @POST(URLS.BIND_PHONE)
    Call<LoginBean> bindPhoneNum(@Query("uid") String uid,
                                 @Query("phone") String phone,
                                 @Query("code") String code,
                                 @Query("headimg") String headimg,
                                 @Query("name") String name,
                                 @Query("province") String province,
                                 @Query("city") String city,
                                 @Query("area") String area);

    /**
     * Only the phone number is sent.
     */
    @POST(URLS.SEND_MESSAGE)
    Call<StringBean> sendMessage(@Query("phone") String phone);

    /**
     * Token only, like getUserInfo and getRecomendInfo.
     */
    @POST(URLS.DISCOUNT_LSIT)
    Call<DiscountBean> getDiscountList(@Query("token") String token);

    //用户修改头像
    @Multipart
    @POST(URLS.CHANGE_INFO)
    Call<StringBean> changeUserHeadimg(@Part("description") RequestBody description,
                                       @Part MultipartBody.Part file,
                                       @Query("token") String token);

    /**
     * The paging values are Strings sent under page and page_size, next to token and type.
     */
    @POST(URLS.MESSAGE_LIST)
    Call<MessageBean> getMessageList(@Query("token") String token,
                                     @Query("type") String type,
                                     @Query("page") String page,
                                     @Query("page_size") String pageSize);

    @POST(URLS.RECOMEND_INFO)
    Call<RecomendBean> getRecomendInfo(@Query("token") String token);

    /**
     * status is an int sent as text.
     */
    @POST(URLS.COLLECT_SHOP)
    Call<StringBean> collectShop(@Query("token") String token,
                                 @Query("seller_id") String seller_id,
                                 @Query("status") int status);


    /**
     * Favourites come back as ShopListBean, the same bean as the shop list requests, and take
     * coordinates like them.
     */
    @POST(URLS.COLLECTED_SHOP)
    Call<ShopListBean> getCollectList(@Query("token") String token,
                                      @Query("lat") String lat,
                                      @Query("lng") String lng);

    /**
     * The paging key here is pagesize, not page_size as in getMessageList, so paging code copied
     * between the two must keep each key.
     */
    @POST(URLS.ORDER_LIST)
    Call<OrderBean> getOrderList(@Query("token") String token,
                                 @Query("page") String page,
                                 @Query("pagesize") String pagesize);

    @POST(URLS.ORDER_DETAIL)
    Call<OrderDetailBean> getOrderDetail(@Query("token") String token,
                                         @Query("order_id") String order_id);


    /**
     * Only order_id is sent, with no token.
     */
    @POST(URLS.AGAIN_WXPAY)
    Call<WXPayBean> getWXPayInfo(@Query("order_id") String order_id);
}
