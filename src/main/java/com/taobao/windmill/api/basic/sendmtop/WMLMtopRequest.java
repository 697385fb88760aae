/*
 * Sends a JavaScript-side MTOP API call on a background thread and returns the outcome to the
 * caller's JSInvokeContext on the main thread. send parses the JSON parameters into
 * MWLMtopServerParams, builds an MtopRequest and a RemoteBusiness, registers an RbListener and
 * starts the request. The listener's success, error or timeout path runs parseResult to turn the
 * MtopResponse into a WMLMtopResult. dispatchToMainThread then hands that result to mHandler,
 * which shapes the payload by the MTOP_VERSION given to the constructor and reports it to the
 * analyzer log. The scheduled executor is static and has a single thread, so every instance shares
 * it for sending, parsing and timeout timers.
 */
package com.taobao.windmill.api.basic.sendmtop;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import anet.channel.util.StringUtils;

import anetwork.channel.statist.StatisticData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteCacheListener;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.analyzer.AnalyzerUtils;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.analyzer.WMLAnalyzer;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.rt.util.WMLEnv;
import com.taobao.windmill.service.IWMLLogService;
import com.taobao.windmill.service.IWMLRemoteConfigService;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.global.SDKConfig;

import org.json.JSONArray;

/**
 * @description: H5 -> native 小程序请求mop接口，采用异步化处理
 */

public class WMLMtopRequest {

    private static final String TAG = "WMLMtopRequest";

    /**
     * Message code that mHandler reacts to; messages with any other code are ignored.
     */
    private static final int NOTIFY_RESULT = 500;

    //返回错误，HY打头为基础错误，ERR打头为MTOP错误
    //网络失败
    private static final String FAIL = "HY_FAILED";

    private static final String ERR_SID_INVALID = "ERR_SID_INVALID";
    //参数错误
    private static final String PARAM_ERR = "HY_PARAM_ERR";

    /**
     * A pool of one thread shared by all instances, so send tasks, parse tasks and timeout timers
     * run one at a time rather than in parallel.
     */
    private static ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);

    private static final String AUTO_LOGIN_WITH_MANUAL = "AutoLoginAndManualLogin";

    private static final String AUTO_LOGIN_ONLY = "AutoLoginOnly";

    /**
     * Chooses the callback shape in mHandler: V1 calls success with a wrapper object for every
     * result, while V2 calls success or failed depending on the result.
     */
    private MTOP_VERSION version;

    public enum MTOP_VERSION {
        V1,
        V2
    }

    public WMLMtopRequest(MTOP_VERSION version) {
        this.version = version;
    }

    private RemoteBusiness buildRemoteBusiness(MtopRequest mtopRequest, MWLMtopServerParams params, String ua){
        // The ttid from the parameters is used when it is not empty; otherwise the SDK's global
        // ttid is used.
        RemoteBusiness remoteBusiness = RemoteBusiness.build(mtopRequest, StringUtils.a(params.ttid)? SDKConfig.getInstance().getGlobalTtid():params.ttid);
        //设置登录UI具体参照sessionOption定义
        remoteBusiness.showLoginUI(!params.sessionOption.equals(AUTO_LOGIN_ONLY));
        // 远程配置开启降级时使用http协议
        if(isMtopDowngrade()) {
            // The remote config is read again for each request, so turning the switch on or off
            // affects the next call without a restart.
            remoteBusiness.protocol(ProtocolEnum.HTTP);
        }
        //设置使用mtop cache
        remoteBusiness.useCache();
        //设置mtop 使用wua
        if(params.wuaFlag > 0) {
            remoteBusiness.useWua();
        }
        //设置请求方式 get OR post
        remoteBusiness.reqMethod(params.post? MethodEnum.POST:MethodEnum.GET);

        //设置x-header
        if(params.getHeaders() != null) {
            // Custom headers come from ext_headers plus the app id and request id headers that
            // send adds.
            remoteBusiness.headers(params.getHeaders());
        }
        //ua 取最上层设置
        if(StringUtils.b(ua)) {
            // The ua value comes from send: the request's own userAgent, or else
            // WMLEnv.sUserAgent.
            Map<String,String> headers = new HashMap<>(1);
            headers.put("x-ua",ua);
            remoteBusiness.headers(headers);
        }
        //设置返回json格式
        if(!StringUtils.a(params.type) && ("json".equals(params.type) || "originaljson".equals(params.type))) {
            // Only the exact lowercase values "json" and "originaljson" pass the check, which
            // upper-cases them into JSON or ORIGINALJSON; a value such as "JSON" or "xml" leaves
            // the RemoteBusiness default in place.
            remoteBusiness.setJsonType(JsonTypeEnum.valueOf(params.type.toUpperCase(Locale.ROOT)));
        }
        return remoteBusiness;
    }

    private MtopRequest buildRequest(MWLMtopServerParams params) {
        // A session is required on every request. The body string is set only when it is
        // non-blank, and the key/value map is always attached.
        MtopRequest request = new MtopRequest();
        request.setApiName(params.api);
        request.setVersion(params.v); //版本号
        request.setNeedEcode(params.ecode); //ecode
        request.setNeedSession(true); //sid
        if(StringUtils.b(params.dataString)) {
            request.setData(params.dataString);
        }
        request.dataParams = params.getDataMap();

        return request;
    }

    /**
     * Bound to the main looper, so JS callbacks run on the UI thread whatever thread posted them.
     * A result with no callback or no result object is dropped, and a fastjson parse error is only
     * printed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == NOTIFY_RESULT){//分发到主线程做结果回调
                if(msg.obj instanceof WMLMtopResult) {
                    try {
                        WMLMtopResult result = (WMLMtopResult) msg.obj;
                        if(result.getCallback() != null && result.getResult() != null) {
                            JSONObject tmpRet = new JSONObject();
                            JSInvokeContext jsCallback = result.getCallback();
                            JSONObject monitorMeta =  null;
                            // Example for V1: a successful call gives
                            // success({"result":"WX_SUCCESS","data":{...}}). A failed call also
                            // goes to success, with "WX_FAILED", and is logged with
                            // LogStatus.SUCCESS.
                            if(version == MTOP_VERSION.V1) { //Mtop Version1规范 ： 外层设置 result，内层为data 保留原始数据
                                tmpRet.put("result",result.isSuccess() ? MSG_SUCCESS : MSG_FAILED);
                                tmpRet.put("data", JSON.parseObject(result.toString()));
                                jsCallback.success(tmpRet);

                                String logId = AnalyzerUtils.getLogId(jsCallback.getContext());
                                String requestId = WMLAnalyzer.generateRequestId(logId);

                                monitorMeta = new JSONObject();
                                monitorMeta.put("name", result.apiName);
                                monitorMeta.put("rt", result.requestTime);
                                WMLAnalyzer.Log.dAndMonitor(logId,requestId,"mtop", "MTOP_REQUEST", LogStatus.SUCCESS,monitorMeta);
                            } else { //Mtop Version2规范 ： 外层回调成功、失败，内层保留原始数据
                                // result.toString() returns dataString when one has been set,
                                // otherwise the result JSON object.
                                JSONObject jsonResult = JSON.parseObject(result.toString());
                                if(result.isSuccess()) {
                                    jsCallback.success(jsonResult);

                                    String logId = AnalyzerUtils.getLogId(jsCallback.getContext());
                                    String requestId = WMLAnalyzer.generateRequestId(logId);

                                    monitorMeta = new JSONObject();
                                    monitorMeta.put("name", result.apiName);
                                    monitorMeta.put("rt", result.requestTime);
                                    WMLAnalyzer.Log.dAndMonitor(logId,requestId,"mtop", "MTOP_REQUEST", LogStatus.SUCCESS,monitorMeta);
                                } else {
                                    //如果jsonResult里面没有result，则补充错误信息
                                    Object jsonMessage = "";
                                    String code = "";
                                    // Only results without their own "result" key get it filled
                                    // in, from retCode, with message and errorMessage taken from
                                    // "ret" and error from "code". Example: a timeout with no
                                    // cached data has ret ["HY_FAILED"] and code "-1", so failed
                                    // gets errorMessage ["HY_FAILED"] and error "-1".
                                    if(!jsonResult.containsKey("result")) {
                                        jsonResult.put("result",result.getRetCode());
                                        jsonResult.put("message",jsonResult.get("ret"));
                                        jsonMessage = jsonResult.get("ret");
                                        code = jsonResult.getString("code");
                                        jsonResult.put("errorMessage",jsonMessage);
                                        jsonResult.put("error",code);
                                    }
                                    jsCallback.failed(jsonResult);

                                    String logId = AnalyzerUtils.getLogId(jsCallback.getContext());
                                    String requestId = WMLAnalyzer.generateRequestId(logId);

                                    monitorMeta = new JSONObject();
                                    monitorMeta.put("name", result.apiName);
                                    monitorMeta.put("rt", result.requestTime);
                                    // When the response already had a "result" key, code and
                                    // jsonMessage keep their empty defaults, so the error log
                                    // carries empty strings.
                                    WMLAnalyzer.Log.eAndMonitor(logId,requestId,"mtop", "MTOP_REQUEST", LogStatus.ERROR, String.valueOf(code),
                                            String.valueOf(jsonMessage),monitorMeta);
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private void dispatchToMainThread(WMLMtopResult mtopResult) {
        // Safe to call from any thread; the result is carried in msg.obj with the NOTIFY_RESULT
        // code.
        mHandler.obtainMessage(NOTIFY_RESULT, mtopResult).sendToTarget();
    }

    /**
     * Fills the result in stages: ret starts as ["HY_FAILED"], then a null response gives code
     * "-1", and an invalid session switches ret to ERR_SID_INVALID. Otherwise the UTF-8 body is
     * parsed as JSON, gets code and stat added, and replaces the whole result. requestTime counts
     * from the listener's start time, so it includes queueing on the shared executor.
     */
    private WMLMtopResult parseResult(JSInvokeContext jsCallback, MtopResponse redirectResponse ,String apiName, long requestTime) {
        long parseTime = System.currentTimeMillis();
        // 请求失败没有数据返回(网络失败、超时)
        WMLMtopResult result = new WMLMtopResult(jsCallback);
        // 默认为失败
        result.addData("ret", new JSONArray().put(FAIL));
        // A null response means a timeout with nothing cached, because onTimeOut passes
        // cachedResponse, which stays null when no cache event arrived.
        if (redirectResponse == null) {
            result.addData("code", "-1");
            result.apiName = apiName;
            result.requestTime = System.currentTimeMillis() - requestTime;
            TBSdkLog.d(TAG, "parseResult: time out");
            return result;
        }

        // The HTTP response code is stored as a string, e.g. 200 becomes "200".
        result.addData("code", String.valueOf(redirectResponse.getResponseCode()));

        if (redirectResponse.isSessionInvalid()) {
            result.addData("ret", new JSONArray().put(ERR_SID_INVALID));
            result.apiName = apiName;
            result.requestTime = System.currentTimeMillis() - requestTime;
            return result;
        }

        //解析mtop 数据
        org.json.JSONObject mtopMsg;
        try {
            // With no body, the default ret and code stay in place, but success can still be set
            // below from isApiSuccess.
            if (redirectResponse.getBytedata() != null) {
                String responseString = new String(redirectResponse.getBytedata(), "utf-8");
                mtopMsg = new org.json.JSONObject(responseString);
                mtopMsg.put("code", String.valueOf(redirectResponse.getResponseCode()));
                org.json.JSONObject wxStat = new org.json.JSONObject();
                // Network stats fall back to zeros so the "stat" object has the same two keys in
                // every case.
                if(redirectResponse.getMtopStat() != null && redirectResponse.getMtopStat().getNetStat() != null) {
                    StatisticData statisticData = redirectResponse.getMtopStat().getNetStat();
                    wxStat.put("oneWayTime", statisticData.oneWayTime_AEngine);
                    wxStat.put("recDataSize", statisticData.totalSize);
                } else {
                    wxStat.put("oneWayTime", 0);
                    wxStat.put("recDataSize", 0);
                }
                mtopMsg.put("stat", wxStat);
                // setData discards the default ret and code added above, so JS sees the server's
                // own ret field together with the code that was copied into mtopMsg.
                result.setData(mtopMsg);
            }
            // The success flag or retCode is set whether or not a body was present.
            if (redirectResponse.isApiSuccess()) {
                // 请求成功(json格式化成功)
                result.setSuccess(true);
            } else {
                // 请求失败
                result.setRetCode(redirectResponse.getRetCode());
            }
        } catch (Exception e) {
            // If the body is not valid JSON the exception skips setSuccess and setRetCode, leaving
            // success false and ret ["HY_FAILED"].
            if(TBSdkLog.isPrintLog()) {
                TBSdkLog.e(TAG, "parseResult mtop response parse fail, content: " + redirectResponse.toString());
            }
        }

        if(TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
            TBSdkLog.d(TAG, "parseResult cost time(ms):" + (System.currentTimeMillis() - parseTime));
        }
        result.apiName = apiName;
        result.requestTime = System.currentTimeMillis() - requestTime;
        return result;
    }

    public void request(JSONObject jsonObject, final JSInvokeContext mJSCallback) {
        // Thin wrapper that serializes the fastjson object and passes it through send's string
        // path.
        send(jsonObject.toString(),mJSCallback);
    }

    /**
     * Returns at once; all parsing and building runs on the shared executor. Failures before the
     * request starts are reported through dispatchToMainThread with only a ret entry, with no
     * apiName or timing.
     */
    public void send(final String params,final JSInvokeContext jsInvokeContext){
        scheduledExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    org.json.JSONObject serverParamsObj = new org.json.JSONObject(params);
                    MWLMtopServerParams serverParams = parseParams(serverParamsObj);
                    // A null from parseParams means a JSON error such as a missing "api". The
                    // caller then gets ret ["HY_PARAM_ERR"]: under V1 through success with
                    // WX_FAILED, under V2 through failed.
                    if(serverParams == null) {
                        WMLMtopResult mtopResult = new WMLMtopResult(jsInvokeContext);
                        mtopResult.addData("ret", new JSONArray().put(PARAM_ERR));
                        dispatchToMainThread(mtopResult);
                        return;
                    }

                    if(jsInvokeContext.mEnvInfo != null){
                        // The appId header is added only when environment info is present.
                        serverParams.addHeader("x-miniapp-id-taobao",(String) jsInvokeContext.mEnvInfo.get("appId"));
                    }
                    // The request id is derived from the same log id that mHandler later uses, so
                    // the server request can be matched with the analyzer log.
                    serverParams.addHeader("x-miniapp-request-id", WMLAnalyzer.generateRequestId(AnalyzerUtils.getLogId( jsInvokeContext.getContext())));

                    MtopRequest mtopRequest = buildRequest(serverParams);

                    // A userAgent field in the request overrides the global user agent.
                    String ua = serverParamsObj.optString("userAgent");
                    if(TextUtils.isEmpty(ua)) {
                        ua = WMLEnv.sUserAgent;
                    }

                    RemoteBusiness remoteBusiness = buildRemoteBusiness(mtopRequest, serverParams,ua);
                    // The start time is taken here, just before startRequest, and the timeout
                    // length comes from the parsed timer value.
                    remoteBusiness.registeListener(new RbListener(jsInvokeContext, remoteBusiness, serverParams.timer,mtopRequest.getApiName(), System.currentTimeMillis()));

                    remoteBusiness.startRequest();
                } catch (Exception e) {
                    // Any exception, including invalid JSON in params itself, produces ret
                    // ["HY_FAILED"].
                    TBSdkLog.e(TAG, "send Request failed"+e);
                    //发生异常，提示失败
                    WMLMtopResult mtopResult = new WMLMtopResult(jsInvokeContext);
                    mtopResult.addData("ret", new JSONArray().put(FAIL));
                    dispatchToMainThread(mtopResult);
                }
            }
        });



    }

    /**
     * Only "api" is required, because getString throws when it is missing and that throw makes the
     * method return null. Every other field has a default or falls back to an alternative key.
     */
    private MWLMtopServerParams parseParams(org.json.JSONObject params) {
        try {
            MWLMtopServerParams serverParams = new MWLMtopServerParams();
            serverParams.api = params.getString("api");
            serverParams.v = params.optString("v", "*");

            // 优先读type定义方式，如果没有再读取post参数

            String type = params.optString("type");
            // "type" set to GET or POST, in any case, takes precedence; otherwise "post" is read
            // as a boolean or as a number. Examples: {"type":"post"} gives POST, {"post":1} gives
            // POST, and {"post":"true"} is not numeric, so optInt returns 0 and the request uses
            // GET.
            if("GET".equalsIgnoreCase(type) || "POST".equalsIgnoreCase(type)) {
                serverParams.post = "POST".equalsIgnoreCase(params.optString("type", "GET"));
            } else {
                Object postType = params.opt("post");

                if(postType instanceof Boolean) {
                    serverParams.post = (boolean) postType;
                } else {
                    serverParams.post = 0 != params.optInt("post", 0);
                }
            }

            // Defaults to originaljson; buildRemoteBusiness only applies json or originaljson.
            serverParams.type = params.optString("dataType", "originaljson");

            //ecode兼容小程序 需求字段
            if(params.has("needLogin")) {
                serverParams.ecode = params.optBoolean("needLogin", false);
            } else if(params.has("loginRequest")) { //兼容hybrid参数名
                serverParams.ecode = params.optBoolean("loginRequest", false);
            } else {
                serverParams.ecode = 0 != params.optInt("ecode", 0);
            }

            //WUA 兼容小程序 需求字段secType
            if (!params.has("secType")) {
                serverParams.wuaFlag = params.optInt("isSec", 0);
            } else {
                serverParams.wuaFlag = params.optInt("secType", 0);
            }

            serverParams.ttid = params.optString("ttid");

            // An explicit "timeout" wins with a default of 20000 ms; otherwise "timer" is used
            // with a default of 500 ms. Example: {"timeout":3000} gives 3000, and neither key
            // gives 500.
            if (!params.has("timeout")) {
                serverParams.timer = params.optInt("timer", 500);
            } else {
                serverParams.timer = params.optInt("timeout", 20000);
            }

            //设置mtop掉登录UI的值，默认都可以掉登录
            //AutoLoginAndManualLogin，By default, AutoLoginAndManualLogin is selected.
            //AutoLoginOnly ，AutoLoginOnly means no UI will be displayed
            serverParams.sessionOption = params.optString("sessionOption",AUTO_LOGIN_WITH_MANUAL);

            //处理data参数，没有data时读取param
            String httpTag = "data";
            // "data" is used only when it is a JSON object; if it is absent or is, say, a string,
            // "param" is read instead.
            if (params.optJSONObject(httpTag) == null) {
                httpTag = "param";
            }

            org.json.JSONObject apiParams = params.optJSONObject(httpTag);
            if (apiParams != null) {
                Iterator<String> keys = apiParams.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // 使用get方法获取参数，否则无法获取Integer,Boolean 的值
                    Object oval = apiParams.get(key);
                    final String val = oval.toString();
                    serverParams.addData(key, val);
                    //不转换数组和对象
                    if(!(oval instanceof JSONArray) && !(oval instanceof org.json.JSONObject)) {
                        apiParams.put(key,val);
                    }
                }
                serverParams.dataString = apiParams.toString();
            }

            //处理ext_headers，用户可以设置自己的header
            org.json.JSONObject extHeaders = params.optJSONObject("ext_headers");
            if(extHeaders != null) {
                Iterator<String> keys = extHeaders.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String val = extHeaders.getString(key);
                    // Headers with an empty key or value are skipped rather than sent.
                    if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
                        serverParams.addHeader(key,val);
                    }
                }
            }
            return serverParams;
        } catch (org.json.JSONException e) {
            // The failing parameters are logged only when a log service is registered; the null
            // return is handled by send.
            IWMLLogService LogService = WMLServiceManager.getService(IWMLLogService.class);
            if (LogService != null) {
                LogService.loge(TAG, "parseParams error, param=" + params.toString());
            }
            return null;
        }
    }

    private static boolean isMtopDowngrade() {
        // Returns true only when the config service exists, the group is non-empty and
        // openMtopDowngrade is exactly "true"; any other case keeps the default protocol.
        IWMLRemoteConfigService remoteConfigService = WMLServiceManager.getService(IWMLRemoteConfigService.class);
        if (remoteConfigService != null) {
            String groupName = "group_windmill_common";
            Map<String, String> configs = remoteConfigService
                    .getConfigsByGroup(groupName);
            if (configs != null && !configs.isEmpty()) {
                String mtopDowngrade = configs.get("openMtopDowngrade");
                if ("true".equals(mtopDowngrade)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * MSG_SUCCESS and MSG_FAILED are the values of the "result" field in V1 payloads.
     */
    public static final String MSG_SUCCESS = "WX_SUCCESS";
    public static final String MSG_FAILED = "WX_FAILED";
    public static final String MSG_PARAM_ERR = "MSG_PARAM_ERR";

    //内部类，Mtop 回调处理
    private class RbListener implements IRemoteListener,IRemoteCacheListener {

        /**
         * Held weakly so the listener does not keep the RemoteBusiness alive; a timeout can cancel
         * it only while it is still reachable.
         */
        private WeakReference<RemoteBusiness> rbWeakRef;
        private JSInvokeContext callback;
        private long timer;
        private boolean isTimeout = false;
        private boolean isFinish = false;
        private String apiName;
        private long startTime;
        //mtop 缓存返回的结果
        private MtopResponse cachedResponse;

        public RbListener(JSInvokeContext callback, RemoteBusiness remoteBusiness, long timer,String apiName, long startTime){
            this.callback = callback;
            this.timer = timer;
            this.apiName = apiName;
            this.startTime = startTime;
            this.rbWeakRef = new WeakReference<RemoteBusiness>(remoteBusiness);
        }

        @Override
        public synchronized void onCached(MtopCacheEvent cacheEvent, BaseOutDo outDo, Object context) {
            if(TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                TBSdkLog.d(TAG,"RemoteBusiness callback onCached");
            }
            if(cacheEvent != null) {
                cachedResponse = cacheEvent.getMtopResponse();
                //缓存返回后开始超时计时
                scheduledExecutorService.schedule(new Runnable() {
                    @Override
                    public void run() {
                        onTimeOut();
                    }
                },timer, TimeUnit.MILLISECONDS);
            }
        }


        @Override
        synchronized public void onError(int i, final MtopResponse response,Object o) {
            //响应结果不为空，并且收到网络结果不为超时
            if(response != null && !isTimeout) {
                if(TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                    TBSdkLog.d(TAG,"RemoteBusiness callback onError");
                }
                isFinish = true;
            } else {
                return;
            }

            scheduledExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    WMLMtopResult result = parseResult(callback, response, apiName,startTime);
                    dispatchToMainThread(result);
                }
            });
        }

        @Override
        synchronized public void onSuccess(int i, final MtopResponse response, BaseOutDo outDo, Object o) {
            // Same guard as onError: a valid response arriving before any timeout marks the call
            // finished, and parsing and dispatch run later on the executor.
            if(response != null && !isTimeout) {
                if(TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                    TBSdkLog.d(TAG,"RemoteBusiness callback onSuccess");
                }
                isFinish = true;
            } else {
                return;
            }

            scheduledExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    WMLMtopResult result = parseResult(callback, response, apiName,startTime);
                    dispatchToMainThread(result);
                }
            });
        }

        /**
         * Runs on the executor thread. Example with timer 500: if a cache event arrives at 100 ms
         * and no network answer has come by 600 ms, the request is cancelled and the cached
         * response is parsed and sent to JS.
         */
        synchronized public void onTimeOut() {
            if(isFinish) {
                return;
            }
            if(TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                TBSdkLog.d(TAG,"callback onTimeOut");
            }
            isTimeout = true;

            //超时，取消后续回调
            RemoteBusiness rb = rbWeakRef.get();
            if(rb != null) {
                rb.cancelRequest();
            }

            // Unlike the network callbacks, parsing here runs while the listener lock is held, so
            // a network callback that arrives meanwhile waits and then sees isTimeout set.
            WMLMtopResult result = parseResult(callback, cachedResponse,apiName,startTime);
            dispatchToMainThread(result);
        }
    }
}
