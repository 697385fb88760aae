/*
 * Holds a payment result read either from intent extras or from a result map, with code taken from
 * resultStatus.
 */
package com.taobao.windmill.api.basic.alipay;

import android.content.Intent;

import java.util.Map;

public class ResultInfo {
    public String result;
    public String code;
    public String memo;
    public String openTime;
    public String extendIndo;
    public String from;
    public String alipayResult;
    public String netError;

    public ResultInfo(Intent data) {
        // A failure while reading, such as a null Intent, is caught and leaves the remaining
        // fields null.
        try {
            code = data.getStringExtra("resultStatus");
            memo = data.getStringExtra("memo");
            result = data.getStringExtra("result");

            this.openTime = data.getStringExtra("openTime");
            this.extendIndo = data.getStringExtra("extendInfo");
            this.netError = data.getStringExtra("netError");
            // Values are concatenated without escaping, so a missing extra appears as the text
            // null: code 9000, memo absent and result x give
            // {"result":"x","memo":"null","code":"9000"}.
            alipayResult = "{" + "\"result\":\""
                    + result + "\",\"memo\":\"" + memo
                    + "\",\"code\":\"" + code + "\"}";

        } catch (Exception e) {
            String errorMsg = "Result parse error!=" + e.getMessage();
        }
    }

    /**
     * From the result map of the Alipay SDK's payV2, under the same names as the intent extras.
     */
    public ResultInfo(Map<String, String> payResult) {
        code = payResult.get("resultStatus");
        memo = payResult.get("memo");
        result = payResult.get("result");
    }
}
