// Stand-in for the WeChat app's pay screen: it answers every pay request unpaid (errCode -2, user
// cancelled) unless a test calls payNextRequest(true), which pays the next request only.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

public final class WXPayStandIn {
    static final String EXTRA_CODE = "wx.errCode";
    private static boolean payNext;

    /** Test hook: whether the next pay request is paid. */
    public static void payNextRequest(boolean pay) {
        payNext = pay;
    }

    /** Opens the app's wxapi.WXPayEntryActivity with the answer, as WeChat does after its pay screen. */
    static void answer(Context context) {
        // WeChat shows a pay screen to the user; this stub answers without one.
        int code = payNext ? 0 : -2;
        payNext = false;
        context.startActivity(new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(EXTRA_CODE, code));
    }
}
