/*
 * Marks a failed app-info response as a request to fall back to the default request path.
 * getDowngradeResponse builds such a response with a fixed error code, and needDowngrade
 * recognizes that code or a null response.
 */
package com.alibaba.triver.appinfo.channel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.CommonResponse;

import java.util.List;

public class RequestUtils {

    private static final String ERROR_CODE_DOWNGRADE_TO_DEFAULT = "ERR_DOWNGRADE_TO_DEFAULT_REQUEST";

    /**
     * 获取降级到默认appInfo请求的response
     */
    public static CommonResponse<List<TriverAppModel>, JSONObject> getDowngradeResponse() {
        CommonResponse<List<TriverAppModel>, JSONObject> commonResponse = new CommonResponse<List<TriverAppModel>, JSONObject>();
        commonResponse.success = false;
        commonResponse.errorCode = ERROR_CODE_DOWNGRADE_TO_DEFAULT;
        commonResponse.errorMsg = "出现异常降级到mtop请求";
        return commonResponse;
    }

    /**
     * 判断是否需要降级
     */
    public static boolean needDowngrade(CommonResponse<List<TriverAppModel>, JSONObject> response) {
        // Only the fixed code or a missing response triggers a fallback; failures with any other
        // code do not.
        if(response == null || TextUtils.equals(ERROR_CODE_DOWNGRADE_TO_DEFAULT, response.errorCode)){
    		return true;
    	}
        return false;
    }

}
