/*
 * Receives the intent WeChat delivers, lets the SDK route it to this handler, and turns the pay
 * response into an app broadcast or a toast. Requests arriving this way are ignored.
 */
package com.tortatix.yijie.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tortatix.yijie.constants.Constants;
import com.tortatix.yijie.utils.ToastUtils;
import com.tortatix.yijie.wxpay.Constant;

/**
 * WeChat opens this screen with the pay result. A paid result is announced on the global
 * broadcast as "WXPayResult"; either way the screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent dispatches what the intent carries to onReq or onResp on this activity. The
        // API is created with the same app id that WXPayUtils registers.
        WXAPIFactory.createWXAPI(this, Constant.APP_ID).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 0 is the SDK's success code; every other code, whether canceled or failed, falls through
        // to the toast.
        if (baseResp.errCode == 0) {
            sendBroadcast(new Intent(Constants.BROADCAST).putExtra("type", "WXPayResult"));
        } else {
            ToastUtils.showShort(this, "支付未完成");
        }
        // The screen finishes in both branches, so it never stays on top of the app.
        finish();
    }
}
