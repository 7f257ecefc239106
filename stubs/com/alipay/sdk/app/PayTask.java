// Stands in for Alipay's SDK, a billing service that can't be had here: every payment comes back unpaid,
// resultStatus 6001 (the payer left) with an empty result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /**
     * The activity is ignored; Alipay's PayTask uses it to show its payment screens.
     */
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        return result;
    }
}
