/* Stand-in for the Alipay SDK (com.alipay.sdk.app): billing. payV2 never pays; it always answers
 * the result of a payment the user cancelled (resultStatus "6001"). */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Called off the main thread with the order string from the server.
     *
     * @return {@code resultStatus} "6001", {@code result} ""
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        return result;
    }
}
