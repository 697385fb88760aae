/*
 * Builds mocked HTTP failure payloads as JSON objects holding the url, a numeric error code and a
 * message. The four-argument overload also adds a "status" key: the 403 and 502 variants use it
 * with error codes 11 and 13. The 404 and 500 variants put the status number itself in "error" and
 * carry no "status" key.
 */
package com.alibaba.ariver.tools.biz.injecttest;

import com.alibaba.fastjson.JSONObject;

public class RVToolsHttpInjectHelper {
    private RVToolsHttpInjectHelper() {}

    public static JSONObject generate403HttpError(String url) {
        return generateHttpError(url, 403, 11, "mocked 403 error");
    }

    public static JSONObject generate404HttpError(String url) {
        return generateHttpError(url, 404, "mocked 404 error");
    }

    public static JSONObject generate500HttpError(String url) {
        return generateHttpError(url, 500, "mocked 500 error");
    }

    public static JSONObject generate502HttpError(String url) {
        return generateHttpError(url, 502, 13, "mocked 502 error");
    }

    public static JSONObject generateHttpError(String url, int status, int error, String errorMessage) {
        JSONObject httpError = new JSONObject();
        httpError.put("url", url);
        httpError.put("status", status);
        httpError.put("error", error);
        httpError.put("errorMessage", errorMessage);
        return httpError;
    }

    public static JSONObject generateHttpServerError(String url) {
        return generateHttpError(url, 12, "模拟服务器错误");
    }

    public static JSONObject generateNoRightToInvoke(String url) {
        return generateHttpError(url, 4, "模拟无权限调用");
    }

    public static JSONObject generateNotGrantPermission(String url) {
        return generateHttpError(url, 10, "模拟未授权调用");
    }

    /**
     * Omits "status" entirely, so anything reading these payloads must cope with that key being
     * absent.
     */
    public static JSONObject generateHttpError(String url, int error, String errorMessage) {
        JSONObject httpError = new JSONObject();
        httpError.put("url", url);
        httpError.put("error", error);
        httpError.put("errorMessage", errorMessage);
        return httpError;

    }
}
