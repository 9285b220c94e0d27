/*
 * One shape for three login endpoints; getData returns null when the response has no data object.
 */
package com.tortatix.yijie.bean;

/** Response of login/index, login/other and login/other_bind. */
public class LoginBean {
    private int state;
    private String msg;
    private DataBean data;

    public int getState() { return state; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String token;
        private String alias;

        public String getToken() { return token; }
        public String getAlias() { return alias; }
    }
}
