/*
 * Defines the fixed error codes and user-facing messages that the authorization layer reports, and
 * turns any code and message pair into one JSON error shape. Each enum constant carries its code
 * and message, and toJson hands both to buildErrorJson, so constant errors and ad-hoc errors come
 * out in the same format.
 */
package com.taobao.windmill.bundle.wopc.common;

import com.alibaba.fastjson.JSONObject;

public class WopcError {

    public enum ErrorType {

        UNSUPPORTED_API("PC_UNSUPPORTED_API", "不支持该API调用"),
        NO_LICENSE("PC_NO_LICENSE", "该页面缺少调用此API的权限"),
        USER_CANCEL("PC_USER_CANCEL", "用户取消了该操作"),
        LICENSE_NET_ERROR("PC_LICENSE_NET_ERROR", "获取权限列表出错"),
        TOKEN_NET_ERROR("PC_TOKEN_NET_ERROR", "获取授权token出错"),
        AUTHINFO_NET_ERROR("PC_AUTHINFO_NET_ERROR", "获取授权信息出错"),
        NO_APP_KEY("PC_NO_APP_KEY", "未找到该页面的appKey"),
        PARAM_ERROR("PC_PARAM_ERROR", "参数为空或解析失败"),
        CODE_ERROR("PC_CODE_ERROR", "服务端返回code为空"),
        COMMON_ERROR("PC_SYS_ERROR", "小二很忙,系统很累,请稍后再试~"),

        /**
         * 授权过期
         */
        ACCESS_TOKEN_EXPIRED("PC_TOKEN_EXPIRED", "授权已失效");

        public String errorCode;
        public String errorMsg;

        ErrorType(String errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        public JSONObject toJson() {
            return buildErrorJson(this.errorCode, this.errorMsg);
        }
    }

    /**
     * Produces an object with exactly two keys, "code" and "message". For example,
     * NO_APP_KEY.toJson() gives code "PC_NO_APP_KEY" together with that constant's message.
     */
    public static JSONObject buildErrorJson(String errorCode, String errorMsg) {
        JSONObject result = new JSONObject();
        result.put("code", errorCode);
        result.put("message", errorMsg);
        return result;
    }
}
