/*
 * Gson target for a shop's goods: data.category, then each category's title and goods.
 */
package com.tortatix.yijie.bean;

import java.util.List;

/**
 * Response of seller/get_detail read as the shop's goods: data.category lists the categories,
 * each with its goods (number = count already in the user's cart). ShopBean reads the same answer.
 */
public class ShopGoodsBean {
    private int state;
    private String msg;
    private DataBean data;

    public int getState() { return state; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * Null when the response has no category key, so check before iterating.
         */
        private List<CategoryGoodsBean> category;

        public List<CategoryGoodsBean> getCategory() { return category; }
    }

    public static class CategoryGoodsBean {
        private String title;
        private List<GoodsDetailBean> goods;

        public String getTitle() { return title; }
        public List<GoodsDetailBean> getGoods() { return goods; }

        /**
         * CartListBean and SearchResultBean rows reuse this type, so its fields shape those
         * responses too.
         */
        public static class GoodsDetailBean {
            private int goods_id;
            private String title;
            private String image1;
            /**
             * A double here, while order and settlement goods keep price as a string; mixing them
             * needs conversion.
             */
            private double price;
            private int month_sale;
            /**
             * 0 when the item is not in the cart, because Gson leaves an absent int at 0.
             */
            private int number;

            public int getGoods_id() { return goods_id; }
            public String getTitle() { return title; }
            public String getImage1() { return image1; }
            public double getPrice() { return price; }
            public int getMonth_sale() { return month_sale; }
            public int getNumber() { return number; }
        }
    }
}
