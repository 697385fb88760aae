/*
 * Resolves an app id to a WMLLinkModel, serving it from a shared in-memory LRU cache when present
 * and otherwise fetching it with an Mtop request, and also fetches a page of recently used apps.
 * The cache is filled both by enterWindmill, which stores locally supplied details, and by each
 * successful remote link lookup, so a later requestLink for the same id answers without a request.
 * Results and failures reach callers only through WMLLinkCallBack, while a registered
 * IWMLLinkListener is also told whether a successful link came from the cache or from the remote
 * call.
 */
package com.taobao.windmill.support;

import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKConfig;

public class WMLLink {
    /**
     * Keyed by appId and created lazily on the first put, so it stays null until enterWindmill or
     * a successful remote lookup runs. The capacity of 20 counts entries because sizeOf is not
     * overridden, so storing a 21st distinct id evicts the least recently used one.
     */
    private static LruCache<String, WMLLinkModel> mLinkCache;
    /**
     * Optional observer set through setLinkListener; notified only after successful link lookups,
     * never on errors or recent-app requests.
     */
    private static IWMLLinkListener mLinkListener;

    /**
     * Seeds the cache so that requestLink for this appId succeeds without a network call. The call
     * is silently ignored when appId, icon or appUrl is null or empty, the same two fields a
     * remote result must carry; name, description and ext may be empty. A second call with the
     * same appId replaces the earlier entry.
     */
    public static void enterWindmill(String appId, String name, String icon, String appUrl, String description, String ext) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(icon) || TextUtils.isEmpty(appUrl)) {
            return;
        }
        WMLLinkModel linkModel = new WMLLinkModel();
        linkModel.appId = appId;
        linkModel.appUrl = appUrl;
        linkModel.icon = icon;
        linkModel.name = name;
        linkModel.description = description;
        linkModel.ext = ext;
        if (mLinkCache == null) {
            mLinkCache = new LruCache<String, WMLLinkModel>(20);
        }
        mLinkCache.put(appId, linkModel);
    }

    public static void requestLink(String appId, final WMLLinkCallBack<WMLLinkModel> callBack) {
        // An empty pageUrl is still sent as currentPage in the request body.
        requestLink(appId, "", callBack);
    }

    public static void requestRecentlyApp(final WMLLinkCallBack<WMLRecentlyModel> callBack) {
        // Passes bizTypeCode 1, where requestRecentlyStoreApp passes 2; the value is forwarded
        // unchanged as biz_type_code.
        requestRecentlyApp(1, callBack);
    }

    public static void requestRecentlyStoreApp(final WMLLinkCallBack<WMLRecentlyModel> callBack) {
        requestRecentlyApp(2, callBack);
    }

    public static void setLinkListener(IWMLLinkListener listener) {
        // Replaces any earlier listener; passing null stops notifications.
        mLinkListener = listener;
    }

    /**
     * Checks the cache first: a hit calls onSuccess synchronously and then notifies the listener
     * with FROM_CACHE, while a miss builds the request and returns at once, leaving the Mtop
     * listener to call back later.
     */
    public static void requestLink(final String appId, String pageUrl, final WMLLinkCallBack<WMLLinkModel> callBack) {
        if (mLinkCache != null && mLinkCache.get(appId) != null) {
            callBack.onSuccess(mLinkCache.get(appId));
            if (mLinkListener != null) {
                mLinkListener.onLinkSuccess(IWMLLinkListener.SuccessType.FROM_CACHE, mLinkCache.get(appId).appUrl);
            }
            return;
        }
        // The request body is a JSON object holding appId and currentPage.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appId", appId);
        jsonObject.put("currentPage", pageUrl);
        MtopRequest request = new MtopRequest();
        request.setData(jsonObject.toJSONString());
        request.setApiName("mtop.taobao.miniapp.applink.get");
        request.setVersion("1.0");
        // Unlike requestRecentlyApp, this lookup is sent without the ecode and session
        // requirements.
        request.setNeedEcode(false);
        request.setNeedSession(false);
        MtopBusiness mtopBusiness = MtopBusiness.build(request, SDKConfig.getInstance().getGlobalTtid());
        // ORIGINALJSON keeps the raw body, which onSuccess reads from getBytedata and parses
        // itself instead of using baseOutDo.
        mtopBusiness.setJsonType(JsonTypeEnum.ORIGINALJSON);
        mtopBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // Business errors forward the server's retCode and retMsg; with no response
                // object, the fixed code WML_RESPONSE_ERROR is used for both fields.
                if (mtopResponse != null) {
                    callBack.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg());
                    String msg = "requestLink appId:" + appId + " onError. errorCode:" + mtopResponse.getRetCode() + ",errorMsg:" + mtopResponse.getRetMsg();
                } else {
                    callBack.onError("WML_RESPONSE_ERROR", "WML_RESPONSE_ERROR");
                }
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // Each failure path calls onError and leaves the cache untouched; the nested
                // checks reject, in order, missing bytes, an empty string, a missing or empty data
                // object, and a model without appUrl or icon.
                try {
                    byte[] bytedata = mtopResponse.getBytedata();
                    if (null == bytedata || bytedata.length <= 0) {
                        callBack.onError("WML_RESPONSE_DATA_NULL", "WML_RESPONSE_DATA_NULL");
                    } else {
                        String dataStr = new String(bytedata, "utf-8");
                        if (TextUtils.isEmpty(dataStr)) {
                            callBack.onError("WML_RESPONSE_DATA_NULL", "WML_RESPONSE_DATA_NULL");
                        } else {
                            // Example: a body of {"data":{"appUrl":"u","icon":"i"}} yields a model
                            // with appUrl u and icon i, which passes the check below; a body that
                            // fails to parse throws and is reported by the catch block.
                            JSONObject resultObject = JSON.parseObject(dataStr);
                            JSONObject dataObject = resultObject.getJSONObject("data");
                            if (dataObject == null || dataObject.isEmpty()) {
                                callBack.onError("WML_RESPONSE_DATA_NULL", "WML_RESPONSE_DATA_NULL");
                            } else {
                                WMLLinkModel linkModel = JSON.parseObject(dataObject.toJSONString(), WMLLinkModel.class);
                                if (linkModel != null && !TextUtils.isEmpty(linkModel.appUrl) && !TextUtils.isEmpty(linkModel.icon)) {
                                    // The requested appId is written onto the model, so the cached
                                    // entry and later cache hits carry the key the caller used
                                    // whether or not the response included it.
                                    linkModel.appId = appId;
                                    // The cache can still be null here if enterWindmill was never
                                    // called, so it is created with the same capacity of 20.
                                    if (mLinkCache == null) {
                                        mLinkCache = new LruCache<String, WMLLinkModel>(20);
                                    }
                                    mLinkCache.put(appId, linkModel);
                                    // The cache is filled before onSuccess runs, so a requestLink
                                    // made from inside the callback already finds the entry.
                                    callBack.onSuccess(linkModel);
                                    if (mLinkListener != null) {
                                        mLinkListener.onLinkSuccess(IWMLLinkListener.SuccessType.FROM_REMOTE, mLinkCache.get(appId).appUrl);
                                    }
                                } else {
                                    callBack.onError("WML_RESPONSE_DATA_ERROR", "缺少必要的返回结果");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // The try spans every step, including callBack.onSuccess and the listener, so
                    // an exception from any of them is reported here with the exception message.
                    callBack.onError("WML_RESPONSE_JSON_PARSE_ERROR", e.getMessage());
                    String msg = "requestLink appId:" + appId + " onSuccess parseObject error";
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                // System errors are mapped the same way as onError.
                if (mtopResponse != null) {
                    callBack.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg());
                    String msg = "requestLink appId:" + appId + " onSystemError. errorCode:" + mtopResponse.getRetCode() + ",errorMsg:" + mtopResponse.getRetMsg();
                } else {
                    callBack.onError("WML_RESPONSE_ERROR", "WML_RESPONSE_ERROR");
                }
            }
        });
        // Asynchronous; the outcome arrives only through the registered listener.
        mtopBusiness.startRequest();
    }

    /**
     * Fetches one page of 10 recently used apps for bizTypeCode and requires ecode and session,
     * unlike requestLink. Results are neither cached nor reported to the link listener.
     */
    public static void requestRecentlyApp(final int bizTypeCode, final WMLLinkCallBack<WMLRecentlyModel> callBack) {
        JSONObject paramsObject = new JSONObject();
        paramsObject.put("page_size", 10);
        paramsObject.put("biz_type_code", bizTypeCode);
        paramsObject.put("page_name", "miniapp_client_container");
        paramsObject.put("app_name", "miniapp_client_container");
        MtopRequest request = new MtopRequest();
        request.setData(paramsObject.toJSONString());
        request.setApiName("mtop.taobao.miniapp.user.recently");
        request.setVersion("1.0");
        request.setNeedEcode(true);
        request.setNeedSession(true);
        MtopBusiness mtopBusiness = MtopBusiness.build(request, SDKConfig.getInstance().getGlobalTtid());
        mtopBusiness.setJsonType(JsonTypeEnum.ORIGINALJSON);
        mtopBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                if (mtopResponse != null) {
                    callBack.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg());
                    String msg = "requestRecentlyApp onError. errorCode:" + mtopResponse.getRetCode() + ",errorMsg:" + mtopResponse.getRetMsg();
                } else {
                    callBack.onError("WML_RESPONSE_ERROR", "WML_RESPONSE_ERROR");
                }
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                try {
                    byte[] bytedata = mtopResponse.getBytedata();
                    if (null == bytedata || bytedata.length <= 0) {
                        callBack.onError("WML_RESPONSE_DATA_NULL", "WML_RESPONSE_DATA_NULL");
                    } else {
                        String dataStr = new String(bytedata, "utf-8");
                        if (TextUtils.isEmpty(dataStr)) {
                            callBack.onError("WML_RESPONSE_DATA_NULL", "WML_RESPONSE_DATA_NULL");
                        } else {
                            JSONObject resultObject = JSON.parseObject(dataStr);
                            JSONObject dataObject = resultObject.getJSONObject("data");
                            if (dataObject == null || dataObject.isEmpty()) {
                                callBack.onError("WML_RESPONSE_DATA_NULL", "WML_RESPONSE_DATA_NULL");
                            } else {
                                // The model is read one level deeper than in requestLink, from
                                // data.result, and a missing or empty result is reported as
                                // WML_RESPONSE_DATA_NULL.
                                JSONObject resultObject2 = dataObject.getJSONObject("result");
                                if (resultObject2 == null || resultObject2.isEmpty()) {
                                    callBack.onError("WML_RESPONSE_DATA_NULL", "WML_RESPONSE_DATA_NULL");
                                } else {
                                    // Unlike requestLink, the parsed model is handed on without
                                    // checking any of its fields.
                                    WMLRecentlyModel recentlyModel = JSON.parseObject(resultObject2.toJSONString(), WMLRecentlyModel.class);
                                    callBack.onSuccess(recentlyModel);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    callBack.onError("WML_RESPONSE_JSON_PARSE_ERROR", e.getMessage());
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                // Same mapping as onError: retCode and retMsg when a response exists, otherwise
                // WML_RESPONSE_ERROR.
                if (mtopResponse != null) {
                    callBack.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg());
                    String msg = "requestRecentlyApp onSystemError. errorCode:" + mtopResponse.getRetCode() + ",errorMsg:" + mtopResponse.getRetMsg();
                } else {
                    callBack.onError("WML_RESPONSE_ERROR", "WML_RESPONSE_ERROR");
                }
            }
        });
        mtopBusiness.startRequest();
    }
}
