// Stand-in for WeChat OpenSDK: the app's handle on WeChat.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** False when the request is incomplete; a pay request is answered to the app's wxapi.WXPayEntryActivity. */
    boolean sendReq(BaseReq req);

    /** True when the intent carries a WeChat answer, which goes to handler.onResp. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
