/*
 * Gson target for the profile: just a display name and an avatar image.
 */
package com.tortatix.yijie.bean;

/** Response of user/get_info: the signed-in user's profile. */
public class UserInfoBean {
    private int state;
    private String msg;
    private DataBean data;

    public int getState() { return state; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String name;
        private String headimg;

        public String getName() { return name; }
        public String getHeadimg() { return headimg; }
    }
}
