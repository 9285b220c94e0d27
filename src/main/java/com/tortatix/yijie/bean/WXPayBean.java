/*
 * Gson target for the WeChat Pay request fields.
 */
package com.tortatix.yijie.bean;

import com.google.gson.annotations.SerializedName;

/** Response of cart/wxpay: the WeChat Pay request for an unpaid order. */
public class WXPayBean {
    private int state;
    private String msg;
    private DataBean data;

    public int getState() { return state; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * package is a Java keyword and cannot be a field name, so this annotation maps the JSON
         * key "package" to packageValue.
         */
        @SerializedName("package")
        private String packageValue;
        private String noncestr;
        /**
         * A string, as the JSON sends it, so it can be handed to the pay request without
         * conversion.
         */
        private String timestamp;
        private String sign;

        public String getAppid() { return appid; }
        public String getPartnerid() { return partnerid; }
        public String getPrepayid() { return prepayid; }
        public String getPackageValue() { return packageValue; }
        public String getNoncestr() { return noncestr; }
        public String getTimestamp() { return timestamp; }
        public String getSign() { return sign; }
    }
}
