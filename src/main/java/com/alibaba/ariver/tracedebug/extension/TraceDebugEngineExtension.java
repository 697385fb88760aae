/*
 * Decides for each app whether to install the trace-debug engine, then drives the engine's
 * lifecycle from app and page events. loadApp reads the debug mode from the start params and
 * installs the engine if TraceDebugPoint accepts the app id. The next page entered initializes the
 * engine on the urgent executor. Page exit clears that page's WebView cache, and app exit clears
 * the active page's cache and uninstalls. While the engine is installed, replies to "request" and
 * "httpRequest" JS API calls made from a page become trace records. The flags mIsInstalled and
 * mIsRunning gate each step, so install happens at most once until app exit resets them.
 */
package com.alibaba.ariver.tracedebug.extension;

import android.os.Bundle;
import android.os.SystemClock;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.AppExitPoint;
import com.alibaba.ariver.app.api.point.app.AppLoadPoint;
import com.alibaba.ariver.app.api.point.page.PageEnterPoint;
import com.alibaba.ariver.app.api.point.page.PageExitPoint;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.point.NativeCallResultPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tracedebug.bean.TraceDataBean;
import com.alibaba.ariver.tracedebug.core.TraceDebugEngine;
import com.alibaba.ariver.tracedebug.core.TraceDebugMode;
import com.alibaba.ariver.tracedebug.point.TraceDebugPoint;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

public class TraceDebugEngineExtension implements AppLoadPoint, PageEnterPoint, PageExitPoint, AppExitPoint,
        NativeCallResultPoint, NodeAware<App> {

    private static final String TAG = "AriverTraceDebug:" + TraceDebugEngineExtension.class.getSimpleName();

    private App mApp;
    /**
     * Set after install in loadApp and cleared on app exit. It gates page init and onSendBack
     * reporting.
     */
    private boolean mIsInstalled;
    /**
     * Set once engine init on a page succeeds. It stops later page entries from initializing again
     * and enables cache clearing on page exit.
     */
    private boolean mIsRunning;
    private boolean mHaveCheckSupport;
    private boolean mIsSupport;

    /**
     * Caches the answer: the point is queried only on the first call, and later calls return that
     * result whatever appId is passed. With no point, the app counts as unsupported because
     * mIsSupport stays false.
     */
    private boolean isSupportTraceDebug(String appId) {
        if(!mHaveCheckSupport) {
            TraceDebugPoint traceDebugPoint = (TraceDebugPoint) ExtensionPoint.as(TraceDebugPoint.class).node(mApp).create();
            if (traceDebugPoint != null) {
                mIsSupport = traceDebugPoint.supportTraceDebug(appId);
            }
            mHaveCheckSupport = true;
        }
        return mIsSupport;
    }

    /**
     * Checks the flags in priority order, isTraceDebug, then isNetDebug, then isExperienceDebug,
     * and the first true flag wins. For example, if isNetDebug and isExperienceDebug are both
     * true, the result is NET_DEBUG. A null result means no debug was asked for, and loadApp then
     * installs nothing.
     */
    private TraceDebugMode parserDebugMode(Bundle startParams) {
        boolean isDebug = BundleUtils.getBoolean(startParams, "isTraceDebug", false);
        if(isDebug) {
            return TraceDebugMode.TRACE_DEBUG;
        }

        isDebug = BundleUtils.getBoolean(startParams, "isNetDebug", false);
        if(isDebug) {
            return TraceDebugMode.NET_DEBUG;
        }

        isDebug = BundleUtils.getBoolean(startParams, "isExperienceDebug", false);
        if(isDebug) {
            return TraceDebugMode.EXPERIENCE_DEBUG;
        }

        return null;
    }

    @Override
    public Class<App> getNodeType() {
        return App.class;
    }

    @Override
    public void loadApp(String appId, Bundle startParams, Bundle extraInfo, LoadResultCallback callback) {
        if (!mIsInstalled) {
            RVLogger.d(TAG, "call loadApp");

            TraceDebugMode traceDebugMode = parserDebugMode(startParams);
            RVLogger.d(TAG, "traceDebugMode: " + traceDebugMode);
            // The mode is parsed first, so the support check, and its caching, happens only when a
            // debug flag is present.
            if(traceDebugMode != null && isSupportTraceDebug(appId)) {
                TraceDebugEngine debugEngine = RVProxy.get(TraceDebugEngine.class);
                debugEngine.install(mApp, startParams, traceDebugMode);
                mIsInstalled = true;
            }
        }
    }

    @Override
    public void onAppExit(App app) {
        // Runs when either flag is set, so an installed engine whose page init never succeeded is
        // still uninstalled.
        if (mIsRunning || mIsInstalled) {
            RVLogger.d(TAG, "call onAppExit");
            TraceDebugEngine debugEngine = RVProxy.get(TraceDebugEngine.class);
            Page page = app.getActivePage();
            if (page != null) {
                debugEngine.clearWebViewCache(page);
            }

            debugEngine.uninstall(app);
            mIsRunning = false;
            mIsInstalled = false;
        }
    }

    @Override
    public void onPageEnter(final Page page) {
        if (mIsInstalled && (!mIsRunning) && page != null) {
            RVLogger.d(TAG, "call onPageEnter");
            // Init runs off the calling thread. An exception is printed and leaves mIsRunning
            // false, so the next page entry tries again.
            ExecutorUtils.execute(ExecutorType.URGENT, new Runnable() {
                @Override
                public void run() {
                    try {
                        TraceDebugEngine debugEngine = RVProxy.get(TraceDebugEngine.class);
                        debugEngine.init(page);
                        mIsRunning = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onPageExit(Page page) {
        if (mIsRunning && page != null) {
            RVLogger.d(TAG, "call onPageExit");
            TraceDebugEngine debugEngine = RVProxy.get(TraceDebugEngine.class);
            debugEngine.clearWebViewCache(page);
        }
    }

    @Override
    public void onSendBack(NativeCallContext context, JSONObject jsonObject) {
        if(mIsInstalled) {
            String name = context.getName();
            if("request".equals(name) || "httpRequest".equals(name)) {
                Node node = context.getNode();
                if(node instanceof Page) {
                    // triggerTimeStamp is compared against SystemClock.elapsedRealtime, so it has
                    // to be on that same clock. The cost is then moved onto wall-clock time. For
                    // example, trigger 10000 and elapsed 10250 give a cost of 250, so the record
                    // spans hookEndTime minus 250 to hookEndTime.
                    long startTime = context.getStatData().triggerTimeStamp;
                    long endTime = SystemClock.elapsedRealtime();
                    long hookEndTime = System.currentTimeMillis();

                    long cost = endTime - startTime;

                    RVLogger.d(TAG, "request: " + context.getParams());
                    RVLogger.d(TAG, "response: " + jsonObject);
                    RVLogger.d(TAG, "jsApiCost: " + cost);
                    JSONObject data = new JSONObject();
                    // The payload holds the raw call params, the reply JSON and the page URI.
                    data.put("request", context.getParams());
                    data.put("response", jsonObject);
                    data.put("page", ((Page) node).getPageURI());
                    TraceDataBean traceDataBean = TraceDataBean.obtain("", "M",
                            "REQUEST", hookEndTime - cost, hookEndTime, data.toJSONString());

                    TraceDebugEngine debugEngine = RVProxy.get(TraceDebugEngine.class);
                    debugEngine.getReporter().sendTraceData(traceDataBean);
                }
            }
        }
    }

    @Override
    public void setNode(WeakReference<App> app) {
        // Keeps the app taken from the weak reference. This is null if the reference was already
        // cleared.
        mApp = app.get();
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
