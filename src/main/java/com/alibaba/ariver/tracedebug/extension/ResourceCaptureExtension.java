/*
 * Joins the three WebView resource callbacks for one request into a single network trace record.
 * shouldInterceptRequest creates a ResourceBean in a concurrent map, keyed by page URI, then "|",
 * then URL. onResourceResponse and onResourceFinishLoad fill in status, headers, size and end time
 * on that same entry, and each checks whether both halves have arrived. A record is sent when both
 * response and finish have been seen with a status of 400 or below, or at once when a response
 * above 400 arrives. Callbacks for requests that shouldInterceptRequest never stored are ignored.
 */
package com.alibaba.ariver.tracedebug.extension;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.extension.ResourceFinishLoadPoint;
import com.alibaba.ariver.resource.api.extension.ResourceInterceptRequestPoint;
import com.alibaba.ariver.resource.api.extension.ResourceReceivedResponsePoint;
import com.alibaba.ariver.tracedebug.bean.ResourceBean;
import com.alibaba.ariver.tracedebug.bean.TraceDataBean;
import com.alibaba.ariver.tracedebug.core.TraceDataReporter;
import com.alibaba.ariver.tracedebug.point.TraceDebugPoint;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceCaptureExtension implements ResourceInterceptRequestPoint, ResourceReceivedResponsePoint, ResourceFinishLoadPoint {
    private static final String TAG = "AriverTraceDebug:" + ResourceCaptureExtension.class.getSimpleName();

    /**
     * Keys look like "pageURI|url". A second request for the same URL on the same page replaces
     * the earlier entry.
     */
    private Map<String,ResourceBean> mRequestMap;
    private App mApp;
    private TraceDebugPoint mTraceDebugPoint;
    private TraceDataReporter mReporter;

    public ResourceCaptureExtension(App app, TraceDataReporter reporter) {
        this.mApp = app;
        this.mReporter = reporter;
        mRequestMap = new ConcurrentHashMap<>();
        // The debug point is resolved once, from the app node. When it is null, no resource is
        // filtered out.
        mTraceDebugPoint = (TraceDebugPoint) ExtensionPoint.as(TraceDebugPoint.class).node(mApp).create();
    }

    private void sendTrace(ResourceBean resourceBean){
        // Lets the debug point drop a resource by URL before any payload is built or reported.
        if(mTraceDebugPoint!=null && mTraceDebugPoint.filterWebViewResource(resourceBean.url)){
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("httpCode", resourceBean.code);
        jsonObject.put("page",resourceBean.pageUrl);
        jsonObject.put("url", resourceBean.url);
        jsonObject.put("type", resourceBean.type);
        jsonObject.put("size", resourceBean.size);
        jsonObject.put("header", resourceBean.header);
        // The start and end times come from the callback timestamps, not from the clock at send
        // time.
        TraceDataBean traceDataBean = TraceDataBean.obtain("", "N", "NET", resourceBean.startTime, resourceBean.endTime, jsonObject.toJSONString());
        RVLogger.d(TAG,"sendTrace: " + jsonObject.toJSONString());
        if(mReporter!=null){
            mReporter.sendTraceData(traceDataBean);
        }
    }

    @Override
    public void onInitialized() {
        // Starts each initialization with no pending request entries.
        mRequestMap.clear();
    }

    @Override
    public void onResourceFinishLoad(Page page, String url, long contentLength, long timeStamp) {
        if(mReporter==null || mRequestMap==null || page==null){
            return;
        }
        RVLogger.d(TAG,"onResourceFinishLoad: page: " + page + ", url: " + url + ", size: " + contentLength + ", timeStamp: " + timeStamp);
        // This key must match the one built in shouldInterceptRequest exactly, or the lookup
        // misses and nothing is ever sent for the request.
        String requestId = page.getPageURI()+"|"+url;
        ResourceBean resourceBean = mRequestMap.get(requestId);
        if(resourceBean!=null){
            resourceBean.size = contentLength;
            resourceBean.endTime = timeStamp;
            resourceBean.finishFlag = true;
            // finishFlag was just set, so this sends only if the response already arrived with a
            // status of 400 or less; above 400 it was already sent. Otherwise onResourceResponse
            // sends when it comes.
            if(resourceBean.responseFlag && resourceBean.finishFlag && resourceBean.code<=400){
                sendTrace(resourceBean);
            }
        }
    }

    @Override
    public void onResourceResponse(Page page, String url, int statusCode, Map<String, String> headers, long timeStamp) {
        if(mReporter==null || mRequestMap==null || page==null){
            return;
        }
        RVLogger.d(TAG,"onResourceResponse: page: " + page + ", url: " + url + ", statusCode: " + statusCode +", headers: " + headers +", timeStamp: " + timeStamp);
        String requestId = page.getPageURI()+"|"+url;
        ResourceBean resourceBean = mRequestMap.get(requestId);
        if(resourceBean!=null){
            resourceBean.code = statusCode;
            resourceBean.header = headers;
            // The type is taken from a "mimetype" header entry, so it is null when that key is
            // missing or when there are no headers.
            resourceBean.type = headers!=null?headers.get("mimetype"):null;
            resourceBean.responseFlag = true;
            // A status above 400 finishes tracking right here: the response time becomes the end
            // time and the size is reported as 0. For example, a 404 is sent at once with size 0.
            // A status of exactly 400 takes the else branch and waits for finish.
            if(resourceBean.code>400){
                resourceBean.endTime = timeStamp;
                resourceBean.size = 0;
                sendTrace(resourceBean);
            }else{
                // responseFlag was just set, so this sends only if finish had already arrived.
                // Otherwise onResourceFinishLoad sends the record later.
                if(resourceBean.responseFlag && resourceBean.finishFlag){
                    sendTrace(resourceBean);
                }
            }
        }
    }

    @Override
    public void shouldInterceptRequest(Page page, String url, String method, Map<String, String> headers, long timeStamp) {
        if(mReporter==null || mRequestMap==null || page==null){
            return;
        }
        RVLogger.d(TAG,"shouldInterceptRequest: page: " + page + ", url: " + url + ", method: " + method + ", headers: " + headers +", timeStamp: " + timeStamp + ", ");
        ResourceBean resourceBean = new ResourceBean();
        resourceBean.url = url;
        resourceBean.startTime = timeStamp;
        resourceBean.pageUrl = page.getPageURI();
        String requestId = resourceBean.pageUrl+"|"+resourceBean.url;
        // The start time and page come from the intercept call. The response and finish callbacks
        // add the rest.
        mRequestMap.put(requestId,resourceBean);
    }

    @Override
    public void onFinalized() {

    }
}
