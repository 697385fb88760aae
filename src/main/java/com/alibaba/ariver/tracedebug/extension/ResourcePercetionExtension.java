/*
 * Reports resource timing from perception callbacks as network trace records. onResourceRequest
 * stores a ResourceBean keyed by URL alone, tagged with the active page's URI. onResourceResponse
 * looks that entry up, fills in status, end time, length and headers, and sends it immediately.
 * errorMsg is not recorded.
 */
package com.alibaba.ariver.tracedebug.extension;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.extension.ResourcePerceptionRequestPoint;
import com.alibaba.ariver.resource.api.extension.ResourcePerceptionResponsePoint;
import com.alibaba.ariver.tracedebug.bean.ResourceBean;
import com.alibaba.ariver.tracedebug.bean.TraceDataBean;
import com.alibaba.ariver.tracedebug.core.TraceDataReporter;
import com.alibaba.ariver.tracedebug.point.TraceDebugPoint;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResourcePercetionExtension implements ResourcePerceptionRequestPoint, ResourcePerceptionResponsePoint {
    private static final String TAG = "AriverTraceDebug:";
    /**
     * Keyed only by URL, so two pages requesting the same URL share one slot, and the later
     * request overwrites the earlier one.
     */
    private Map<String,ResourceBean> mRequestMap;
    private App mApp;
    private TraceDataReporter mReporter;
    public ResourcePercetionExtension(App app, TraceDataReporter reporter) {
        this.mApp = app;
        this.mReporter = reporter;
        mRequestMap = new ConcurrentHashMap<>();
    }

    private void sendTrace(ResourceBean resourceBean){
        // The debug point is looked up again on every send. When it is null, nothing is filtered.
        TraceDebugPoint traceDebugPoint = (TraceDebugPoint) ExtensionPoint.as(TraceDebugPoint.class).node(mApp).create();
        if(traceDebugPoint!=null && traceDebugPoint.filterWebViewResource(resourceBean.url)){
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("httpCode", resourceBean.code);
        jsonObject.put("page",resourceBean.pageUrl);
        jsonObject.put("url", resourceBean.url);
        jsonObject.put("type", resourceBean.type);
        jsonObject.put("size", resourceBean.size);
        jsonObject.put("header", resourceBean.header);
        // The start time comes from the request callback and the end time from the response
        // callback.
        TraceDataBean traceDataBean = TraceDataBean.obtain("", "N", "NET", resourceBean.startTime, resourceBean.endTime, jsonObject.toJSONString());
        mReporter.sendTraceData(traceDataBean);
    }

    @Override
    public void onInitialized() {
        mRequestMap.clear();
    }

    @Override
    public void onResourceRequest(String url, String type, Map<String, String> headers, long timeStamp) {
        ResourceBean resourceBean = new ResourceBean();
        resourceBean.url = url;
        // The type is set only here, and the response leaves it unchanged.
        resourceBean.type = type;
        resourceBean.startTime = timeStamp;
        // The page is whichever one is active when the request is seen. The page URL is an empty
        // string when no page is active.
        Page page = mApp.getActivePage();
        if(page!=null){
            resourceBean.pageUrl = page.getPageURI();
        }else{
            resourceBean.pageUrl = "";
        }
        mRequestMap.put(url,resourceBean);
    }

    @Override
    public void onResourceResponse(String url, int status, String errorMsg, Map<String, String> headers, long timeStamp,long length) {
        ResourceBean resourceBean = mRequestMap.get(url);
        // A response with no recorded request is logged and dropped.
        if(resourceBean ==null){
            RVLogger.d(TAG,"request may not be fetch.");
            return;
        }
        resourceBean.url = url;
        resourceBean.code = status;
        resourceBean.endTime = timeStamp;
        resourceBean.size = length;
        resourceBean.header = headers;
        sendTrace(resourceBean);
    }

    @Override
    public void onFinalized() {

    }
}
