/*
 * Treats a response as successful only if its UTF-8 body passes the signature check and its parsed
 * business code counts as success.
 */
package com.ta.utdid2.device;

import com.ta.audid.upload.HttpResponse;
import com.ta.audid.utils.UtdidLogger;

public class UtdidResponse {
    public static boolean response(HttpResponse httpResponse) {
        String body = "";
        try {
            body = new String(httpResponse.body, "UTF-8");
        } catch (Exception e) {
            // If decoding fails, body stays empty and still goes to the signature check.
            UtdidLogger.error("", e);
        }
        boolean isSuccess = HttpResponse.checkSign(body, httpResponse.sign);
        if (isSuccess) {
            return BizResponse.isSuccess(BizResponse.parseResult(body).code);
        }
        // A failed signature check skips parsing.
        return false;
    }
}
