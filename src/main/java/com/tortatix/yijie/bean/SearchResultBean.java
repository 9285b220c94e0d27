/*
 * Gson also fills inherited fields, so each row gets every ShopListBean.ShopDetailBean field plus
 * goods.
 */
package com.tortatix.yijie.bean;

import java.util.List;

/** Response of shop/search: shop rows (as in ShopListBean) with their matching goods. */
public class SearchResultBean {
    private int state;
    private String msg;
    private List<SearchShopDetailBean> data;

    public int getState() { return state; }
    public String getMsg() { return msg; }
    public List<SearchShopDetailBean> getData() { return data; }

    public static class SearchShopDetailBean extends ShopListBean.ShopDetailBean {
        /**
         * The goods of this shop that matched the search.
         */
        private List<SearchGoodsDetailBean> goods;

        public List<SearchGoodsDetailBean> getGoods() { return goods; }

        /**
         * Has every GoodsDetailBean field plus service, so it can go wherever a plain goods row is
         * expected.
         */
        public static class SearchGoodsDetailBean extends ShopGoodsBean.CategoryGoodsBean.GoodsDetailBean {
            private String service;

            public String getService() { return service; }
        }
    }
}
