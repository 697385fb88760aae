// Stand-in for the UTDID SDK's business result of a server answer: {"code": N, ...}; code 0 is success.
package com.ta.utdid2.device;

import org.json.JSONObject;

/**
 * Business result of a utdid server answer: {"code": N, ...}; code 0 is success.
 */
public class BizResponse {
    public int code = -1;

    public static BizResponse parseResult(String body) {
        BizResponse response = new BizResponse();
        try {
            response.code = new JSONObject(body).optInt("code", -1);
        } catch (Exception e) {
            // not JSON: stays a failure
        }
        return response;
    }

    public static boolean isSuccess(int code) {
        return code == 0;
    }
}
