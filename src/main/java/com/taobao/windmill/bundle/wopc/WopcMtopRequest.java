/*
 * Sends an MTOP network request on behalf of a JS call and reports the outcome back through its
 * JSInvokeContext. request parses the JSON params into an MtopRequestModel and builds an
 * MtopRequest and an MtopBusiness. It applies login, wua, license, header and open-app settings,
 * then registers a listener that turns responses into context.success or context.failed. When an
 * openAppKey is given, checkAuthSession attaches a cached access token before sending. Both
 * onFailure overloads give failures the same shape, with the code and message repeated under
 * several keys.
 */
package com.taobao.windmill.bundle.wopc;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.analyzer.AnalyzerUtils;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.analyzer.WMLAnalyzer;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.utils.LogUtils;
import com.taobao.windmill.bundle.container.utils.SwitchUtils;
import com.taobao.windmill.bundle.wopc.common.ApiType;
import com.taobao.windmill.bundle.wopc.common.WopcError;
import com.taobao.windmill.bundle.wopc.core.AccessTokenCache;
import com.taobao.windmill.bundle.wopc.core.LicenseListCache;
import com.taobao.windmill.bundle.wopc.model.License;
import com.taobao.windmill.bundle.wopc.model.LicenseList;
import com.taobao.windmill.bundle.wopc.model.WopcAccessToken;
import com.taobao.windmill.bundle.wopc.utils.LicensesUtils;
import com.taobao.windmill.bundle.wopc.utils.WopcUtils;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.rt.util.WMLEnv;
import com.taobao.windmill.service.IWMLAppService;
import com.taobao.windmill.service.IWMLMtopService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.domain.ApiTypeEnum;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.xstate.XState;

import org.json.JSONArray;
import org.json.JSONException;

public class WopcMtopRequest {
    /**
     * Session option that turns off the login UI; any other value, including the default
     * AUTO_LOGIN_WITH_MANUAL, keeps it on.
     */
    private static final String AUTO_LOGIN_ONLY = "AutoLoginOnly";
    private static final String AUTO_LOGIN_WITH_MANUAL = "AutoLoginAndManualLogin";

    /**
     * Maps a raw MtopResponse to a CommonResponse. A null response yields MTOP_RESPONSE_NULL.
     * Otherwise a body is decoded with the platform charset and parsed as JSON into data, and
     * success follows isApiSuccess, with the ret code and message copied on failure. data is
     * filled even on failure, so error bodies reach the JS side.
     */
    protected static IWMLAppService.CommonResponse<JSONObject> buildResponse(MtopResponse response) {
        IWMLAppService.CommonResponse<JSONObject> commonResponse = new IWMLAppService.CommonResponse();
        if (response == null) {
            commonResponse.success = false;
            commonResponse.errorCode = "MTOP_RESPONSE_NULL";
            commonResponse.errorMsg = "网络请求异常";
            return commonResponse;
        }
        JSONObject json = null;
        if (response.getBytedata() != null) {
            String data = new String(response.getBytedata());
            LogUtils.d("Windmill", "response dataStr:" + data);
            // fastjson throws on a body that is not JSON; in the success listener this is caught
            // and reported as a failure.
            json = JSON.parseObject(data);
            commonResponse.data = json;
        }
        if (response.isApiSuccess()) {
            commonResponse.success = true;
        } else {
            commonResponse.success = false;
            commonResponse.errorCode = response.getRetCode();
            commonResponse.errorMsg = response.getRetMsg();
        }
        return commonResponse;
    }

    /**
     * Sends the request only when a usable access token is cached for the request's openAppKey;
     * otherwise the JS call fails with the access-token-expired code and the request is never
     * sent.
     */
    protected static void checkAuthSession(final JSInvokeContext context, final MtopBusiness mtopBusiness) {
        WopcAccessToken token = AccessTokenCache.get(mtopBusiness.mtopProp.openAppKey);
        if (token == null || TextUtils.isEmpty(token.accessToken) || token.isFailure() ) {
            onFailure(context, "FAIL_SYS_TOPAUTH_ACCESSTOKENEXPIRED_ERROR", "", new JSONObject());
            return;
        }
        Map<String, String> headers = new HashMap<>();
        // The token travels in the x-extdata header as openappkey=<key>;accesstoken=<token>. It is
        // also stored in XState under a key prefixed with INNER inside Ali apps or OPEN elsewhere.
        headers.put("x-extdata", String.format("openappkey=%s;accesstoken=%s", mtopBusiness.mtopProp.openAppKey, token.accessToken));
        mtopBusiness.headers(headers);
        XState.setValue(StringUtils.concatStr(CommonUtils.isAliApp()?"INNER":"OPEN", mtopBusiness.mtopProp.openAppKey),  "accessToken", token.accessToken);
        mtopBusiness.asyncRequest();
    }

    /**
     * Builds the error JSON from WopcError and repeats the code under error and the message under
     * message and errorMessage. The data key holds the nested data field of the response body,
     * which is null when that body has none, or an empty string when no body was passed.
     */
    public static void onFailure(JSInvokeContext context, String errorCode, String errorMsg, JSONObject data) {
        JSONObject errorData = WopcError.buildErrorJson(errorCode, errorMsg);
        errorData.put("error", errorCode);
        errorData.put("message", errorMsg);
        errorData.put("errorMessage", errorMsg);
        errorData.put("data", data != null ? data.getJSONObject("data") : "");
        context.failed(errorData);
    }


    /**
     * Reads the JS params into a model and returns null on malformed JSON or a missing api field.
     * Defaults are version "*", dataType originaljson (kept in type), needLogin false,
     * sessionOption AutoLoginAndManualLogin, and x-ua set to the environment user agent.
     */
    private static MtopRequestModel parseParams(String params) {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(params);
            MtopRequestModel data = new MtopRequestModel();
            data.api = jsonObject.getString("api");
            data.v = jsonObject.optString("v", "*");
            String type = jsonObject.optString("type");
            // isPost is true when type names a method, and then post is set from type, so "get"
            // gives GET. Otherwise the post field decides, either as a boolean or as a number
            // where any non-zero value means POST, so {"post":1} gives POST.
            boolean isPost = "GET".equalsIgnoreCase(type) || "POST".equalsIgnoreCase(type);
            if (!isPost) {
                Object idPost = jsonObject.opt("post");
                if (idPost instanceof Boolean) {
                    data.post = (Boolean) idPost;
                } else {
                    data.post = jsonObject.optInt("post", 0) != 0;
                }
            } else {
                data.post = "POST".equalsIgnoreCase(jsonObject.optString("type", "GET"));
            }
            data.type = jsonObject.optString("dataType", "originaljson");
            data.needLogin = jsonObject.optBoolean("needLogin", false);
            data.ecode = jsonObject.optInt("ecode", 0) != 0;
            data.openAppKey = jsonObject.optString("openAppKey");
            data.appKey = jsonObject.optString("appKey");
            // secType wins over isSec when both are present; the flag defaults to 0, which skips
            // the wua step in request.
            data.wuaFlag = jsonObject.optInt(!jsonObject.has("secType") ? "isSec" : "secType", 0);
            data.ttid = jsonObject.optString("ttid");
            // timeout, when present, wins over timer: {"timeout":3000} gives 3000, and {} gives
            // the timer default of 500.
            data.timer = !jsonObject.has("timeout") ? jsonObject.optInt("timer", 500) : jsonObject.optInt("timeout", 20000);
            data.sessionOption = jsonObject.optString("sessionOption", AUTO_LOGIN_WITH_MANUAL);
            data.userAgent = jsonObject.optString("x-ua", WMLEnv.sUserAgent);
            // The body comes from data when it is an object, else from param.
            org.json.JSONObject jsonObj = jsonObject.optJSONObject(jsonObject.optJSONObject("data") == null ? "param" : "data");
            if (jsonObj != null) {
                Iterator<String> it = jsonObj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    Object value = jsonObj.get(key);
                    // Every value is stored as a string in the data map, and scalar values are
                    // also rewritten as strings in the JSON, while arrays and objects stay nested.
                    // For example, {"n":1,"a":[1]} gives the map n="1", a="[1]" and the body
                    // {"n":"1","a":[1]}.
                    data.addData(key, value.toString());
                    if (!(value instanceof JSONArray) && !(value instanceof org.json.JSONObject)) {
                        jsonObj.put(key, value.toString());
                    }
                }
                data.dataString = JSON.parseObject(jsonObj.toString());
            } else {
                data.dataString = new JSONObject();
            }
            org.json.JSONObject headersObj = jsonObject.optJSONObject("ext_headers");
            if (headersObj != null) {
                Iterator<String> it1 = headersObj.keys();
                while (it1.hasNext()) {
                    String key = it1.next();
                    String value = headersObj.getString(key);
                    // Header entries with an empty key or value are dropped, and the header map is
                    // created only when one is added.
                    if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
                        data.addHeader(key, value);
                    }
                }
            }
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fails with PARAM_ERROR on empty or unparsable params or an empty api. Otherwise the response
     * or error reaches context asynchronously through the registered listener.
     */
    public static void request(String params, final Map<String, Object> licenses, final JSInvokeContext context){
        if (TextUtils.isEmpty(params)) {
            onFailure(context, WopcError.ErrorType.PARAM_ERROR);
           return ;
        }
        MtopRequestModel data = parseParams(params);
        if (data == null || TextUtils.isEmpty(data.api)) {
            onFailure(context, WopcError.ErrorType.PARAM_ERROR);
            return ;
        }
        boolean needAuth = false;
        // 如果传入了具体的商家标，则必定需要登录
        if (!TextUtils.isEmpty(data.openAppKey)) {
            data.needLogin = true;
        }
        // appKey is added to both the data map and the JSON body even when it is empty, since
        // optString gives "" for a missing key.
        data.addData("appKey", data.appKey);
        final MtopRequest request = new MtopRequest();
        request.setApiName(data.api);
        request.setVersion(data.v);
        // ecode and session are required when either ecode or needLogin is set, which includes
        // every request with an openAppKey.
        request.setNeedEcode(data.ecode || data.needLogin);
        request.setNeedSession(data.ecode || data.needLogin);
        data.dataString.put("appKey", data.appKey);
        request.setData(data.dataString.toJSONString());
        request.dataParams = data.getDataMap();
        final IWMLMtopService service = WMLServiceManager.getService(IWMLMtopService.class);
        final MtopBusiness mtopBusiness = service.getMtopBusiness(request, data.type);
        mtopBusiness.setBizId(60);
        mtopBusiness.showLoginUI(!data.sessionOption.equals(AUTO_LOGIN_ONLY));
        if (SwitchUtils.isMtopDowngrade()) {
            // 强制 mtop 走 http
            mtopBusiness.protocol(ProtocolEnum.HTTP);
        }
        mtopBusiness.useCache();
        if (data.wuaFlag > 0) {
            mtopBusiness.useWua();
        }
        // With licenses, the license list for the app key is taken from LicenseListCache, or
        // parsed from the licenses JSON string and cached, but only under a non-empty app key. A
        // license for this MTOP api then decides wua, overriding the wuaFlag step above: needWua
        // "true", in any letter case, turns it on, and any other value calls useWua(-1).
        if (licenses != null) {

            // 1. 从缓存中获取 api 鉴权信息
            String appKey_ = (String) licenses.get("appKey");
            LicenseList apis = LicenseListCache.get(appKey_);
            // 2. 缓存不存在时，加入缓存
            if (apis == null) {
                apis = LicensesUtils.parseLicenseList(JSON.parseObject((String) licenses.get("licenses")));
                if (!TextUtils.isEmpty(appKey_) && apis != null) {
                    LicenseListCache.add(appKey_, apis);
                }
            }
            // 3. 处理 mtop 头信息
            if (apis != null) {
                String api = data.api;
                License license = apis.getLicense(LicensesUtils.getApiType(ApiType.MTOP), api);
                if (license != null) {
                    boolean needWua = Boolean.parseBoolean(license.needWua);
                    if (needWua) {
                        mtopBusiness.useWua();
                    } else {
                        mtopBusiness.useWua(-1);
                    }
                }
            }
        }
        if (data.post) {
            mtopBusiness.reqMethod(MethodEnum.POST);
        } else {
            mtopBusiness.reqMethod(MethodEnum.GET);
        }
        if (data.getHeaders() != null) {
            mtopBusiness.headers(data.getHeaders());
        }
        if (!TextUtils.isEmpty(data.userAgent)) {
            Map<String, String> ua = new HashMap<>();
            ua.put("x-ua", data.userAgent);
            mtopBusiness.headers(ua);
        }
        if (!SwitchUtils.closeAuth() && !data.officialApp && !TextUtils.isEmpty(data.appKey)) {
            service.addOpenApiParams(mtopBusiness, data.appKey, "");
        }
        // An openAppKey makes this an ISV open API call and sets needAuth, which later routes the
        // send through checkAuthSession.
        if (!TextUtils.isEmpty(data.openAppKey)) {
            needAuth = true;
            String openAppKey = data.openAppKey;
            mtopBusiness.mtopProp.apiType = ApiTypeEnum.ISV_OPEN_API;
            mtopBusiness.mtopProp.isInnerOpen = true;
            if (!TextUtils.isEmpty(openAppKey)) {
                mtopBusiness.mtopProp.openAppKey = openAppKey;
            }
        }

        // 添加 request id 和 app id 到 header 中
        final String logId = AnalyzerUtils.getLogId(context.getContext());
        // The request id is derived from the log id and sent as x-miniapp-request-id; requestStart
        // is kept so the logs can report the elapsed milliseconds as rt.
        final String requestId = WMLAnalyzer.generateRequestId(logId);
        final long requestStart = System.currentTimeMillis();
        Map<String, String> header = new HashMap<>();
        header.put("x-miniapp-request-id", requestId);
        if (licenses != null && licenses.containsKey("appId")) {
            header.put("x-miniapp-id-taobao", (String) licenses.get("appId"));
        }
        mtopBusiness.headers(header);

        service.registerListener(mtopBusiness, new IRemoteBaseListener() {
            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                onFailure(mtopResponse);
            }
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // A success response is copied into a plain map for the JS side. If data is null
                // the copy throws, and the catch reports the call as a failure, as it also does
                // for a body that is not JSON.
                try {
                    IWMLAppService.CommonResponse<JSONObject> response = buildResponse(mtopResponse);
                    if (response.success) {
                        Map<String, Object> result = new HashMap<>((Map<String, Object>) response.data);
                        context.success(result);
                        JSONObject metaData = new JSONObject();
                        metaData.put("name", request.getApiName());
                        metaData.put("rt", System.currentTimeMillis() - requestStart);
                        WMLAnalyzer.Log.dAndMonitor(logId, requestId, "mtop", "MTOP_REQUEST", LogStatus.SUCCESS, metaData);
                    } else {
                        onFailure(mtopResponse);
                    }
                } catch (Exception e) {
                    LogUtils.e("Windmill", "onGetCodeSuccess error", e);
                    onFailure(mtopResponse);
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                onFailure(mtopResponse);
            }

            // Shared by onError, onSystemError and an unsuccessful onSuccess. A null response
            // gives COMMON_ERROR. Otherwise the code, message and body come from buildResponse,
            // and the ret code is passed to WopcUtils.tokenExpired with the open app key and api
            // name before the error is logged and returned to JS.
            public void onFailure(MtopResponse mtopResponse) {
                final String errorCode;
                final String errorMsg;
                JSONObject data = null;
                if (mtopResponse == null) {
                    errorCode = WopcError.ErrorType.COMMON_ERROR.errorCode;
                    errorMsg = WopcError.ErrorType.COMMON_ERROR.errorMsg;
                } else {
                    IWMLAppService.CommonResponse<JSONObject> commonResponse = buildResponse(mtopResponse);
                    errorCode = commonResponse.errorCode;
                    errorMsg = commonResponse.errorMsg;
                    data = commonResponse.data;
                    String retCode = mtopResponse.getRetCode();
                    WopcUtils.tokenExpired(context.getContext(), mtopBusiness.mtopProp.openAppKey, retCode, request.getApiName());
                }
                JSONObject metaData = new JSONObject();
                metaData.put("name", request.getApiName());
                metaData.put("rt", System.currentTimeMillis() - requestStart);
                WMLAnalyzer.Log.eAndMonitor(logId, requestId, "mtop", "MTOP_REQUEST", LogStatus.ERROR, errorCode, errorMsg, metaData);
                WopcMtopRequest.onFailure(context, errorCode, errorMsg, data);
            }
        });

        // Because an openAppKey forces needLogin and so ecode, a request with an openAppKey takes
        // the token path; all other requests are sent at once.
        if (request.isNeedEcode() && needAuth) {
            checkAuthSession(context, mtopBusiness);
        } else {
            mtopBusiness.asyncRequest();
        }
    }

    /**
     * Gives the same error shape as the other onFailure overload, but built from a fixed error
     * type and without a data field.
     */
    public static void onFailure(JSInvokeContext context, WopcError.ErrorType type) {
        JSONObject errorData = type.toJson();
        errorData.put("error", type.errorCode);
        errorData.put("message", type.errorMsg);
        errorData.put("errorMessage", type.errorMsg);
        context.failed(errorData);
    }

    /**
     * Parsed request settings: the data map feeds MtopRequest.dataParams while dataString becomes
     * the JSON body, and headers stay null until addHeader is first called.
     */
    public static class MtopRequestModel implements Serializable {
        public String api;
        public String v;
        public boolean post;
        public String type;
        public String dataType = "originaljson";
        public boolean needLogin;
        public boolean ecode;
        public String openAppKey;
        public String appKey;
        public int wuaFlag = -1;
        public String ttid;
        public long timer;
        public String sessionOption;
        public boolean officialApp;
        public String userAgent = WMLEnv.sUserAgent;
        public JSONObject dataString;
        private Map<String, String> dataMap = new HashMap<>();
        private Map<String, String> headers = null;

        public void addData(String key, String value) {
            dataMap.put(key, value);
        }

        public void addHeader(String key, String value) {
            if (null == headers) {
                headers = new HashMap<>();
            }
            headers.put(key, value);
        }

        public Map<String, String> getDataMap() {
            return dataMap;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }
    }

}
