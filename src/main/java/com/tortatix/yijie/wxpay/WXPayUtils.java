/*
 * Registers the app id with the WeChat SDK, then sends a PayReq copied field by field from the
 * server's order data.
 */
package com.tortatix.yijie.wxpay;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tortatix.yijie.bean.WXPayBean;

/**
 * Hands the server's signed pay data to WeChat; the result comes back to wxapi.WXPayEntryActivity.
 */
public class WXPayUtils {

    public static boolean pay(Context context, WXPayBean.DataBean bean) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constant.APP_ID);
        api.registerApp(Constant.APP_ID);
        PayReq req = new PayReq();
        req.appId = bean.getAppid();
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.packageValue = bean.getPackageValue();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        req.sign = bean.getSign();
        // The boolean only tells whether the request was handed to WeChat. The payment's outcome
        // arrives later in WXPayEntryActivity.onResp.
        return api.sendReq(req);
    }
}
