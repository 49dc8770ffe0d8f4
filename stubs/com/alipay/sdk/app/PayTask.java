// Stand-in for the Alipay SDK's PayTask (the SDK is served by no registry here): only the members
// the project calls. No payment is ever made: payV2 answers "6001" (not paid, the user left the
// pay page) for a signed order string and "4001" (bad order data) for an empty one, unless a
// test's own call to answerNextPayment sets the next answer.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String nextStatus;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the resultStatus the next payV2 call answers (e.g. "9000" paid).
     */
    public static void answerNextPayment(String resultStatus) {
        nextStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status;
        if (TextUtils.isEmpty(orderInfo)) {
            status = "4001";
        } else {
            status = nextStatus != null ? nextStatus : "6001";
        }
        nextStatus = null;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) ? orderInfo : "");
        result.put("memo", "9000".equals(status) ? "paid" : "not paid");
        return result;
    }
}
