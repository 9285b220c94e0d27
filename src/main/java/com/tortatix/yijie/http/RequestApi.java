/*
 * Wraps each backend endpoint from BuildApi.getAPIService() in a static method that builds the
 * Retrofit call, enqueues it and turns the outcome into MyCallBack events tagged with the caller's
 * what code. A transport failure becomes onFail with NET_FAIL. A null body becomes onFail with
 * GET_DATE_FAIL. A parsed envelope whose state is 0 becomes onFail with the server's msg. Any
 * other state counts as success and goes to onSuccess for single objects or onSuccessList for
 * collections, mostly unwrapped with getData(). StringBean endpoints share responseString, and no
 * state is kept between calls.
 */
package com.tortatix.yijie.http;

import android.net.Uri;

import com.tortatix.yijie.app.MyApplication;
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
import com.tortatix.yijie.utils.FileUtils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds only static members and two message constants, so it is never instantiated. Each public
 * method returns as soon as its call is enqueued and reports later through the supplied
 * MyCallBack, except sendMessage, which reports nothing.
 */
public class RequestApi {

    /**
     * Text given to onFail when Retrofit reports a transport-level failure, such as no connection,
     * a timeout, a cancelled call or a body the converter cannot parse. It is distinct from a
     * rejection sent by the server.
     */
    public static final String NET_FAIL = "请求出错";
    /**
     * Text given to onFail when a response arrives but body() is null. Retrofit returns null for
     * non-2xx status codes and for 204/205 replies, so the server's own msg is not available in
     * this case.
     */
    public static final String GET_DATE_FAIL = "获取数据失败";

    /**
     * Called from every onFailure handler. The Throwable is not passed on, so the caller cannot
     * tell a timeout from a parse error; only NET_FAIL and the what code reach it.
     */
    private static void onFailNet(int what, MyCallBack myCallBack) {
        myCallBack.onFail(what, NET_FAIL);
    }

    /**
     * Called from every onResponse handler in the null-body branch. It keeps the what code, so a
     * caller sharing one MyCallBack across several requests can still match the failure to its
     * request.
     */
    private static void onFailData(int what, MyCallBack myCallBack) {
        myCallBack.onFail(what, GET_DATE_FAIL);
    }

    /**
     * Shared completion path for endpoints that answer with a StringBean. The caller builds the
     * Call and passes it here, and it is enqueued once. A Retrofit Call cannot be enqueued or
     * executed twice, so the same Call object must not also be run elsewhere.
     */
    private static void responseString(final int what, Call<StringBean> msgData, final MyCallBack myCallBack) {
        msgData.enqueue(new Callback<StringBean>() {
            @Override
            public void onResponse(Call<StringBean> call, Response<StringBean> response) {
                // body() is null for any non-2xx status, so an error body is never read here and
                // such replies fall through to GET_DATE_FAIL.
                StringBean bean = response.body();
                if (bean != null) {
                    // The state field decides the branch. For example, a body with state 0 and msg
                    // set produces onFail(what, msg), while state 1, or any other non-zero value,
                    // goes to onSuccess with the data field.
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        // getData() is passed unchanged, so a reply with a non-zero state but no
                        // data still reaches onSuccess with null rather than failing.
                        myCallBack.onSuccess(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<StringBean> call, Throwable t) {
                // Also reached when the JSON cannot be converted into StringBean, not only when
                // the network is unavailable.
                onFailNet(what, myCallBack);
            }
        });
    }

    //获取广告数据
    public static void getAdData(final int what, String province, String city, String area, final MyCallBack myCallBack) {
        // Sends the region as three separate strings. The ad payload from getData() is delivered
        // through onSuccess as a single object.
        Call<ADBean> msgData = BuildApi.getAPIService().getAdData(province, city, area);
        // Retrofit runs the request off the calling thread and then invokes exactly one of the two
        // methods below for this call.
        msgData.enqueue(new Callback<ADBean>() {
            @Override
            public void onResponse(Call<ADBean> call, Response<ADBean> response) {
                ADBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        myCallBack.onSuccess(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<ADBean> call, Throwable t) {
                // Cancellation also lands here, so a cancelled ad request is reported to the
                // caller as NET_FAIL.
                onFailNet(what, myCallBack);
            }
        });
    }

    //消息列表
    public static void getMessageList(final int what, String token, String type, String page, String pageSize,
                                      final MyCallBack myCallBack) {
        // Paging values travel as strings already formatted by the caller, in the order type,
        // page, pageSize. The returned collection is delivered through onSuccessList rather than
        // onSuccess.
        Call<MessageBean> msgData = BuildApi.getAPIService().getMessageList(token, type, page, pageSize);
        msgData.enqueue(new Callback<MessageBean>() {
            @Override
            public void onResponse(Call<MessageBean> call, Response<MessageBean> response) {
                MessageBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        // An empty page is still a success as long as state is non-zero; only
                        // state 0 or a null body is treated as failure.
                        myCallBack.onSuccessList(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<MessageBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }

    //登录
    public static void userLogin(final int what, String phone, String code, String province, String city, String area,
                                 final MyCallBack myCallBack) {
        // Sends phone and code together with the caller's region in one request. On success the
        // LoginBean payload from getData() goes to onSuccess, and a state 0 reply surfaces the
        // server's msg.
        Call<LoginBean> msgData = BuildApi.getAPIService().userLogin(phone, code, province, city, area);
        msgData.enqueue(new Callback<LoginBean>() {
            @Override
            public void onResponse(Call<LoginBean> call, Response<LoginBean> response) {
                LoginBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        myCallBack.onSuccess(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<LoginBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }

    //第三方登陆
    public static void otherLogin(final int what, String uid, final MyCallBack myCallBack) {
        // Only the external uid is sent. The reply is the same LoginBean type as userLogin and
        // bindPhoneNum, so one onSuccess handler can serve all three if it branches on what.
        Call<LoginBean> msgData = BuildApi.getAPIService().otherLogin(uid);
        msgData.enqueue(new Callback<LoginBean>() {
            @Override
            public void onResponse(Call<LoginBean> call, Response<LoginBean> response) {
                LoginBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        myCallBack.onSuccess(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<LoginBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }

    //绑定手机号
    public static void bindPhoneNum(final int what, String uid, String phone, String code, String headimg, String name,
                                    String province, String city, String area, final MyCallBack myCallBack) {
        // Sends uid together with phone, code, avatar, name and region in a single request. The
        // reply is handled exactly like the other LoginBean calls, success going to onSuccess with
        // getData().
        Call<LoginBean> msgData = BuildApi.getAPIService().bindPhoneNum(uid, phone, code, headimg, name, province, city, area);
        msgData.enqueue(new Callback<LoginBean>() {
            @Override
            public void onResponse(Call<LoginBean> call, Response<LoginBean> response) {
                LoginBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        myCallBack.onSuccess(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<LoginBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }

    //获取验证码
    public static void sendMessage(String phone) {
        // Takes no what code and no callback. The request is enqueued and both callback bodies
        // below are empty, so neither a success, a state 0 reply nor a network failure is ever
        // reported to the caller.
        Call<StringBean> msgData = BuildApi.getAPIService().sendMessage(phone);
        msgData.enqueue(new Callback<StringBean>() {
            @Override
            public void onResponse(Call<StringBean> call, Response<StringBean> response) {

            }

            @Override
            public void onFailure(Call<StringBean> call, Throwable t) {

            }
        });
    }

    //获取用户信息
    public static void getUserInfo(final int what, String token, final MyCallBack myCallBack) {
        // Requires the token. The user payload from getData() is passed to onSuccess as one
        // object.
        Call<UserInfoBean> msgData = BuildApi.getAPIService().getUserInfo(token);
        msgData.enqueue(new Callback<UserInfoBean>() {
            @Override
            public void onResponse(Call<UserInfoBean> call, Response<UserInfoBean> response) {
                UserInfoBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        myCallBack.onSuccess(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<UserInfoBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }

    //获取微信支付数据
    public static void getWXPayInfo(final int what, String id, final MyCallBack myCallBack) {
        // Keyed only by id, with no token in the request. The payment payload from getData()
        // reaches onSuccess as one object.
        Call<WXPayBean> msgData = BuildApi.getAPIService().getWXPayInfo(id);
        msgData.enqueue(new Callback<WXPayBean>() {
            @Override
            public void onResponse(Call<WXPayBean> call, Response<WXPayBean> response) {
                WXPayBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        myCallBack.onSuccess(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<WXPayBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }

    //获取收藏列表
    public static void getCollectList(final int what, String token, String lat, String lng, final MyCallBack myCallBack) {
        // Sends the token with the caller's coordinates. The collected shops come back as a
        // ShopListBean, the same type the shop listing methods below use, and are delivered as a
        // list through onSuccessList.
        Call<ShopListBean> msgData = BuildApi.getAPIService().getCollectList(token, lat, lng);
        msgData.enqueue(new Callback<ShopListBean>() {

            @Override
            public void onResponse(Call<ShopListBean> call, Response<ShopListBean> response) {
                ShopListBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        myCallBack.onSuccessList(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<ShopListBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }

    //获取优惠券列表
    public static void getDiscountList(final int what, String token, final MyCallBack myCallBack) {
        // Needs only the token. The discount entries from getData() go to onSuccessList.
        Call<DiscountBean> msgData = BuildApi.getAPIService().getDiscountList(token);
        msgData.enqueue(new Callback<DiscountBean>() {
            @Override
            public void onResponse(Call<DiscountBean> call, Response<DiscountBean> response) {
                DiscountBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        myCallBack.onSuccessList(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<DiscountBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }

    //app更新
    public static void updateApp(final int what, String type, String version, final MyCallBack myCallBack) {
        // Sends type and version as given. Whenever state is non-zero the returned data is
        // forwarded through onSuccess, so the caller's handler must inspect that data itself.
        Call<UpdateBean> msgData = BuildApi.getAPIService().updateApp(type, version);
        msgData.enqueue(new Callback<UpdateBean>() {
            @Override
            public void onResponse(Call<UpdateBean> call, Response<UpdateBean> response) {
                UpdateBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        myCallBack.onSuccess(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<UpdateBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }

    //获取推荐想要的数据
    public static void getRecomendInfo(final int what, String token, final MyCallBack myCallBack) {
        // Token-only request whose single payload from getData() is delivered through onSuccess.
        Call<RecomendBean> msgData = BuildApi.getAPIService().getRecomendInfo(token);
        msgData.enqueue(new Callback<RecomendBean>() {
            @Override
            public void onResponse(Call<RecomendBean> call, Response<RecomendBean> response) {
                RecomendBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        myCallBack.onSuccess(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<RecomendBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }

    //获取首页banner
    public static void getHomeBanner1(final int what, String province, String city, String area, final MyCallBack myCallBack) {
        // Takes the same region parameters and response type as getHomeBanner2 and calls a
        // different service method. Callers should pass different what codes to tell the two lists
        // apart in a shared handler.
        Call<HomeBannerBean> msgData = BuildApi.getAPIService().getHomeBanner1(province, city, area);
        msgData.enqueue(new Callback<HomeBannerBean>() {
            @Override
            public void onResponse(Call<HomeBannerBean> call, Response<HomeBannerBean> response) {
                HomeBannerBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        myCallBack.onSuccessList(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<HomeBannerBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }

    //获取首页banner
    public static void getHomeBanner2(final int what, String province, String city, String area, final MyCallBack myCallBack) {
        // Identical in handling to getHomeBanner1, differing only in the service method invoked;
        // the banner list goes to onSuccessList.
        Call<HomeBannerBean> msgData = BuildApi.getAPIService().getHomeBanner2(province, city, area);
        msgData.enqueue(new Callback<HomeBannerBean>() {
            @Override
            public void onResponse(Call<HomeBannerBean> call, Response<HomeBannerBean> response) {
                HomeBannerBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        myCallBack.onSuccessList(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<HomeBannerBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }

    //获取分类
    public static void getCategory(final int what, String province, String city, String area, final MyCallBack myCallBack) {
        // Region-scoped request whose category list is delivered through onSuccessList.
        Call<CategoryBean> msgData = BuildApi.getAPIService().getCategory(province, city, area);
        msgData.enqueue(new Callback<CategoryBean>() {
            @Override
            public void onResponse(Call<CategoryBean> call, Response<CategoryBean> response) {
                CategoryBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        myCallBack.onSuccessList(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<CategoryBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }

    //删除收货地址
    public static void deleteAddress(final int what, String token, String id, final MyCallBack myCallBack) {
        // StringBean endpoints only build the Call and hand it to responseString, which supplies
        // the state, null-body and network handling.
        Call<StringBean> msgData = BuildApi.getAPIService().deleteAddress(token, id);
        responseString(what, msgData, myCallBack);
    }

    //取消订单
    public static void cancelOrder(final int what, String token, String id, final MyCallBack myCallBack) {
        // Token and order id are forwarded unchanged; the outcome follows the responseString
        // rules.
        Call<StringBean> msgData = BuildApi.getAPIService().cancelOrder(token, id);
        responseString(what, msgData, myCallBack);
    }

    //订单在来一单
    public static void againOrder(final int what, String token, String id, final MyCallBack myCallBack) {
        // Same shape as cancelOrder, with token and id sent to a different service method and
        // handled by responseString.
        Call<StringBean> msgData = BuildApi.getAPIService().againOrder(token, id);
        responseString(what, msgData, myCallBack);
    }

    // 城市列表
    public static void getCityList(final int what, final MyCallBack myCallBack) {
        // Takes no request parameters besides what. The whole list arrives in one reply through
        // onSuccessList.
        Call<CityBean> msgData = BuildApi.getAPIService().getCityList();
        msgData.enqueue(new Callback<CityBean>() {
            @Override
            public void onResponse(Call<CityBean> call, Response<CityBean> response) {
                CityBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        myCallBack.onSuccessList(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<CityBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }

    //商家评价
    public static void appriseShop(final int what, String type, String token, String id, String star, String text, Uri img1,
                                   Uri img2, final MyCallBack myCallBack) {
        // Both parts start null and are built only for images that were supplied, so the choice of
        // endpoint below depends on whether these two variables are still null.
        MultipartBody.Part bodyImg1 = null;
        MultipartBody.Part bodyImg2 = null;
        // Resolving the Uri to a File through FileUtils happens synchronously on the calling
        // thread, before anything is enqueued. The part is sent under the form name image1 with
        // the file's own name.
        if (img1 != null) {
            //获取文件
            File fileImg1 = FileUtils.getFile(MyApplication.getContext(), img1);
            //创建RequestBody，用于封装构建RequestBody
            RequestBody requestImg1 = RequestBody.create(MediaType.parse("multipart/form-data"), fileImg1);
            //MultipartBody.Part 和后端约定好Key，这里的partName是用image1
            bodyImg1 = MultipartBody.Part.createFormData("image1", fileImg1.getName(), requestImg1);
        }
        // Built independently of image1, so either image may be sent alone, each under its own
        // form name.
        if (img2 != null) {
            //获取文件
            File fileImg2 = FileUtils.getFile(MyApplication.getContext(), img2);
            //创建RequestBody，用于封装构建RequestBody
            RequestBody requestImg2 = RequestBody.create(MediaType.parse("multipart/form-data"), fileImg2);
            //MultipartBody.Part 和后端约定好Key，这里的partName是用image2
            bodyImg2 = MultipartBody.Part.createFormData("image2", fileImg2.getName(), requestImg2);
        }
        // Which service call is made is decided below, so this variable is assigned on exactly one
        // of two paths.
        Call<StringBean> msgData;
        // For example, no images select appriseShopNoImg. Only img2 selects appriseShopHaveImg
        // with bodyImg1 still null, so the image endpoint receives a null part in that case.
        if (bodyImg1 == null && bodyImg2 == null) {
            msgData = BuildApi.getAPIService().appriseShopNoImg(type, token, id, star, text);
        } else {
            msgData = BuildApi.getAPIService().appriseShopHaveImg(type, token, id, star, text, bodyImg1, bodyImg2);
        }
        responseString(what, msgData, myCallBack);
    }

    //配送订单评价
    public static void appriseExpress(final int what, String type, String token, String id, String star, String text, final MyCallBack myCallBack) {
        // Sends the same text fields as the text-only shop evaluation, but it has no image parts
        // and targets a separate service method.
        Call<StringBean> msgData = BuildApi.getAPIService().appriseExpress(type, token, id, star, text);
        responseString(what, msgData, myCallBack);
    }

    //配送订单的实事车辆位置
    public static void getExpressLocation(final int what, String id, final MyCallBack myCallBack) {
        // Keyed only by id. Each invocation is one request returning the current location payload
        // through onSuccess, so following movement means calling this again.
        Call<ExpressLocationBean> msgData = BuildApi.getAPIService().getExpressLocation(id);
        msgData.enqueue(new Callback<ExpressLocationBean>() {
            @Override
            public void onResponse(Call<ExpressLocationBean> call, Response<ExpressLocationBean> response) {
                ExpressLocationBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        myCallBack.onSuccess(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<ExpressLocationBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }

    //订单列表
    public static void getOrderList(final int what, String token, String pageSize, String page, final MyCallBack myCallBack) {
        // The signature takes pageSize before page, but the service call receives page first.
        // Callers must follow the signature: getOrderList(w, token, "10", "1", cb) sends page "1"
        // with page size "10".
        Call<OrderBean> msgData = BuildApi.getAPIService().getOrderList(token, page, pageSize);
        msgData.enqueue(new Callback<OrderBean>() {
            @Override
            public void onResponse(Call<OrderBean> call, Response<OrderBean> response) {
                OrderBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        myCallBack.onSuccessList(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<OrderBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }

    //订单详情
    public static void getOrderDetail(final int what, String token, String order_id, final MyCallBack myCallBack) {
        // Token plus the order id; the detail payload from getData() goes to onSuccess as one
        // object.
        Call<OrderDetailBean> msgData = BuildApi.getAPIService().getOrderDetail(token, order_id);
        msgData.enqueue(new Callback<OrderDetailBean>() {
            @Override
            public void onResponse(Call<OrderDetailBean> call, Response<OrderDetailBean> response) {
                OrderDetailBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        myCallBack.onSuccess(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<OrderDetailBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }

    //更新用户头像
    public static void updateHeadImg(final int what, Uri fileUri, String token, final MyCallBack myCallBack) {
        //获取文件
        File file = FileUtils.getFile(MyApplication.getContext(), fileUri);
        //创建RequestBody，用于封装构建RequestBody
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        //MultipartBody.Part 和后端约定好Key，这里的partName是用headimg
        MultipartBody.Part body = MultipartBody.Part.createFormData("headimg", file.getName(), requestFile);
        //添加描述
        String descriptionString = "hello, this is description speaking";
        // The fixed description text is wrapped as its own part and sent with the image part under
        // the form name headimg. Both parts and the token go to changeUserHeadimg, whose reply is
        // handled by responseString.
        RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"), descriptionString);
        //执行请求
        Call<StringBean> msgData = BuildApi.getAPIService().changeUserHeadimg(description, body, token);
        responseString(what, msgData, myCallBack);
    }

    //更新用户名
    public static void updateUserName(final int what, String token, String name, final MyCallBack myCallBack) {
        // Token and the new name are sent as plain values; the outcome follows the responseString
        // rules.
        Call<StringBean> msgData = BuildApi.getAPIService().changeUserName(token, name);
        responseString(what, msgData, myCallBack);
    }

    //地址列表
    public static void getAddressList(final int what, String token, final MyCallBack myCallBack) {
        // Token-only request. The saved addresses from getData() are delivered through
        // onSuccessList.
        Call<AddressBean> msgData = BuildApi.getAPIService().getAddressList(token);
        msgData.enqueue(new Callback<AddressBean>() {
            @Override
            public void onResponse(Call<AddressBean> call, Response<AddressBean> response) {
                AddressBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        myCallBack.onSuccessList(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<AddressBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }

    //编辑收货地址
    public static void editAddress(final int what, String token, String address_id, String lat, String lng, String name,
                                   String phone, String address_title, String address_content, String address_detail,
                                   String label, String sex, String def, final MyCallBack myCallBack) {
        // Twelve string values are passed positionally in the signature's order. Because they are
        // all strings, a swapped pair such as lat and lng still compiles and reaches the server
        // unchanged.
        Call<StringBean> msgData = BuildApi.getAPIService().editAddress(token, address_id, lat, lng, name, phone,
                address_title, address_content, address_detail, label, sex, def);
        responseString(what, msgData, myCallBack);
    }

    //获取推荐商家
    public static void getRecommendShop(final int what, String province, String city, String area,
                                        String lat, String lng, String token, String discount, String consume,
                                        String attr, String cate_id, int page, int pageSize, final MyCallBack myCallBack) {
        // page and pageSize arrive as ints and become decimal strings by concatenation. For
        // example, page 2 and pageSize 20 are sent as "2" and "20".
        Call<ShopListBean> msgData = BuildApi.getAPIService().getRecommendShop(province, city, area, lat, lng, token, discount, consume,
                attr, cate_id, page + "", pageSize + "");
        msgData.enqueue(new Callback<ShopListBean>() {
            @Override
            public void onResponse(Call<ShopListBean> call, Response<ShopListBean> response) {
                ShopListBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        myCallBack.onSuccessList(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<ShopListBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }

    //获取附近商家
    public static void getNearbyShop(final int what, String province, String city, String area, String lat, String lng, int page, int pageSize,
                                     String token, String discount, String consume, String attr, String cate_id,
                                     final MyCallBack myCallBack) {
        // Uses the same filters as getRecommendShop in a different order, with paging placed right
        // after the coordinates. The ints are again converted with + "" before sending.
        Call<ShopListBean> msgData = BuildApi.getAPIService().getNearbyShop(province, city, area, lat, lng, page + "", pageSize + "",
                token, discount, consume, attr, cate_id);
        msgData.enqueue(new Callback<ShopListBean>() {
            @Override
            public void onResponse(Call<ShopListBean> call, Response<ShopListBean> response) {
                ShopListBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        myCallBack.onSuccessList(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<ShopListBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }

    //获取分类商家
    public static void getCategoryShop(final int what, String province, String city, String area, String id, String lat,
                                       String lng, int page, int pageSize, String token,
                                       final MyCallBack myCallBack) {
        // Unlike getNearbyShop, page and pageSize go to the service as ints without conversion,
        // and no discount, consume or attr filters are sent; the category is chosen by id.
        Call<ShopListBean> msgData = BuildApi.getAPIService().getCategoryShop(province, city, area, id, lat, lng, page, pageSize,
                token);
        msgData.enqueue(new Callback<ShopListBean>() {
            @Override
            public void onResponse(Call<ShopListBean> call, Response<ShopListBean> response) {
                ShopListBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        myCallBack.onSuccessList(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<ShopListBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }

    //获取商家列表（volume）
    public static void getVolumeShop(final int what, String province, String city, String area, String lat, String lng, int page, int pageSize,
                                     String token, String discount, String consume, String attr, String cate_id,
                                     final MyCallBack myCallBack) {
        // Same parameter list as getNearbyShop, but the paging ints are passed through unconverted
        // to getVolumeShop.
        Call<ShopListBean> msgData = BuildApi.getAPIService().getVolumeShop(province, city, area, lat, lng, page, pageSize,
                token, discount, consume, attr, cate_id);
        msgData.enqueue(new Callback<ShopListBean>() {
            @Override
            public void onResponse(Call<ShopListBean> call, Response<ShopListBean> response) {
                ShopListBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        myCallBack.onSuccessList(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<ShopListBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }

    //搜索
    public static void getSearchResult(final int what, String input, String lat, String lng, String queue, String token, final MyCallBack myCallBack) {
        // Sends the search input with coordinates, queue and token. The matches from getData() are
        // delivered through onSuccessList.
        Call<SearchResultBean> msgData = BuildApi.getAPIService().getSearchResult(input, lat, lng, queue, token);
        msgData.enqueue(new Callback<SearchResultBean>() {
            @Override
            public void onResponse(Call<SearchResultBean> call, Response<SearchResultBean> response) {
                SearchResultBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        myCallBack.onSuccessList(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<SearchResultBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }

    //获取分类商品
    public static void getCategoryGoods(final int what, String id, int page, int pageSize, final MyCallBack myCallBack) {
        // The reply is parsed as ShopListBean, like the shop listings, and delivered through
        // onSuccessList. Only the category id and paging are sent, with no token or location.
        Call<ShopListBean> msgData = BuildApi.getAPIService().getCategoryGoods(id, page, pageSize);
        msgData.enqueue(new Callback<ShopListBean>() {
            @Override
            public void onResponse(Call<ShopListBean> call, Response<ShopListBean> response) {
                ShopListBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        myCallBack.onSuccessList(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<ShopListBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }

    //获取商家产品
    public static void getShopGoods(final int what, String token, String id, final MyCallBack myCallBack) {
        // Token plus shop id; unlike most methods here, success hands over the envelope itself
        // rather than its data.
        Call<ShopGoodsBean> msgData = BuildApi.getAPIService().getShopGoods(token, id);
        msgData.enqueue(new Callback<ShopGoodsBean>() {
            @Override
            public void onResponse(Call<ShopGoodsBean> call, Response<ShopGoodsBean> response) {
                ShopGoodsBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        // The whole ShopGoodsBean is passed rather than getData(), so the handler
                        // receives the envelope and must unwrap the fields it needs.
                        myCallBack.onSuccess(what, bean);
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<ShopGoodsBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }

    //商家收藏
    public static void collectShop(final int what, String token, String id, int state, final MyCallBack myCallBack) {
        // The int state is forwarded unchanged alongside the token and shop id, and responseString
        // handles the reply.
        Call<StringBean> msgData = BuildApi.getAPIService().collectShop(token, id, state);
        responseString(what, msgData, myCallBack);
    }

    //更改购物车商品的数量
    public static void changeCartNumber(final int what, String token, String sid, String gid, int spec, int number, final MyCallBack myCallBack) {
        // spec and number are ints forwarded as given, together with sid and gid, to
        // changeGoodsNumber; responseString handles the reply.
        Call<StringBean> msgData = BuildApi.getAPIService().changeGoodsNumber(token, sid, gid, spec, number);
        responseString(what, msgData, myCallBack);
    }

    //获取购物车数据
    public static void getCartList(final int what, String token, String id, final MyCallBack myCallBack) {
        // Token plus id are sent to getCartData; success again delivers the full envelope.
        Call<CartListBean> msgData = BuildApi.getAPIService().getCartData(token, id);
        msgData.enqueue(new Callback<CartListBean>() {
            @Override
            public void onResponse(Call<CartListBean> call, Response<CartListBean> response) {
                CartListBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        // Passes the whole CartListBean, as getShopGoods does, so the handler
                        // reads the envelope's fields directly instead of a getData() payload.
                        myCallBack.onSuccess(what, bean);
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<CartListBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }

    //获取订单的支付信息
    public static void getPayBack(final int what, String token, String seller_id, String address_id, String red_id, String remark, final MyCallBack myCallBack) {
        // Takes the same parameters as getSettleOrder but ends the service call with the constant
        // "ok". getSettleOrder puts an empty string in that position and calls a different method.
        // The PayBean data goes to onSuccess.
        Call<PayBean> msgData = BuildApi.getAPIService().getOrderPayInfo(token, seller_id, address_id, red_id, remark, "ok");
        msgData.enqueue(new Callback<PayBean>() {
            @Override
            public void onResponse(Call<PayBean> call, Response<PayBean> response) {
                PayBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        myCallBack.onSuccess(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<PayBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }

    //获取结算订单信息
    public static void getSettleOrder(final int what, String token, String seller_id, String address_id, String red_id, String remark, final MyCallBack myCallBack) {
        // The final literal is the only argument not supplied by the caller. The settlement
        // payload from getData() is delivered through onSuccess.
        Call<SettleOrderBean> msgData = BuildApi.getAPIService().getSettleOrder(token, seller_id, address_id, red_id, remark, "");
        msgData.enqueue(new Callback<SettleOrderBean>() {
            @Override
            public void onResponse(Call<SettleOrderBean> call, Response<SettleOrderBean> response) {
                SettleOrderBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        myCallBack.onSuccess(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<SettleOrderBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }

    //支付成功后的回调
    public static void getPayCallBack(final int what, String id, String type, final MyCallBack myCallBack) {
        // Only id and type are sent, with no token; the outcome follows the responseString rules.
        Call<StringBean> msgData = BuildApi.getAPIService().getPayCallBack(id, type);
        responseString(what, msgData, myCallBack);
    }

    //获取商家评论列表
    public static void getEvaluationList(final int what, String seller_id, final MyCallBack myCallBack) {
        // Keyed only by seller_id, with no token or paging. The evaluations from getData() go to
        // onSuccessList.
        Call<EvaluationBean> msgData = BuildApi.getAPIService().getEvaluateList(seller_id);
        msgData.enqueue(new Callback<EvaluationBean>() {
            @Override
            public void onResponse(Call<EvaluationBean> call, Response<EvaluationBean> response) {
                EvaluationBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        myCallBack.onSuccessList(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<EvaluationBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }

    //获取商家详情
    public static void getShopDetail(final int what, String token, String seller_id, String lat, String lng, final MyCallBack myCallBack) {
        // Sends the token, seller_id and the caller's coordinates. The shop payload from getData()
        // is delivered through onSuccess as one object.
        Call<ShopBean> msgData = BuildApi.getAPIService().getShopDetail(token, seller_id, lat, lng);
        msgData.enqueue(new Callback<ShopBean>() {
            @Override
            public void onResponse(Call<ShopBean> call, Response<ShopBean> response) {
                ShopBean bean = response.body();
                if (bean != null) {
                    if (bean.getState() == 0) {
                        myCallBack.onFail(what, bean.getMsg());
                    } else {
                        myCallBack.onSuccess(what, bean.getData());
                    }
                } else {
                    onFailData(what, myCallBack);
                }
            }

            @Override
            public void onFailure(Call<ShopBean> call, Throwable t) {
                onFailNet(what, myCallBack);
            }
        });
    }
}
