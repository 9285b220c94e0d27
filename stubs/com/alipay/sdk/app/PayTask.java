// Stand-in for the Alipay SDK's PayTask (a payment service that cannot be had here): a pay request
// answers unpaid (resultStatus "6001", the user left) unless a test's own call made the next one pay.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static boolean payNext;
    private static String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** Test hook: makes only the next pay request answer paid ("9000"). */
    public static void payNextRequest(boolean pay) {
        payNext = pay;
    }

    public static String lastOrderInfo() {
        return lastOrderInfo;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        lastOrderInfo = orderInfo;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", payNext ? "9000" : "6001");
        result.put("memo", payNext ? "" : "用户中途取消");
        payNext = false;
        return result;
    }
}
