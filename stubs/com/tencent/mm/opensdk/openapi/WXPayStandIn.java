// Stand-in for the WeChat app's pay screen: it answers every pay request unpaid (errCode -2, user
// cancelled) unless a test calls payNextRequest(true), which pays the next request only.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public final class WXPayStandIn {
    static final String EXTRA_TYPE = "wx.type", EXTRA_CODE = "wx.errCode", EXTRA_PREPAY = "wx.prepayId", EXTRA_DATA = "wx.extData", EXTRA_TRANSACTION = "wx.transaction";
    private static boolean payNext;
    private static PayReq lastRequest;

    /** Test hook: whether the next pay request is paid. */
    public static void payNextRequest(boolean pay) {
        payNext = pay;
    }

    /** Test hook: the last pay request WeChat received, or null. */
    public static PayReq lastPayReq() {
        return lastRequest;
    }

    /** Opens the app's wxapi.WXPayEntryActivity with the answer, as WeChat does after its pay screen. */
    static void answer(Context context, PayReq req) {
        lastRequest = req;
        int code = payNext ? 0 : -2;
        payNext = false;
        context.startActivity(new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(EXTRA_TYPE, req.getType()).putExtra(EXTRA_CODE, code)
                .putExtra(EXTRA_PREPAY, req.prepayId).putExtra(EXTRA_DATA, req.extData).putExtra(EXTRA_TRANSACTION, req.transaction));
    }

    static PayResp read(Intent intent) {
        PayResp resp = new PayResp();
        resp.errCode = intent.getIntExtra(EXTRA_CODE, -1);
        resp.errStr = resp.errCode == 0 ? null : "用户取消";
        resp.prepayId = intent.getStringExtra(EXTRA_PREPAY);
        resp.extData = intent.getStringExtra(EXTRA_DATA);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        return resp;
    }
}
