/*
 * Defines a fixed set of error types, each with a code and a message, and turns them into JSON
 * error objects. Both ErrorType.toJson and buildErrorJson produce a new object with the two keys
 * "errorCode" and "errorMsg". buildErrorJson can also be called directly with any pair of strings.
 */
package com.taobao.windmill.bundle.container.common;

import com.alibaba.fastjson.JSONObject;

/**
 * 错误信息
 */

public class WMLError {
    /**
     * Most codes start with "AC_" and JSC_INIT_TIMEOUT starts with "RT_". APP_CONFIG_NOT_FOUND and
     * APP_INFO_NOT_FOUND share the same message, so only the code tells them apart.
     */
    public enum ErrorType {
        BAD_APP_CODE("AC_BAD_APP_CODE", "非法的程序码"),
        INVALID_APP_URL("AC_INVALID_APP_URL", "程序包无法下载"),
        APP_CONFIG_NOT_FOUND("AC_APP_CONFIG_NOT_FOUND", "程序包缺少必要的配置信息"),
        APP_INFO_NOT_FOUND("AC_APP_INFO_NOT_FOUND", "程序包缺少必要的配置信息"),
        BAD_APP_CONFIG("AC_BAD_APP_CONFIG", "程序包解析失败"),
        PAGE_NOT_FOUND("AC_PAGE_NOT_FOUND", "不存在的页面路径"),
        PARAM_ERROR("AC_PARAM_ERROR", "参数为空或解析失败"),
        INVALID_OPERATION("INVALID_OPERATION", "无效的操作"),
        APP_UNZIP_ERROR("AC_APP_UNZIP_ERROR", "程序包解压失败"),
        JSON_PARSE_ERROR("AC_JSON_PARSE_ERROR", "json解析失败"),
        ZCACHE_LOAD_APP_ERROR("AC_ZCACHE_LOAD_APP_ERROR", "zcache加载小程序失败"),
        ZCACHE_TIMEOUT_ERROR("AC_ZCACHE_TIMEOUT_ERROR", "zcache加载小程序超时"),
        INVALID_ZCACHEKEY_AND_APP_URL("AC_INVALID_ZCACHEKEY_AND_APP_URL", "zcachekey和zipurl都为空"),
        JSC_INIT_TIMEOUT("RT_JSC_INIT_TIMEOUT", "JSC初始化超时"),
        LAUNCHER_COMMON_ERROR("AC_LAUNCHER_COMMON_ERROR", "launcher失败");


        /**
         * Callers read these fields directly; toJson copies their values at the time of the call
         * into the new object.
         */
        public String errorCode;
        public String errorMsg;

        ErrorType(String code, String msg) {
            this.errorCode = code;
            this.errorMsg = msg;
        }

        /**
         * For example, PAGE_NOT_FOUND.toJson() yields an object whose "errorCode" is
         * "AC_PAGE_NOT_FOUND" and whose "errorMsg" is that constant's message.
         */
        public JSONObject toJson() {
            return buildErrorJson(this.errorCode, this.errorMsg);
        }
    }

    /**
     * Each call builds a new object, so a caller may add fields to the result without affecting
     * other errors.
     */
    public static JSONObject buildErrorJson(String errorCode, String errorMsg) {
        JSONObject error = new JSONObject();
        error.put("errorCode", errorCode);
        error.put("errorMsg", errorMsg);
        return error;
    }
}
