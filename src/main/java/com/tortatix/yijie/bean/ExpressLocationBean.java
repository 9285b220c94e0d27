/*
 * Gson target for a single courier position.
 */
package com.tortatix.yijie.bean;

/** Response of express/get_address: the courier's current position. */
public class ExpressLocationBean {
    private int state;
    private String msg;
    private DataBean data;

    public int getState() { return state; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * Strings in the JSON, so parse them before placing a marker; a missing key leaves null.
         */
        private String lat;
        private String lng;

        public String getLat() { return lat; }
        public String getLng() { return lng; }
    }
}
