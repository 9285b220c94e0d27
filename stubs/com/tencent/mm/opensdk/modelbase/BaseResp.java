// Stand-in for WeChat OpenSDK (billing/sign-in app): WeChat's answer; errCode 0 ok, -2 user cancelled.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr, transaction;

    public abstract int getType();
}
