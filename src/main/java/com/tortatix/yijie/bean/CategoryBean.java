/*
 * Gson target for the category grid; data stays null when the key is absent.
 */
package com.tortatix.yijie.bean;

import java.util.List;

/** Response of home/get_seller_category: the home category grid. */
public class CategoryBean {
    private int state;
    private String msg;
    private List<CategoryDetailBean> data;

    public int getState() { return state; }
    public String getMsg() { return msg; }
    public List<CategoryDetailBean> getData() { return data; }

    /**
     * One grid cell: cate_id identifies the category, and title and image are what is shown.
     */
    public static class CategoryDetailBean {
        private int cate_id;
        private String title;
        private String image;

        public int getCate_id() { return cate_id; }
        public String getTitle() { return title; }
        public String getImage() { return image; }
    }
}
