/*
 * Gson target for the order that a paid settlement creates.
 */
package com.tortatix.yijie.bean;

/** Response of cart/order_count with pay "ok": the same data as SettleOrderBean plus the new order. */
public class PayBean {
    private int state;
    private String msg;
    private DataBean data;

    public int getState() { return state; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    /**
     * Only order_id and last_price are read; Gson ignores the response's other keys because there
     * are no fields for them.
     */
    public static class DataBean {
        private String order_id;
        private String last_price;

        public String getOrder_id() { return order_id; }
        public String getLast_price() { return last_price; }
    }
}
