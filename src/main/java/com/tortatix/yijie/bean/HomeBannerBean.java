/*
 * One bean serves both banner endpoints, so both responses must use the same item keys.
 */
package com.tortatix.yijie.bean;

import java.util.List;

/** Response of home/get_above_banner and home/get_under_banner. */
public class HomeBannerBean {
    private int state;
    private String msg;
    private List<BannerDetailBean> data;

    public int getState() { return state; }
    public String getMsg() { return msg; }
    public List<BannerDetailBean> getData() { return data; }

    public static class BannerDetailBean {
        private String image;
        private String url;
        /**
         * Kept as a string; readers decide how to open url from it.
         */
        private String url_type;

        public String getImage() { return image; }
        public String getUrl() { return url; }
        public String getUrl_type() { return url_type; }
    }
}
