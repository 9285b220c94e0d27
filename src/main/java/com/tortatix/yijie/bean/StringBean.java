/*
 * data is a plain string here, for endpoints that return no object.
 */
package com.tortatix.yijie.bean;

/** Response of every endpoint that only confirms an action (cart/edit, user/edit_address, ...). */
public class StringBean {
    private int state;
    private String msg;
    private String data;

    public int getState() { return state; }
    public String getMsg() { return msg; }
    public String getData() { return data; }
}
