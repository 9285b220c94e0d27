/*
 * Holds the WeChat app id and merchant number as shared string constants.
 */
package com.tortatix.yijie.wxpay;

public class Constant {
    //在微信开放平台获取的应用id
    public static final String APP_ID = "YOUR_WX_APP_ID";
    //微信支付分配商户号
    public static final String MCH_ID = "YOUR_MCH_ID";


}
