/*
 * data extends ShopListBean.ShopDetailBean, so Gson fills the shop row fields from the same JSON
 * object as the extra header and info fields.
 */
package com.tortatix.yijie.bean;

import java.util.List;

/**
 * Response of seller/get_detail read as the shop itself: a shop row plus the detail header and
 * info tab (collect 1 = in the user's favourites). ShopGoodsBean reads the same answer.
 */
public class ShopBean {
    private int state;
    private String msg;
    private DataBean data;

    public int getState() { return state; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean extends ShopListBean.ShopDetailBean {
        private String notice;
        private String introduction;
        private String phone;
        private String address;
        /**
         * lat and lng are strings here, while distance in the parent is a double; parse them
         * before map use.
         */
        private String lat;
        private String lng;
        /**
         * Null when the key is absent; otherwise the image addresses as plain strings.
         */
        private List<String> images;
        /**
         * Raw int; the class comment gives the meaning of 1.
         */
        private int collect;

        public String getNotice() { return notice; }
        public String getIntroduction() { return introduction; }
        public String getPhone() { return phone; }
        public String getAddress() { return address; }
        public String getLat() { return lat; }
        public String getLng() { return lng; }
        public List<String> getImages() { return images; }
        public int getCollect() { return collect; }
    }
}
