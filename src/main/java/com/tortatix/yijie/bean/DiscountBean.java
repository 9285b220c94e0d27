/*
 * Gson target for the coupon list; ids and money values keep the types the JSON uses.
 */
package com.tortatix.yijie.bean;

import java.util.List;

/** Response of user/red_packet_list: the user's coupons. */
public class DiscountBean {
    private int state;
    private String msg;
    private List<DataBean> data;

    public int getState() { return state; }
    public String getMsg() { return msg; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int red_id;
        /**
         * minus and full are strings, so any comparison or arithmetic needs parsing first.
         */
        private String minus;
        private String full;
        private String description;
        /**
         * A string here, although ShopListBean reads seller_id as an int.
         */
        private String seller_id;
        private String end_time;

        public int getRed_id() { return red_id; }
        public String getMinus() { return minus; }
        public String getFull() { return full; }
        public String getDescription() { return description; }
        public String getSeller_id() { return seller_id; }
        public String getEnd_time() { return end_time; }
    }
}
