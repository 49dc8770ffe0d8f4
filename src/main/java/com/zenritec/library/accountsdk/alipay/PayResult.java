/*
 * Copies the three keys out of the raw map once, in the constructor; the getters then only return
 * those copies.
 */
package com.zenritec.library.accountsdk.alipay;

import java.util.Map;

/**
 * Alipay's answer to a payment, read from the map PayTask.payV2 returns (resultStatus, result,
 * memo).
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // With a null map, all three fields stay null and toString prints "null" in each slot.
        if (rawResult == null) {
            return;
        }
        // A key missing from the map leaves its field null.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        // Wraps each value in braces, for example resultStatus={s};memo={m};result={r}.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
