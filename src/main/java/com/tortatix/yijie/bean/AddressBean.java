/*
 * Gson target for the address list; every field is private and has only a getter, so instances
 * come only from parsing.
 */
package com.tortatix.yijie.bean;

import java.io.Serializable;
import java.util.List;

/** Response of user/address_list; DataBean is also the default address in cart/order_count. */
public class AddressBean {
    private int state;
    private String msg;
    private List<DataBean> data;

    public int getState() { return state; }
    public String getMsg() { return msg; }
    public List<DataBean> getData() { return data; }

    /**
     * Serializable, so a whole address can be put into an Intent extra or a Bundle; new fields
     * must be serializable too.
     */
    public static class DataBean implements Serializable {
        private int address_id;
        private String name;
        private String phone;
        private String sex;
        private String label;
        /**
         * Kept as the raw int from the server; callers compare it themselves.
         */
        private int def;
        /**
         * Latitude and longitude arrive as strings and must be parsed, for example with
         * Double.parseDouble, before any distance or map use; a null value throws.
         */
        private String lat;
        private String lng;
        private String address_title;
        private String address_content;
        private String address_detail;

        public int getAddress_id() { return address_id; }
        public String getName() { return name; }
        public String getPhone() { return phone; }
        public String getSex() { return sex; }
        public String getLabel() { return label; }
        public int getDef() { return def; }
        public String getLat() { return lat; }
        public String getLng() { return lng; }
        public String getAddress_title() { return address_title; }
        public String getAddress_content() { return address_content; }
        public String getAddress_detail() { return address_detail; }
    }
}
