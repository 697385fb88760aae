/*
 * The Weex implementation of an app instance. onAppInstanceCreate builds a DummySDKInstance bound
 * as "AppWorker" plus a WMLAppBridgeInvokerManager, and marks the instance id with type 1 in
 * sAppType. Pages are WXAppRenderer objects kept in mPages by page id. createPage announces a
 * beforePageCreate event, may swap the bundle URL, and sets perf marks. handlePostMessage routes
 * JSON messages by target to a page renderer or to the worker path. terminate tears everything
 * down, then clears the runtime, bridge and type registrations.
 */
package com.taobao.windmill.rt.weex.app;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weaver.prefetch.WMLPrefetch;
import com.taobao.windmill.bridge.WMLBridgeManager;
import com.taobao.windmill.bridge.WMLPerfLog;
import com.taobao.windmill.rt.app.AbstractAppInstance;
import com.taobao.windmill.rt.data.WMLEventObject;
import com.taobao.windmill.rt.module.AppBridgeInvokerManager;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.runtime.WMLRuntime;
import com.taobao.windmill.rt.weex.module.invoke.WMLAppBridgeInvokerManager;
import com.taobao.windmill.rt.weex.render.WXAppRenderer;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;

public class WXAppInstance extends AbstractAppInstance {

    private static final String TAG = "WXAppInstance";
    /**
     * Null until onAppInstanceCreate runs.
     */
    private DummySDKInstance mDummySDKInstance;
    private boolean mAutoReleaseImage = true;
    private AppBridgeInvokerManager mInvokeManager;

    public WXAppInstance(Context context, WeakReference<WMLPerfLog> perfRef) {
        super(context, perfRef);
    }

    /**
     * The event is sent to the page itself, carrying its page name and its id as clientId.
     */
    private void beforePageCreate(String pageId, WMLPageObject pageObject) {
        WMLEventObject eventObject = WMLEventObject.create();
        eventObject.withName("beforePageCreate");
        eventObject.withExtra("pageName", pageObject.pageName);
        eventObject.withExtra("clientId", pageId);
        sendEvent(pageId, eventObject);
    }

    @Override
    public void closePage(String pageId) {
        // A null id or an unknown page does nothing. Removing the entry before destroying keeps
        // the map from holding a destroyed renderer.
        if (mPages != null && pageId != null) {
            AppRenderer renderer = mPages.remove(pageId);
            if (renderer != null) {
                renderer.destroy();
            }
        }
    }

    @Override
    public void createPage(WMLPageObject pageObject, AppRenderer renderer) {
        // The parent runs first, and the page id for the event is then taken from the renderer.
        super.createPage(pageObject, renderer);
        beforePageCreate(renderer.getPageId(), pageObject);
        // 替换URL
        String prefetchUrl = WMLPrefetch.a().a(pageObject.bundleUrl, Collections.emptyMap());

        //若有预加载，则重置pageUrl
        if (!TextUtils.isEmpty(prefetchUrl)) {
            // Only a non-empty result replaces the URL; null or empty keeps the original.
            // pageObject is changed in place, so the caller sees the new bundleUrl.
            pageObject.bundleUrl = prefetchUrl;
        }
        // Both perf marks are skipped when the page has no perf log.
        if (pageObject.mPerfLog != null) {
            pageObject.mPerfLog.setPerfLog("createViewStart");
        }
        if (pageObject.mPerfLog != null) {
            pageObject.mPerfLog.setPerfLog("pageStart");
        }
    }

    @Override
    public AppRenderer createRenderer(Context context, WMLPageObject pageObject) {
        WXAppRenderer renderer = new WXAppRenderer(context, pageObject);
        // Every renderer reports into this app's shared mPerformanceAnalysis.
        renderer.registerPagePerformance(mPerformanceAnalysis);
        return renderer;
    }

    @Override
    public DummySDKInstance getDummySDKInstance() {
        return mDummySDKInstance;
    }

    @Override
    public AppBridgeInvokerManager getInvokeManager() {
        return mInvokeManager;
    }

    @Override
    protected Map<String, AppRenderer> getPageRenders() {
        return mPages;
    }

    @Override
    public void handlePostMessage(String message) {
        if (message == null) {
            return;
        }
        // The message must parse as a JSON object. For example, {"target":"p1"} goes to the
        // renderer for page p1, while a missing or empty target, or "AppWorker", goes to
        // onWorkerMessage.
        JSONObject data = JSON.parseObject(message);
        String target = data.getString("target");
        if (TextUtils.isEmpty(target) || "AppWorker".equals(target)) {
            onWorkerMessage(message);
        } else {
            AppRenderer renderer = getPageRenderer(target);
            if (renderer != null) {
                renderer.onMessage(message);
            } else {
                String log = "renderer not existed: " + target;
            }
        }
    }

    private void onWorkerMessage(Object msg) {

    }

    @Override
    protected void notifyBridges(String pageId) {
        // Ignores pageId and notifies the whole invoke manager. onAppInstanceCreate must have run
        // first, or mInvokeManager is still null.
        mInvokeManager.onPageHide();
    }

    @Override
    public void onAppInstanceCreate(Context context) {
        mDummySDKInstance = new DummySDKInstance(context);
        mDummySDKInstance.bindToWindmillApp(getInstanceId(), "AppWorker");
        mInvokeManager = new WMLAppBridgeInvokerManager(this, "AppWorker");
        // Type 1 marks this id as a Weex app in the shared map until terminate removes it.
        sAppType.put(mInstanceId, 1);
    }

    public void setAutoReleaseImage(boolean autoReleaseImage) {
        mAutoReleaseImage = autoReleaseImage;
    }

    @Override
    public void setPageActive(String clientId, boolean isActive) {
        // A null id or an unknown page is ignored.
        if (mPages != null && clientId != null) {
            AppRenderer renderer = mPages.get(clientId);
            if (renderer != null) {
                renderer.setActive(isActive);
            }
        }
    }

    @Override
    public void terminate() {
        // Teardown order: the worker stops first, then each page renderer is destroyed and the map
        // is cleared, then the invoke manager. Only after that is the app removed from the runtime
        // and bridge.
        if (mWorker != null) {
            mWorker.terminate();
        }
        if (mPages != null) {
            for (AppRenderer renderer : mPages.values()) {
                renderer.destroy();
            }
            mPages.clear();
        }
        if (mInvokeManager != null) {
            mInvokeManager.onDestroy();
        }
        //移除app
        WMLRuntime.getInstance().removeAppFromRuntime(this);
        //native bridge销毁 context
        WMLBridgeManager.getInstance().destroyAppContext(mInstanceId);
        //移除类型标记
        sAppType.remove(mInstanceId);
    }

    public WXAppInstance(Context context) {
        // Same as the two-argument constructor with no perf log reference.
        this(context, null);
    }
}
