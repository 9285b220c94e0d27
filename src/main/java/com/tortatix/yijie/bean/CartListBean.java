/*
 * Reuses the goods row from ShopGoodsBean, so a cart row has the same fields and getters as a
 * shop's goods row.
 */
package com.tortatix.yijie.bean;

import java.util.List;

/** Response of cart/get_list: the user's cart rows in one shop (number = count in the cart). */
public class CartListBean {
    private int state;
    private String msg;
    private List<ShopGoodsBean.CategoryGoodsBean.GoodsDetailBean> data;

    public int getState() { return state; }
    public String getMsg() { return msg; }
    public List<ShopGoodsBean.CategoryGoodsBean.GoodsDetailBean> getData() { return data; }
}
