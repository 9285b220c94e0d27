/*
 * OrderBean and SettleOrderBean use the nested DataBean and GoodsBean from here, so renaming or
 * retyping a field changes what those responses can read as well.
 */
package com.tortatix.yijie.bean;

import java.util.List;

/**
 * Response of order/get_detail. DataBean is also an order row of user/get_order_list and
 * GoodsBean a goods row of cart/order_count. Money values are strings; time is in seconds.
 * status: 1 unpaid, 2 paid, 3 courier took it, 4 delivering, 5 done, 6 refunded, 7 cancelled.
 */
public class OrderDetailBean {
    private int state;
    private String msg;
    private DataBean data;

    public int getState() { return state; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String order_id;
        private String seller_id;
        private String title;
        private String seller_headimg;
        /**
         * Null when the JSON has no goods key, so check before iterating.
         */
        private List<GoodsBean> goods;
        /**
         * The reduction and charge fields are strings, like last_price. Any sum or check against
         * last_price needs each one parsed first, and a missing key gives null, not zero.
         */
        private String new_user_reduction;
        private String money_off;
        private String red_packet;
        private String box_charge;
        private String express_charge;
        private String last_price;
        /**
         * Compare against the values in the class comment; any other number is passed through
         * unchanged.
         */
        private int status;
        /**
         * advance_receive and evaluate are kept as raw ints from the server.
         */
        private int advance_receive;
        private int evaluate;
        /**
         * The express_ fields describe the courier; the JSON may leave them out, and then the
         * strings are null and express_id is 0.
         */
        private int express_id;
        private String express_name;
        private String express_headimg;
        private String express_phone;
        /**
         * Coordinates are strings and need parsing before map use.
         */
        private String express_lat;
        private String express_lng;
        private String payment;
        /**
         * Seconds as a string; multiply by 1000 after parsing to build a java.util.Date, which
         * counts in milliseconds.
         */
        private String time;
        private String remark;
        private String name;
        private String phone;
        private String address;

        public String getOrder_id() { return order_id; }
        public String getSeller_id() { return seller_id; }
        public String getTitle() { return title; }
        public String getSeller_headimg() { return seller_headimg; }
        public List<GoodsBean> getGoods() { return goods; }
        public String getNew_user_reduction() { return new_user_reduction; }
        public String getMoney_off() { return money_off; }
        public String getRed_packet() { return red_packet; }
        public String getBox_charge() { return box_charge; }
        public String getExpress_charge() { return express_charge; }
        public String getLast_price() { return last_price; }
        public int getStatus() { return status; }
        public int getAdvance_receive() { return advance_receive; }
        public int getEvaluate() { return evaluate; }
        public int getExpress_id() { return express_id; }
        public String getExpress_name() { return express_name; }
        public String getExpress_headimg() { return express_headimg; }
        public String getExpress_phone() { return express_phone; }
        public String getExpress_lat() { return express_lat; }
        public String getExpress_lng() { return express_lng; }
        public String getPayment() { return payment; }
        public String getTime() { return time; }
        public String getRemark() { return remark; }
        public String getName() { return name; }
        public String getPhone() { return phone; }
        public String getAddress() { return address; }

        /**
         * Unlike ShopGoodsBean.GoodsDetailBean, price here is a string, so the two goods types
         * cannot be swapped without converting the price.
         */
        public static class GoodsBean {
            private String title;
            private String price;
            /**
             * Count of this item in the order.
             */
            private int number;
            private String image;

            public String getTitle() { return title; }
            public String getPrice() { return price; }
            public int getNumber() { return number; }
            public String getImage() { return image; }
        }
    }
}
