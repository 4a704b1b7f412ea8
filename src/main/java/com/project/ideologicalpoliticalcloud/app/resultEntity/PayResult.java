package com.project.ideologicalpoliticalcloud.app.resultEntity;

import java.util.Map;

/*
 * 支付宝支付结果（由 PayTask 返回的 Map 构造）
 * */
public class PayResult {
    private String resultStatus;
    private String result;

    /**
     * Reads the keys resultStatus and result; a null map or a missing key leaves the value null.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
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
