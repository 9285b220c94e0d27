/*
 * Gson target for a settlement; goods rows reuse OrderDetailBean's GoodsBean, so a settlement line
 * has the same fields as an order line.
 */
package com.tortatix.yijie.bean;

import java.util.List;

/**
 * Response of cart/order_count with pay "": the settlement of the cart in one shop. Money values
 * are strings; total_price is the goods sum, last_price what is to be paid.
 */
public class SettleOrderBean {
    private int state;
    private String msg;
    private DataBean data;

    public int getState() { return state; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * Line items of the settlement, each with a string price and an int number.
         */
        private List<OrderDetailBean.DataBean.GoodsBean> goods;
        /**
         * All money values are strings. Rebuilding last_price from the parts takes parsing each
         * one, and a missing key gives null, not zero.
         */
        private String total_price;
        private String box_charge;
        private String express_charge;
        private String new_user_reduction;
        private String money_off;
        private String red_packet;
        private String last_price;
        /**
         * The address is an AddressBean.DataBean, so it is Serializable and carries the same
         * fields as a row of the address list.
         */
        private AddressBean.DataBean address;

        public List<OrderDetailBean.DataBean.GoodsBean> getGoods() { return goods; }
        public String getTotal_price() { return total_price; }
        public String getBox_charge() { return box_charge; }
        public String getExpress_charge() { return express_charge; }
        public String getNew_user_reduction() { return new_user_reduction; }
        public String getMoney_off() { return money_off; }
        public String getRed_packet() { return red_packet; }
        public String getLast_price() { return last_price; }
        public AddressBean.DataBean getAddress() { return address; }
    }
}
