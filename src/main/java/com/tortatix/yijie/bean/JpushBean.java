/*
 * Gson target for a push message's JSON; parameters stays a string even when it carries an order
 * id.
 */
package com.tortatix.yijie.bean;

/** A push message's extras (type 0 system, 2 order, 3 coupon; parameters = order id). */
public class JpushBean {
    private String message;
    private int type;
    private String parameters;

    public String getMessage() { return message; }
    public int getType() { return type; }
    public String getParameters() { return parameters; }
}
