// Stand-in for WeChat OpenSDK (billing/sign-in app): WeChat's answer; errCode 0 ok, -2 user cancelled.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
}
