/*
 * Holds a flat list with one entry per city and its initial; any grouping is left to whoever reads
 * the list.
 */
package com.tortatix.yijie.bean;

import java.util.List;

/** Response of home/getcity: cities grouped by their lower-case initial (capital). */
public class CityBean {
    private int state;
    private String msg;
    private List<DataBean> data;

    public int getState() { return state; }
    public String getMsg() { return msg; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String name;
        private String capital;

        public String getName() { return name; }
        public String getCapital() { return capital; }
    }
}
