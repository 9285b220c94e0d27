// Stand-in for WeChat OpenSDK: makes the app's handle on the stand-in WeChat.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {
    /**
     * appId is ignored in this stub, unlike the real SDK factory.
     */
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return id != null && !id.isEmpty();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!req.checkArgs()) return false;
                // The real SDK hands the request to WeChat; this stub answers at once.
                WXPayStandIn.answer(context);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(WXPayStandIn.EXTRA_CODE)) return false;
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(WXPayStandIn.EXTRA_CODE, -2);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
