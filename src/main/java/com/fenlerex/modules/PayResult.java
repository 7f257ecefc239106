/*
 * Copies the two string values out of the map once, when constructed; a key that is absent leaves
 * its field null.
 */
package com.fenlerex.modules;

import java.util.Map;

/** Alipay's answer to payV2, read by its keys resultStatus and result. */
public class PayResult {
    private final String resultStatus;
    private final String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
