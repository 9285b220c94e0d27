/*
 * Gson fills these fields by matching JSON keys to field names; keys that are missing leave 0 or
 * null.
 */
package com.tortatix.yijie.bean;

/** Response of home/get_ad: the start-up advert. */
public class ADBean {
    private int state;
    private String msg;
    /**
     * Unlike the list responses, data here is a single advert object.
     */
    private DataBean data;

    public int getState() { return state; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int status;
        private String image;
        private String url;
        private int time;

        public int getStatus() { return status; }
        public String getImage() { return image; }
        public String getUrl() { return url; }
        public int getTime() { return time; }
    }
}
