/*
 * Gson target for shop lists; ShopDetailBean is the base row that ShopBean and SearchResultBean
 * extend, so its fields appear in all of them.
 */
package com.tortatix.yijie.bean;

import java.util.List;

/**
 * Response of seller/get_flag, seller/high_sales, seller/get_nearby, seller/get_list and
 * seller/get_favourite: shop rows. business 0 = resting; distance in km.
 */
public class ShopListBean {
    private int state;
    private String msg;
    private List<ShopDetailBean> data;

    public int getState() { return state; }
    public String getMsg() { return msg; }
    public List<ShopDetailBean> getData() { return data; }

    public static class ShopDetailBean {
        /**
         * An int here, but DiscountBean and OrderDetailBean read seller_id as a string.
         */
        private int seller_id;
        private String name;
        private String headimg;
        private String label;
        /**
         * grade is a string and needs parsing before any numeric use.
         */
        private String grade;
        private int month_sale;
        /**
         * Absent in the JSON also reads as 0 and so looks the same as resting.
         */
        private int business;
        /**
         * The delivery fields are strings, so comparisons need parsing first.
         */
        private String express_time;
        private String min_express_charge;
        private String express_charge;
        /**
         * The only number among the delivery fields; for example 1.5 here means 1.5 km.
         */
        private double distance;
        /**
         * Kept as strings for display; any arithmetic needs parsing.
         */
        private String new_user_reduction;
        private String money_off;

        public int getSeller_id() { return seller_id; }
        public String getName() { return name; }
        public String getHeadimg() { return headimg; }
        public String getLabel() { return label; }
        public String getGrade() { return grade; }
        public int getMonth_sale() { return month_sale; }
        public int getBusiness() { return business; }
        public String getExpress_time() { return express_time; }
        public String getMin_express_charge() { return min_express_charge; }
        public String getExpress_charge() { return express_charge; }
        public double getDistance() { return distance; }
        public String getNew_user_reduction() { return new_user_reduction; }
        public String getMoney_off() { return money_off; }
    }
}
