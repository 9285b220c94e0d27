// Stand-in for the Alipay SDK's PayTask (a payment service that cannot be had here): every pay
// request answers unpaid (resultStatus "6001", the user left).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** Test hook: the order info of the last pay request. */
    public static String lastOrderInfo() {
        return lastOrderInfo;
    }

    /**
     * Returns at once; Alipay's payV2 blocks while its payment screen runs.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        lastOrderInfo = orderInfo;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        return result;
    }
}
