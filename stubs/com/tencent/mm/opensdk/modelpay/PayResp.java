// Stand-in for WeChat OpenSDK (billing): the answer to a PayReq.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String prepayId, extData;

    @Override
    public int getType() {
        return PayReq.TYPE;
    }
}
