/*
 * Renders one mini-app page through a Weex SDK instance and reports its lifecycle to the page's
 * render listener under a generated page id. createRenderContainer must run before render: it
 * builds a full-size RenderContainer and a fresh WMLSDKInstance. render then wires that instance
 * to local-resource handlers, a bridge invoker manager and this object as listener, and starts the
 * render with the page's bundle, template, options and initial data. SDK callbacks (view created,
 * success, error, refresh, exception) become listener calls keyed by mPageId, while performance
 * figures flow into the page's WMLPerfLog. destroy closes the perf log, commits any registered
 * performance analysis and tears down the instance and bridge manager.
 */
package com.taobao.windmill.rt.weex.render;

import android.content.Context;
import android.support.annotation.RestrictTo;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXPerformance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXViewUtils;
import com.taobao.windmill.bridge.WMLPerfLog;
import com.taobao.windmill.rt.app.AbstractAppRender;
import com.taobao.windmill.rt.module.AppBridgeInvokerManager;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.runtime.WMLRuntime;
import com.taobao.windmill.rt.util.CommonUtil;
import com.taobao.windmill.rt.util.PerformanceAnalysis;
import com.taobao.windmill.rt.util.WMLRuntimeLogUtils;
import com.taobao.windmill.rt.weex.app.WMLSDKInstance;
import com.taobao.windmill.rt.weex.app.WXAppInstance;
import com.taobao.windmill.rt.weex.module.invoke.WMLAppBridgeInvokerManager;

import java.util.HashMap;
import java.util.Map;

public class WXAppRenderer extends AbstractAppRender implements
        IWXRenderListener, WXSDKInstance.NestedInstanceInterceptor, WMLSDKInstance.OnRenderErrorListener {
    public static final String TAG = "WXAppRenderer";

    /**
     * SDK instance created in createRenderContainer; most methods here dereference it, so they
     * must not run before that call.
     */
    private WMLSDKInstance mInstance;
    private RenderContainer mRenderContainer;
    /**
     * Built in render, so getInvokeManager returns null and invokeBridge cannot work until render
     * has run.
     */
    private AppBridgeInvokerManager mBridgeInvokeManager;
    /**
     * Set only through registerPagePerformance; while null, destroy skips the performance commit.
     */
    private PerformanceAnalysis performanceAnalysis;

    /**
     * Stored by setActive and reported by isActive; nothing else in this class reads it.
     */
    private boolean mIsActive = false;
    /**
     * Assigned in onViewCreated and null until then; onRenderSuccess passes whatever value it
     * holds at that moment.
     */
    private View mRootView = null;

    public WXAppRenderer(Context context, WMLPageObject pageObject) {
        super(context, pageObject);
        // Ids take the form wx_page_ followed by the shared generator's next value, so renderers
        // drawing from the same generator get distinct ids.
        mPageId = "wx_page_" + mPageIdGenerator.getAndIncrement();

    }

    /**
     * create render container
     */
    @Override
    protected void createRenderContainer() {
        super.createRenderContainer();
        //创建renderContainer，作为页面的容器
        mRenderContainer = new RenderContainer(mContext);
        mRenderContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        WMLRuntimeLogUtils.Render.monitorRunTimeSuccess(mAppId, "WeexRender", "Prepare invoke weex render");
        // A previous instance is destroyed before being replaced, so calling this method again
        // does not leave the old instance alive.
        if (mInstance != null) {
            mInstance.destroy();
            mInstance = null;
        }
        mInstance = new WMLSDKInstance(mContext);
    }

    private void createNewInstanceAndRender(Context context, RenderContainer renderContainer, WMLPageObject pageObject) {

    }

    @Override
    public void destroy() {
        // Marks the page as closed when a page object with a perf log is attached.
        if (mPageObject != null && mPageObject.mPerfLog != null) {
            mPageObject.mPerfLog.setPerfLog("pageClosed");
        }
        // The commit runs only after registerPagePerformance; the SDK's interaction time is first
        // written into the perf log of the same page object the commit receives.
        if (performanceAnalysis != null) {
            if (mPageObject != null && mPageObject.mPerfLog != null) {
                mPageObject.mPerfLog.setInteractionTime(mInstance.getWXPerformance().interactionTime);
            }
            performanceAnalysis.commitPagePerformance(mPageObject, "SUCCESS", mPageId, "");
        }
        if (mInstance != null) {
            mInstance.onActivityDestroy();
        }
        if (mBridgeInvokeManager != null) {
            mBridgeInvokeManager.onDestroy();
        }
        // Clearing the analysis reference means a repeated destroy skips the commit step.
        mContext = null;
        performanceAnalysis = null;
    }

    @Override
    public AppBridgeInvokerManager getInvokeManager() {
        return mBridgeInvokeManager;
    }

    @Override
    public String getPageId() {
        return mPageId;
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    public WMLSDKInstance getWXSDKInstance() {
        return mInstance;
    }

    @Override
    public Object invokeBridge(String methodName, String queryId) {
        // Requires render to have run, since mBridgeInvokeManager is created there.
        return mBridgeInvokeManager.invokeBridge(methodName, queryId);
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }

    @Override
    public void onException(WXSDKInstance instance,
                            String errCode,
                            String msg) {
        // SDK errors are re-keyed with this page's id before reaching the listener; with no
        // listener they are dropped.
        if (mRenderListener != null) {
            mRenderListener.onException(mPageId, errCode, msg);
        }
    }

    @Override
    public void onMessage(Object msg) {
        // Messages are dropped when createRenderContainer has not yet created an instance.
        if (mInstance != null) {
            mInstance.sendMessageToRenderer(msg);
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        if (mRenderListener != null) {
            mRenderListener.onRefreshSuccess(mPageId, width, height);
        }
    }

    @Override
    public void onRenderError(WXSDKInstance instance, String errCode, String msg) {
        if (mRenderListener != null) {
            mRenderListener.onRenderError(mPageId, errCode, msg);
        }
    }

    /**
     * 渲染成功时回调
     * @param instance
     * @param width
     * @param height
     */
    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        //打点信息
        if (mPageObject != null && mPageObject.mPerfLog != null && mInstance != null && mInstance.getWXPerformance() != null) {
            // Copies average FPS, deepest virtual DOM layer and the count of wrongly sized images;
            // skipped unless the page object, perf log, instance and its performance record all
            // exist.
            WMLPerfLog wmlPerfLog = mPageObject.mPerfLog;
            WXPerformance wxPerformance = mInstance.getWXPerformance();
            wmlPerfLog.setFps(wxPerformance.avgFPS);
            wmlPerfLog.setDomDeep(wxPerformance.maxDeepVDomLayer);
            wmlPerfLog.setOversizeimgSize(wxPerformance.wrongImgSizeCount);
        }
        if (mRenderListener != null) {
            // onAddView is called before onRenderSuccess, so the listener receives the root view
            // ahead of the success notification.
            mRenderListener.onAddView(mRootView);
            mRenderListener.onRenderSuccess(mPageId, mRootView, width, height, instance);
        }

    }

    public void releaseAllImages() {
        WXComponent component = mInstance.getRootComponent();
        // Only a WXVContainer root is handled; a missing or non-container root makes this a no-op.
        if (component == null || !(component instanceof WXVContainer)) {
            return;
        }
        ((WXVContainer) component).releaseImageList("false");
    }

    public void restoreAllImages() {
        // Mirrors releaseAllImages, recovering images on the same container root.
        WXComponent component = mInstance.getRootComponent();
        if (component == null || !(component instanceof WXVContainer)) {
            return;
        }
        ((WXVContainer) component).recoverImageList("false");
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Stored for getRootView and the later onRenderSuccess call.
        mRootView = view;
    }

    @Override
    public void onCreateNestInstance(WXSDKInstance instance, NestedContainer container) {



    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void registerPagePerformance(PerformanceAnalysis performance) {
        performanceAnalysis = performance;
    }

    /**
     * 记录页面当前是否处于激活状态
     *
     * @param isActive
     */
    @Override
    public void setActive(boolean isActive) {
        mIsActive = isActive;

    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    @Override
    public void render(AppRenderer.RenderListener renderListener) {
        super.render(renderListener);

        // Each of the three local-fetch handlers forwards the url to the listener tagged with its
        // resource type (image, text, icon font) and returns null whatever the listener does.
        mInstance.setImageNetworkHandler(new WXSDKInstance.ImageNetworkHandler() {
            @Override
            public String fetchLocal(String url) {
                if (mRenderListener != null) {
                    mRenderListener.fetchLocal(url, AppInstance.WMLocalResType.image);
                }

                return null;
            }
        });
        mInstance.setStreamNetworkHandler(new WXSDKInstance.StreamNetworkHandler() {
            @Override
            public String fetchLocal(String url) {
                if (mRenderListener != null) {
                    mRenderListener.fetchLocal(url, AppInstance.WMLocalResType.text);
                }
                return null;
            }
        });
        mInstance.setCustomFontNetworkHandler(new WXSDKInstance.CustomFontNetworkHandler() {
            @Override
            public String fetchLocal(String url) {
                if (mRenderListener != null) {
                    mRenderListener.fetchLocal(url, AppInstance.WMLocalResType.iconFont);
                }
                return null;
            }
        });

        // The cast expects the runtime's app instance for mInstanceId to be a WXAppInstance; any
        // other type throws ClassCastException.
        AppInstance appInstance = WMLRuntime.getInstance().getAppInstance(mInstanceId);
        mBridgeInvokeManager = new WMLAppBridgeInvokerManager((WXAppInstance)appInstance, mPageId);
        // Registering this object as both error and render listener is what routes the SDK
        // callbacks above to mRenderListener.
        mInstance.setOnRenderListener(this);
        mInstance.bindToWindmillApp(mInstanceId, mPageId);
        mInstance.setRenderContainer(mRenderContainer);
        mInstance.registerRenderListener(this);
        mInstance.setUseSandBox(true);
        mInstance.setNestedInstanceInterceptor(this);
        //开启组件的显隐状态追踪
        mInstance.setTrackComponent(true);
        mInstance.setBundleUrl(mPageObject.bundleUrl);

        // The viewport scales 750 by screen width over page width, e.g. a 1080 px screen and page
        // width 540 give scale 2.0 and viewport 1500. A missing size or zero width skips this,
        // which also avoids dividing by zero.
        if (mPageObject.size != null && mPageObject.size.getWidth() != 0) {
            float scale = WXViewUtils.getScreenWidth(mContext) / 1.0f / mPageObject.size.getWidth();
            int viewPortWidth = (int) (scale * 750.0f);
            mInstance.setInstanceViewPortWidth(viewPortWidth);
        }

        // Checked only here, after the instance has already been given the container.
        if (mRenderContainer == null) {
            throw new IllegalArgumentException("render container is null");
        }

        Map<String, Object> options = new HashMap<>();
        options.put("bundleUrl", mPageObject.bundleUrl);
        options.put("container", "windmill");
        options.put("clientId", mInstance.getPageId());
        options.put("pageName", mPageObject.pageName);
        options.put("pageUrl", mPageObject.pageUrl);

        // Add other WML-specific options
        Map<String, Object> pageOptions = mPageObject.options;
        // Fixed keys go in first, so page options with the same names replace them.
        if (pageOptions != null) {
            options.putAll(pageOptions);
        }

        Map<String, Object> availableModules = CommonUtil.fetchAvailableModules(mContext);
        // Put after the page options, so it overrides any page-supplied availableModules entry.
        if (availableModules != null) {
            options.put("availableModules", availableModules);
        }

        //打点信息
        if (mPageObject != null && mPageObject.mPerfLog != null) {
            WMLPerfLog wmlPerfLog = mPageObject.mPerfLog;
            // Copies the perf log's version, template id and id, plus this page id, into the
            // instance's container info.
            mInstance.setContainerInfo("wmlVersion", wmlPerfLog.getWmlversion());
            mInstance.setContainerInfo("wmlTemplateId", wmlPerfLog.getWmltemplateid());
            mInstance.setContainerInfo("wmlId", wmlPerfLog.getWmlId());
            mInstance.setContainerInfo("pageId", mPageId);
        }
        //打点信息
        if (mPageObject != null && mPageObject.mPerfLog != null) {
            // Marks domLoading just before the render call starts.
            mPageObject.mPerfLog.setPerfLog("domLoading");
        }

        // Results arrive later through the listener callbacks registered above rather than from
        // this call.
        mInstance.render(mPageObject.bundleUrl, mPageObject.getTemplate(),
                options, mPageObject.initData, WXRenderStrategy.APPEND_ASYNC);

        WMLRuntimeLogUtils.Render.monitorRunTimeSuccess(mAppId, "WeexRender", "Finish invoke weex render");

    }
}
