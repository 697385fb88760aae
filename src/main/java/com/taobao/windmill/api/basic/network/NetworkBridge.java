/*
 * Exposes three script-callable network operations (download, HTTP request and file upload). Each
 * checks or enriches the call's parameters, hands the work to NetworkImpl and reports the outcome
 * through the JSInvokeContext. For requests, the headers are tagged with a request id and app id.
 * The asynchronous callback then turns the numeric status into a SUCCESS or FAILED string, answers
 * the caller and logs the elapsed time under the same log and request ids. Validation failures
 * call context.failed with an error code and message, and return before any network call.
 */
package com.taobao.windmill.api.basic.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.analyzer.AnalyzerUtils;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.analyzer.WMLAnalyzer;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.rt.file.WMLFileManager;

import java.util.HashMap;
import java.util.Map;

public class NetworkBridge extends JSBridge {
    private static final String TAG = "Windmill:NetworkBridge";

    @JSBridgeMethod
    public void downloadFile(Map<String, Object> params, final JSInvokeContext context) {
        String url = (String) params.get("url");

        // A missing or empty url fails with error 12, and no download starts.
        if (TextUtils.isEmpty(url)) {
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("error", 12);
            result.put("errorMessage", "url is null");
            context.failed(result);
            return;
        }
        NetworkImpl.downloadFile(context, url);
    }

    @JSBridgeMethod
    public void request(Map<String, Object> params, final JSInvokeContext context){
        final JSONObject paramJson = new JSONObject(params);
        // The dataType value is also stored under "type", and the original dataType key stays in
        // place.
        paramJson.put("type", params.get("dataType"));
        final String logId = AnalyzerUtils.getLogId(context.getContext());
        final String requestId = WMLAnalyzer.generateRequestId(logId);
        // Taken before the fetch starts, so the logged rt spans the whole round trip: a start of
        // 1000 ms and a callback at 1250 ms log rt as 250.
        final long requestStart = System.currentTimeMillis();

        JSONObject headerJson;
        //处理Header
        if (paramJson.containsKey("headers")){
            // Caller-supplied headers are kept, and the request id is added alongside them. When
            // no headers exist, a new object is stored in paramJson so that the fetch sees the
            // added headers.
            headerJson = paramJson.getJSONObject("headers");
        } else{
            headerJson = new JSONObject();
            paramJson.put("headers", headerJson);
        }
        headerJson.put("x-miniapp-request-id", requestId);

        // The app id header is sent only when env info is present; otherwise the request carries
        // just the request id.
        Map envInfo = context.mEnvInfo;
        if (envInfo != null) {
            headerJson.put("x-miniapp-id-taobao", envInfo.get("appId"));
        }
        final String url = paramJson.getString("url");

        NetworkImpl.fetch(context, paramJson, new NetworkImpl.FetchResultListener() {
            @Override
            public void onFetchResult(Object result) {
                if (result instanceof Map) {
                    Map map = (Map) result;
                    // A status of -1 marks failure. The same map is sent back to the script with
                    // its numeric status replaced by a string.
                    if (((int) map.get("status")) == -1) {
                        map.put("status", "FAILED");
                        context.failed(map);
                        JSONObject d = new JSONObject();
                        d.put("url", url);
                        d.put("rt", System.currentTimeMillis() - requestStart);
                        WMLAnalyzer.Log.eAndMonitor(logId, requestId, "http", "HTTP_REQUEST", LogStatus.ERROR, "FAILED", "FAILED", d);
                    } else {
                        map.put("status", "SUCCESS");
                        context.success(map);
                        JSONObject d = new JSONObject();
                        d.put("url", url);
                        d.put("rt", System.currentTimeMillis() - requestStart);
                        WMLAnalyzer.Log.dAndMonitor(logId, requestId, "http", "HTTP_REQUEST", LogStatus.SUCCESS, d);
                    }
                } else {
                    // A result that is not a Map is treated as an unparseable response, and the
                    // caller gets a map holding only this status.
                    Map resultMap = new HashMap<String, String>();
                    resultMap.put("status", "PARSE_RESPONSE_FAILED");
                    context.failed(resultMap);
                    JSONObject d = new JSONObject();
                    d.put("url", url);
                    d.put("rt", System.currentTimeMillis() - requestStart);
                    WMLAnalyzer.Log.eAndMonitor(logId, requestId, "http", "HTTP_REQUEST", LogStatus.ERROR, "PARSE_RESPONSE_FAILED", "PARSE_RESPONSE_FAILED", d);
                }
            }
          }, context.getRefer());
    }
    /**
     * 上传文件的具体逻辑
     *
     * @param params
     * @param context
     */
    @JSBridgeMethod
    public void uploadFile(Map<String, Object> params, final JSInvokeContext context) {
        String filePath = (String) params.get("filePath");
        // The path is resolved first, so the emptiness check below applies to the resolved
        // absolute path.
        filePath = WMLFileManager.getInstance().getAbsolutePath(filePath);
        JSONObject headers = (JSONObject) params.get("header");
        if (TextUtils.isEmpty(filePath)) {
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("error",11);
            result.put("errorMessage","filePath null");
            context.failed(result);
            return;
        }
        // 内部开关，默认使用arup上传
        boolean useArup = params.containsKey("useArup") ? (boolean) params.get("useArup") : true;
        if (useArup) {
            NetworkImpl.uploadFileByArup(context, filePath, headers);
        } else {
            Map<String, Object> formData = (Map<String, Object>) params.get("formData");
            String fileName = (String) params.get("fileName");
            String fileType = (String) params.get("fileType");
            String url = (String) params.get("url");

            // The file name must split on dots into exactly two parts. "photo.jpg" passes, while
            // "photo" (one part) and "a.b.jpg" (three parts) fail with error 12.
            if (TextUtils.isEmpty(fileName)
                    || fileName.split("\\.").length != 2
                    || TextUtils.isEmpty(fileType)
                    || TextUtils.isEmpty(url)) {
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("error",12);
                result.put("errorMessage","arguments error");
                context.failed(result);
                return;
            }
            // formData is passed as given and is not checked here, so it may be null.
            NetworkImpl.uploadFileByHttp(context, formData, filePath, fileName, fileType, url, headers);
        }
    }
}
