/*
 * Controls the trace-debug session for an app. install records the debug mode, works out the
 * client type, creates a TraceDebugManager, takes its reporter and registers resource and error
 * extensions that feed that reporter. init opens the WebSocket connection when it is not yet
 * connected, initialTraceDebug passes the startup time once per install, and uninstall tears the
 * manager down. The mIsInstalled flag gates every call that touches the manager, so calls made
 * before install or after uninstall do nothing. clearWebViewCache is separate and clears the cache
 * of a page's UC or Android WebView.
 */
package com.alibaba.ariver.tracedebug.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.point.JsErrorInterceptPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.RVExtensionService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.extension.ResourceFinishLoadPoint;
import com.alibaba.ariver.resource.api.extension.ResourceInterceptRequestPoint;
import com.alibaba.ariver.resource.api.extension.ResourcePerceptionRequestPoint;
import com.alibaba.ariver.resource.api.extension.ResourcePerceptionResponsePoint;
import com.alibaba.ariver.resource.api.extension.ResourceReceivedResponsePoint;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.tracedebug.extension.JsErrorInterceptionExtension;
import com.alibaba.ariver.tracedebug.extension.ResourceCaptureExtension;
import com.alibaba.ariver.tracedebug.extension.ResourcePercetionExtension;

import java.lang.reflect.Method;

public class TraceDebugEngineImpl implements TraceDebugEngine {

    private static final String TAG = "AriverTraceDebug:" + TraceDebugEngineImpl.class.getSimpleName();

    /**
     * mIsInstalled guards every use of mTraceDebugManager; mHasInitialTraceDebugOnce makes
     * initialTraceDebug take effect once per install.
     */
    private boolean mIsInstalled;
    private boolean mHasInitialTraceDebugOnce = false;

    /**
     * Volatile so a mode change made by install or uninstall is seen by other threads reading
     * getDebugMode.
     */
    private volatile TraceDebugMode mTraceDebugMode;

    private TraceDebugManager mTraceDebugManager;
    private TraceDataReporter mReporter;
    /**
     * Set through forceSetWebSocketAddr and only read when install builds the manager, so it must
     * be set before install to take effect.
     */
    private String mInjectWebSocketAddr;
    private String mDefaultClientType;

    private void parserClientType(App app) {
        AppModel appModel = app.getData(AppModel.class);
        RVEnvironmentService rvEnvironmentService = RVProxy.get(RVEnvironmentService.class);
        if(null == rvEnvironmentService){
            // Without the environment service the type is "" and no fallback can apply, because
            // the check below also needs the service.
            mDefaultClientType = "";
        }else{
            if(null != appModel && null != appModel.getAppInfoModel()){
                // When the app model or its info is missing, the field keeps the value it already
                // had, and the empty check below only fills it if that value is empty.
                mDefaultClientType = rvEnvironmentService.convertPlatform(appModel.getAppInfoModel().getOrigin());
            }
        }
        if (TextUtils.isEmpty(mDefaultClientType) && null != rvEnvironmentService) {
            mDefaultClientType = rvEnvironmentService.defaultPlatform();
        }

        RVLogger.d(TAG, "mDefaultClientType: " + mDefaultClientType);
    }

    /**
     * 导入扩展
     */
    private void registerExtensions(App app) {
        // Extensions are registered only in TRACE_DEBUG or EXPERIENCE_DEBUG mode; in any other
        // mode no data is captured through them.
        if (mTraceDebugMode == TraceDebugMode.TRACE_DEBUG || mTraceDebugMode == TraceDebugMode.EXPERIENCE_DEBUG) {
            RVLogger.d(TAG, "register extensions");
            ExtensionManager extensionManager = RVProxy.get(RVExtensionService.class).getExtensionManager();
            // Client type "TB" gets JS error interception plus perception hooks, with one
            // perception object serving both request and response points; every other type gets
            // one capture object on the intercept, response and finish-load points.
            if(TextUtils.equals(mDefaultClientType, "TB")){
                extensionManager.registerExtensionByPoint(app, JsErrorInterceptPoint.class, new JsErrorInterceptionExtension(mReporter));

                ResourcePercetionExtension resourcePercetionExtension = new ResourcePercetionExtension(app, mReporter);
                extensionManager.registerExtensionByPoint(app, ResourcePerceptionRequestPoint.class, resourcePercetionExtension);
                extensionManager.registerExtensionByPoint(app, ResourcePerceptionResponsePoint.class, resourcePercetionExtension);
            }else{
                ResourceCaptureExtension resourceCaptureExtension = new ResourceCaptureExtension(app, mReporter);
                extensionManager.registerExtensionByPoint(app, ResourceInterceptRequestPoint.class, resourceCaptureExtension);
                extensionManager.registerExtensionByPoint(app, ResourceReceivedResponsePoint.class, resourceCaptureExtension);
                extensionManager.registerExtensionByPoint(app, ResourceFinishLoadPoint.class, resourceCaptureExtension);
            }
        }
    }

    @Override
    public void clearWebViewCache(Page page) {
        if (page == null || page.getRender() == null || page.getRender().getView() == null) {
            return;
        }
        View webView = page.getRender().getView();

        Class uucClass = null;
        try {
            // Loaded by name so no compile-time dependency on the UC WebView is needed; an
            // Exception here, such as the class not being found, leaves uucClass null and the
            // Android path below is used instead.
            uucClass = Class.forName("com.uc.webview.export.WebView");
        } catch (Exception e) {
            // UC WebView not available
        } catch (Throwable t) {
            // Any other Throwable, such as a linkage error, ends the call without clearing
            // anything.
            RVLogger.e(TAG, "clearWebViewCache err", t);
            return;
        }
        try {
            // UC is checked first, and clearCache(boolean) is called by reflection with true.
            if (uucClass != null && uucClass.isAssignableFrom(webView.getClass())) {
                Object uucView = uucClass.cast(webView);
                Method clearCacheMethod = uucClass.getDeclaredMethod("clearCache", boolean.class);
                if (clearCacheMethod != null) {
                    clearCacheMethod.setAccessible(true);
                    clearCacheMethod.invoke(uucView, true);
                    RVLogger.d(TAG, "cleared webview cache... view:" + uucView.toString() + ", page:" + page.toString());
                }
            } else if (webView instanceof WebView) {
                // Plain Android WebView path; a view of any other type is left as it is.
                WebView webview = (WebView)webView;
                webview.clearCache(true);
                RVLogger.d(TAG, "cleared webview cache... view:" + webview.toString() + ", page:" + page.toString());
            }
        } catch (Throwable t) {
            RVLogger.e(TAG, "clearWebViewCache err", t);
        }
    }

    @Override
    public void forceSetWebSocketAddr(String addr) {
        mInjectWebSocketAddr = addr;
    }

    @Override
    public String getClientType() {
        return mDefaultClientType;
    }

    @Override
    public TraceDebugMode getDebugMode() {
        return mTraceDebugMode;
    }

    @Override
    public TraceDataReporter getReporter() {
        return mReporter;
    }

    @Override
    public void init(Page page) {
        if (mIsInstalled) {
            // Skips when a connection already exists, so repeated page inits do not reconnect; the
            // user agent is taken from the page's render.
            if(!mTraceDebugManager.isWSConnected()){
                RVLogger.d(TAG, "init");
                mTraceDebugManager.init(page.getApp(), page.getRender().getUserAgent());
            }
        }
    }

    @Override
    public void initialTraceDebug(Page page, long startupTime) {
        if(!mHasInitialTraceDebugOnce){
            RVLogger.d(TAG, "initialTraceDebug");
            if (mIsInstalled) {
                mTraceDebugManager.initialTraceDebug(startupTime);
                // The flag is set only when installed, so a call made before install does not use
                // up the one call.
                mHasInitialTraceDebugOnce = true;
            }
        }
    }

    @Override
    public void install(App app, Bundle startParams, TraceDebugMode debugMode) {
        RVLogger.d(TAG, "install");
        mTraceDebugMode = debugMode;

        // Client type and reporter must both be set before registerExtensions, which chooses
        // extensions by type and hands them the reporter.
        parserClientType(app);

        mTraceDebugManager = new TraceDebugManager(app, mInjectWebSocketAddr, mTraceDebugMode);
        mReporter = mTraceDebugManager.getReporter();
        registerExtensions(app);

        mIsInstalled = true;
        // Reset so each new install accepts one more initialTraceDebug call.
        mHasInitialTraceDebugOnce = false;
    }

    @Override
    public boolean isActive() {
        return mIsInstalled;
    }

    @Override
    public boolean isConnected() {
        if (mIsInstalled) {
            return mTraceDebugManager.isWSConnected();
        }
        return false;
    }

    @Override
    public void uninstall(App app) {
        RVLogger.d(TAG, "call uninstall");
        if(null != mTraceDebugManager){
            mTraceDebugManager.exitTraceDebug();
        }

        // mReporter and mDefaultClientType are not cleared here, so their getters keep returning
        // the values from the last install.
        mTraceDebugMode = null;
        mIsInstalled = false;
        mTraceDebugManager = null;
    }

}
