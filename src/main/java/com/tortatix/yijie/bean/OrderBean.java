/*
 * Its rows are OrderDetailBean.DataBean, so list rows and the detail screen share one field set.
 */
package com.tortatix.yijie.bean;

import java.util.List;

/** Response of user/get_order_list: order rows shaped as OrderDetailBean.DataBean. */
public class OrderBean {
    private int state;
    private String msg;
    private List<OrderDetailBean.DataBean> data;

    public int getState() { return state; }
    public String getMsg() { return msg; }
    public List<OrderDetailBean.DataBean> getData() { return data; }
}
