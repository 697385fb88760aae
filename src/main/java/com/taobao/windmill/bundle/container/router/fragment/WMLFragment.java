/*
 * Hosts one Windmill page inside a fragment. onCreate prepares the analyzer delegate and timing
 * logger, and onCreateView builds the view stack: a background image, then a pull-to-refresh
 * layout, then the root FrameLayout. onActivityCreated calls load, which runs PageCodeLoader off
 * the main thread to fetch the page code and wait for the app launcher. Its onPostExecute picks up
 * the runtime AppInstance and calls drawView. drawView either reuses a pre-built web renderer from
 * RenderPool or creates a new one, and routes renderer callbacks into the dispatchRender methods.
 * Those methods log, downgrade to H5 or show an error view. Fragment lifecycle changes are
 * forwarded as page show, hide and unload events to the instance's lifecycle proxy.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLMultiProcessUtils;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.analyzer.WMLAnalyzer;
import com.taobao.windmill.bridge.WMLBridgeManager;
import com.taobao.windmill.bridge.WMLPerfLog;
import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.launcher.MonitorExtra;
import com.taobao.windmill.bundle.container.launcher.RenderPool;
import com.taobao.windmill.bundle.container.launcher.RenderPredictor;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.service.IWMLPullRefreshService;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.utils.FileUtils;
import com.taobao.windmill.bundle.container.utils.LogUtils;
import com.taobao.windmill.bundle.container.utils.WMLAnalyzerDelegate;
import com.taobao.windmill.bundle.container.utils.WMLUTUtils;
import com.taobao.windmill.bundle.container.widget.RefreshHeader;
import com.taobao.windmill.bundle.container.widget.WMLNavBar;
import com.taobao.windmill.bundle.container.widget.WMLSwipeRefreshLayout;
import com.taobao.windmill.bundle.protocol.HttpDownloadProtocol;
import com.taobao.windmill.container.R;
import com.taobao.windmill.helper.WMLTimingLogger;
import com.taobao.windmill.rt.data.WMLEventObject;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.web.app.WVAppInstance;
import com.taobao.windmill.service.IWMLAppLoadService;
import com.taobao.windmill.service.IWMLAppService;
import com.taobao.windmill.service.IWMLImageService;

import java.util.Map;
import java.util.Set;

/**
 * Fragment for a single page. Most view fields stay null until onCreateView, and mAppInstance
 * stays null until the background load finishes, so most public entry points check these fields
 * first.
 */
public class WMLFragment extends WMLBaseFragment {

    private static final String TAG = "WMLFragment";
    /**
     * Runtime instance read from the container context in PageCodeLoader.onPostExecute. It is null
     * before that, which is why the lifecycle callbacks check it before sending page events.
     */
    private AppInstance mAppInstance;
    /**
     * View actually added to mRootView. In the pooled path this is the renderer's root view;
     * otherwise it is the view from onAddView, possibly replaced by the analyzer delegate's
     * wrapper.
     */
    private View mContentView;
    /**
     * Renderer view before any analyzer wrapping. It is used to clear backgrounds, to block
     * vertical scrolling and to pass activity results to a WVUCWebView.
     */
    private View originContentView;
    private String mAppId;
    /**
     * Inner FrameLayout created in onCreateView. It holds the rendered content and error views and
     * is the view shifted by setContentViewTop.
     */
    private FrameLayout mRootView;
    /**
     * Page URL and home flag, copied from the page model in onCreate and passed to
     * WMLUTUtils.updatePageProperties each time the page becomes visible.
     */
    private String url;
    private boolean isHomePage;
    private WMLAnalyzerDelegate mAnalyzerDelegate;
    private WMLPerfLog mPerfLog;
    /**
     * For the first page this is the activity's own logger, so splits extend the launch timeline;
     * other pages get a fresh logger. It stays null when the host activity is not a WMLActivity,
     * hence the null checks around every use.
     */
    private WMLTimingLogger mTimingLogger;
    /**
     * Load service that draws error views into mRootView; looked up once in onCreate.
     */
    private IWMLAppLoadService mErrorService;
    protected AppRenderer renderer;
    /**
     * Screen density, used by the "intercept" case of setContentViewTop to convert
     * wmlPullRefreshDistance into pixels.
     */
    private float mDensity;
    private WMLSwipeRefreshLayout wmlSwipeRefreshLayout;
    private ImageView pageBgImageView;
    private ImageView contentImageBackground;
    /**
     * Pull-intercept distance from the window config. When it is above zero, the refresh header is
     * hidden and the layout only reports reaching this distance.
     */
    private int wmlPullRefreshDistance = 0;
    /**
     * Guards monitorPerformance so that hiding the fragment and later destroying it commit the
     * timing data only once.
     */
    private boolean monitorCommitted = false;
    private boolean enablePullRefresh = false;
    /**
     * Makes sure only one pullIntercept event is sent per drag; it is cleared when the finger goes
     * up.
     */
    private boolean isEventSentOncePull;
    private String backgroundTextStyle = "";
    /**
     * Read from the page window config only. When true, dispatchRenderSuccess installs a touch
     * listener that swallows vertical drags.
     */
    private boolean disableScroll = false;

    /**
     * Handles a fatal render error. It marks the app invalid and logs RENDER_FINISH as an error,
     * then either downgrades the page to H5 or shows the error view. For example, code "E1"
     * appears as "WX_E1" on the error view, or as "FAIL_ERROR_E1" in the downgrade alarm.
     */
    private void dispatchRenderError(String errorCode, String errorMsg) {
        if (getWMContainerContext() != null) {
            getWMContainerContext().setAppValid(false);
            getWMContainerContext().hideProgress();
        }
        JSONObject renderInfo = new JSONObject();
        renderInfo.put("pageName", mPageModel.getPageName());
        renderInfo.put("firstPage", mPageModel.isFirstPage);
        WMLAnalyzer.Log.eAndMonitor(getContextId(), "render", "RENDER_FINISH",
            LogStatus.ERROR, errorCode, errorMsg, renderInfo);
        // 降级到H5
        if (getWMContainerContext() != null && getWMContainerContext().getRouter() != null && !TextUtils.isEmpty(
            mPageModel.getDowngradeUrl())) {
            getWMContainerContext().getRouter().downgradeCurrentPage(mPageModel.getEnterUrl(),
                mPageModel.isHomePage);
            renderInfo.put("message", "页面降级");
            WMLAnalyzer.Log.e(getContextId(), "render", "DOWNGRADE", LogStatus.ERROR,
                renderInfo);
            WMLUTUtils.Alarm.commitDowngrade(mContext, mPageModel.getPageUrl(),
                "FAIL_ERROR_" + errorCode, errorMsg);
        } else {
            showErrorView("WX_" + errorCode, errorMsg);
        }
    }

    /**
     * Handles a non-fatal render exception. Unlike dispatchRenderError, it does not mark the app
     * invalid. The code has the form "type|jsErrorCode", and only type "1" downgrades the page.
     */
    private void dispatchRenderException(String errorCode, String errorMsg) {
        if (getWMContainerContext() != null) {
            getWMContainerContext().hideProgress();
        }
        JSONObject renderInfo = new JSONObject();
        renderInfo.put("pageName", mPageModel.getPageName());
        renderInfo.put("firstPage", mPageModel.isFirstPage);
        WMLAnalyzer.Log.e(getContextId(), "render", "RENDER_EXCEPTION", LogStatus.ERROR,
            errorCode, errorMsg, renderInfo, false);
        /**
         * errorCode: type|jsErrorCode
         * type 为 1 时降级页面
         */
        if (!TextUtils.isEmpty(errorCode)) {
            // Example: "1|1001" gives errorType "1" and takes the downgrade branch. "2|1001" skips
            // both branches and only reaches the debug toast. A code without "|" is checked
            // against the white-screen list instead.
            if (errorCode.contains("|")) {
                String errorType = errorCode.substring(0, errorCode.indexOf("|"));
                if (TextUtils.equals("1", errorType)) {
                    // 降级到H5
                    if (getWMContainerContext().getRouter() != null && !TextUtils.isEmpty(
                        mPageModel.getDowngradeUrl())) {
                        if (CommonUtils.isApkDebug()) {
                            Toast.makeText(getContext(), "downgrade2H5", Toast.LENGTH_LONG).show();
                        }
                        getWMContainerContext().getRouter().downgradeCurrentPage(mPageModel.getEnterUrl(),
                            mPageModel.isHomePage);
                        renderInfo.put("message", "页面降级");
                        WMLAnalyzer.Log.e(getContextId(), "render", "DOWNGRADE", LogStatus.ERROR,
                            renderInfo);
                        WMLUTUtils.Alarm.commitDowngrade(mContext, mPageModel.getPageUrl(),
                            "FAIL_EXCEPTION_" + errorCode, errorMsg);
                    }
                    // Type 1 always returns here, even when no downgrade URL exists, so the debug
                    // toast below is never shown for it.
                    return;
                }
            } else if (WMLUTUtils.Alarm.isWhiteScreenError(errorCode)) {
                // 监控某种错误类型下的 白屏报警
                WMLUTUtils.Alarm.commitWhiteScreen(getWMContainerContext(), "weexPageEmpty", errorMsg, mPageModel);
            }
        }
        // exception不做处理，只展示
        if (CommonUtils.isApkDebug()) {
            Toast.makeText(getContext(), "errorCode:" + errorCode + ",errorMsg:" + errorMsg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Resolves a local resource through the instance's fetch listener; returns null when no
     * listener is set.
     */
    private String dispatchRenderFetchLocal(String url, AppInstance.WMLocalResType type) {
        if (mAppInstance.getFetchListener() != null) {
            return mAppInstance.getFetchListener().fetchLocal(url, type);
        }
        return null;
    }

    /**
     * Completes a successful render. The pooled path passes its root view to be attached here; the
     * normal path passes null because onAddView has already attached the view. onPageReady is sent
     * before onPageShow, in that order.
     */
    private void dispatchRenderSuccess(View contentView, int contentWidth, int contentHeight) {
        if (getWMContainerContext() != null) {
            getWMContainerContext().onRenderSuccess();
        }
        mAppInstance.getAppLifecycleProxy().onPageReady(mPageId, mPageModel.toJsonObj());
        mAppInstance.getAppLifecycleProxy().onPageShow(mPageId, mPageModel.toJsonObj());
        if (contentView != null) {
            mContentView = contentView;
            mRootView.addView(contentView);
        }
        if (mTimingLogger != null) {
            mTimingLogger.addProperties("pageName", mPageModel.getPageName());
            mTimingLogger.addSplit("renderComplete");
            // Only the first page, and only when it is a web page, has its URL recorded with
            // RenderPredictor and added to the timing properties.
            if ((mPageModel.getPageType() == WMLAppManifest.PageType.WEB) && mPageModel.isFirstPage) {
                mTimingLogger.addProperties("renderUrl", mPageModel.getPageUrl());
                RenderPredictor.getInstance().recordRenderUrl(mPageModel.getPageUrl());
            }
            mTimingLogger.dumpLog();
        }
        JSONObject renderInfo = new JSONObject();
        renderInfo.put("pageName", mPageModel.getPageName());
        renderInfo.put("firstPage", mPageModel.isFirstPage);
        WMLAnalyzer.Log.dAndMonitor(getContextId(), "render", "RENDER_FINISH",
            LogStatus.SUCCESS, renderInfo);
        mPerfLog.setPerfLog("pageLoaded");
        mPerfLog.setPerfLog("allFinished");
        // When a page background image is showing, the content's own background is cleared so the
        // image shows through.
        if (pageBgImageView != null && pageBgImageView.getVisibility() == View.VISIBLE && originContentView != null) {
            originContentView.setBackgroundColor(Color.TRANSPARENT);
        }
        // The listener consumes a MOVE once the finger has moved more than 50 raw pixels
        // vertically from the DOWN point. For example, down at y=200 and move to 260 gives 60 >
        // 50, so the move is consumed; a move to 240 passes through. Horizontal motion is never
        // checked.
        if (disableScroll) {
            originContentView.setOnTouchListener(new View.OnTouchListener() {
                private float x;
                private float y;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        x = event.getRawX();
                        y = event.getRawY();
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (Math.abs(event.getRawY() - y) > 50) {
                            return true;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction()
                        == MotionEvent.ACTION_UP) {
                        // Reset at the end of the gesture so the next DOWN records fresh
                        // coordinates.
                        x = -1;
                        y = -1;
                    }
                    return false;
                }
            });
        }

    }


    /**
     * Title changes are forwarded only for web-view instances that have a title listener; other
     * instances ignore them.
     */
    private void dispatchRenderTitleChanged(String pageId, String title) {
        if (mAppInstance instanceof WVAppInstance
            && ((WVAppInstance)mAppInstance).getOnTitleChangeListener() != null) {
            ((WVAppInstance)mAppInstance).getOnTitleChangeListener().onTitleChanged(pageId, title);
        }
    }

    /**
     * Logs a UC core failure and shows its error view. Arguments map as title=type,
     * subTitle=description, errorMsg=type, errCode=description, following the parameter order of
     * showUCCoreErrorView.
     */
    private void dispatchUCError(String type, String description) {
        if (getWMContainerContext() != null) {
            getWMContainerContext().hideProgress();
        }
        JSONObject renderInfo = new JSONObject();
        renderInfo.put("pageName", mPageModel.getPageName());
        renderInfo.put("firstPage", mPageModel.isFirstPage);
        WMLAnalyzer.Log.eAndMonitor(getContextId(), "render", "RENDER_FINISH",
            LogStatus.ERROR, type, description, renderInfo);
        showUCCoreErrorView(type, description, type, description);
    }


    /**
     * Output of PageCodeLoader. canDrawView defaults to true, so only an explicit false (missing
     * context or a launcher wait returning false) stops drawing.
     */
    class PageCodeLoaderResult {
        String pageCode;
        WMLPageObject.LoadType loadType;
        boolean canDrawView = true;
    }

    /**
     * Loads page code and waits for the launcher on a pool thread. Its onPostExecute then runs on
     * the main thread and starts drawing.
     */
    @SuppressLint("StaticFieldLeak")
    private class PageCodeLoader extends AsyncTask<Void, Void, PageCodeLoaderResult> {

        @Override
        protected PageCodeLoaderResult doInBackground(Void... param) {
            PageCodeLoaderResult pageCodeLoaderResult = new PageCodeLoaderResult();
            // Without a container context there is nothing to draw with, so onPostExecute will
            // skip drawView.
            if (getWMContainerContext() == null) {
                pageCodeLoaderResult.canDrawView = false;
                return pageCodeLoaderResult;
            }
            IWMLContext wmlContext = getWMContainerContext();
            final WMLAppManifest.PageType pageType = mPageModel.getPageType();
            // Web pages at an online URL load directly (LOAD_ONLINE with null code). Local web
            // pages read their JS and fall back to the bundled renderer HTML asset when it is
            // empty.
            if (pageType == WMLAppManifest.PageType.WEB) {
                if (isOnLineUrl(mPageModel.getPageUrl())) {
                    pageCodeLoaderResult.loadType = WMLPageObject.LoadType.LOAD_ONLINE;
                } else {
                    pageCodeLoaderResult.loadType = WMLPageObject.LoadType.LOAD_FROM_FILE;
                    String pageJs = wmlContext.getFileLoader().loadPageJs(mPageModel.getPageUrl());
                    pageCodeLoaderResult.pageCode = TextUtils.isEmpty(pageJs) ? FileUtils.loadAsset("windmill.renderer.webview.html", getContext()) : pageJs;
                }
            } else {
                // Non-web pages always render from code. Online URLs are downloaded and decoded as
                // UTF-8, and local ones go through the file loader. An empty or failed result
                // leaves pageCode null, which drawView reports as PAGE_NOT_FOUND.
                pageCodeLoaderResult.loadType = WMLPageObject.LoadType.LOAD_FROM_FILE;
                String pageCode = null;
                if (isOnLineUrl(mPageModel.getPageUrl())) {
                    HttpDownloadProtocol downloadProtocol = new HttpDownloadProtocol();
                    byte[] bytes = downloadProtocol.request(mPageModel.getPageUrl());
                    if (bytes != null && bytes.length > 0) {
                        try {
                            pageCode = new String(bytes, "utf-8");
                        } catch (Exception e) {
                            LogUtils.e("[WMFragment]", "load page code error", e);
                        }
                    }
                } else {
                    if (wmlContext.getFileLoader() != null) {
                        pageCode = wmlContext.getFileLoader().loadPageJs(mPageModel.getPageUrl());
                    }
                }
                pageCodeLoaderResult.pageCode = pageCode;
                if (!TextUtils.isEmpty(pageCode)) {
                    JSONObject renderInfo = new JSONObject();
                    renderInfo.put("pageName", mPageModel.getPageName());
                    WMLAnalyzer.Log.d(getContextId(), "render", "PAGE_JS", LogStatus.SUCCESS,
                        renderInfo);
                }
            }
            // For the first page this blocks the background thread until the launcher ends, and
            // its result decides whether drawing may proceed. If waiting throws, drawing proceeds
            // anyway.
            if (mPageModel.isFirstPage && getWMContainerContext() != null && getWMContainerContext().getAppLauncher()
                != null) {
                try {
                    pageCodeLoaderResult.canDrawView = getWMContainerContext().getAppLauncher()
                        .waitingLauncherEnd();
                } catch (Exception e) {
                    LogUtils.e("[WMFragment]", "waitingLauncherEnd error", e);
                    pageCodeLoaderResult.canDrawView = true;
                }
            }
            return pageCodeLoaderResult;
        }

        @Override
        protected void onPostExecute(PageCodeLoaderResult result) {
            // The fragment may have lost its context by the time loading ends, so nothing is drawn
            // then. mAppInstance must be set here, before drawView uses it.
            if (getWMContainerContext() != null && getContext() != null) {
                mAppInstance = getWMContainerContext().getRuntimeInstance();
                // When canDrawView is false only a log entry is written; no error view is shown.
                if (result.canDrawView) {
                    drawView(result.loadType, result.pageCode);
                } else {
                    JSONObject renderInfo = new JSONObject();
                    renderInfo.put("pageName", mPageModel.getPageName());
                    renderInfo.put("message", "canDrawView false，启动可能出现异常");
                    WMLAnalyzer.Log.e(getContextId(), "render", "CREATE_RENDER",
                        LogStatus.ERROR, renderInfo);
                }
            }
        }
    }

    /**
     * Builds the page object and renderer for the loaded code. An empty template for a non-web
     * page ends here: the page shows PAGE_NOT_FOUND, the app package is flagged as damaged,
     * progress is hidden and the app is marked invalid.
     */
    private void drawView(WMLPageObject.LoadType loadType, String code) {
        if (mPageModel.getPageType() != WMLAppManifest.PageType.WEB && TextUtils.isEmpty(code)) {
            showErrorView(WMLError.ErrorType.PAGE_NOT_FOUND.errorCode, WMLError.ErrorType.PAGE_NOT_FOUND.errorMsg + mPageModel.getPageName());
            //离线包页面找不到，走资源损毁逻辑
            IWMLAppService wmlAppService = WML.getInstance().getService(IWMLAppService.class);
            if (wmlAppService != null) {
                IWMLContext wmlContext = getWMContainerContext();
                wmlAppService.setDamage(wmlContext.getAppId(), wmlContext.getAppInfo().appInfo.zCacheKey, WMLError.ErrorType.PAGE_NOT_FOUND.errorCode);
            }
            JSONObject renderInfo = new JSONObject();
            renderInfo.put("pageName", mPageModel.getPageName());
            renderInfo.put("firstPage", mPageModel.isFirstPage);
            WMLAnalyzer.Log.eAndMonitor(getContextId(), "render", "CREATE_RENDER", LogStatus.ERROR, WMLError.ErrorType.PAGE_NOT_FOUND.errorCode, WMLError.ErrorType.PAGE_NOT_FOUND.errorMsg, renderInfo);
            getWMContainerContext().hideProgress();
            getWMContainerContext().setAppValid(false);
            return;
        }
        mPerfLog.setPerfLog("pageFileLoaded");
        // The page object serves the loaded code as its template; this is null for online web
        // pages.
        WMLPageObject pageObject = new WMLPageObject() {
            @Override
            public String getTemplate() {
                return code;
            }
        };
        // 设置 page 渲染需要的数据
        pageObject.bundleUrl = loadType == WMLPageObject.LoadType.LOAD_ONLINE ? mPageModel.getEnterPageUrl() : getWMContainerContext().buildBundleUrl(mPageModel.getEnterUrl());
        pageObject.pageName = mPageModel.getPageName();
        pageObject.renderLoadType = loadType;
        pageObject.pageUrl = mPageModel.getEnterUrl();
        pageObject.mPerfLog = mPerfLog;
        IWMLAppService wmlAppService = WML.getInstance().getService(IWMLAppService.class);
        if (wmlAppService != null) {
            IWMLContext wmlContext = getWMContainerContext();
            wmlAppService.commitVisit(wmlContext.getAppId(), wmlContext.getAppInfo().appInfo.zCacheKey);
        }
        if (mPageModel.isFirstPage) {
            // Launch time is the page log's init time minus the app's perf init time, for example
            // 1500 - 1200 = 300. Pages that are not the first page record 0.
            mPerfLog.getPerfLogMap().put("appLaunchTime",
                    mPerfLog.getInitTime() - getWMContainerContext().getAppPerfInitTime());
            if (mTimingLogger != null) {
                mTimingLogger.addSplit("firstPageFrameComplete");
            }
        } else {
            mPerfLog.getPerfLogMap().put("appLaunchTime", 0l);
            if (mTimingLogger != null) {
                mTimingLogger.addSplit("pageFrameComplete");
            }
        }
        mPerfLog.setPerfLog("createPageStart");
        JSONObject renderInfo = new JSONObject();
        renderInfo.put("pageName", mPageModel.getPageName());
        WMLAnalyzer.Log.d(getContextId(), "render", "CREATE_RENDER", LogStatus.NORMAL, renderInfo);
        //检查是否有预渲染好的render用于快速加载webview
        if (mPageModel.getPageType() == WMLAppManifest.PageType.WEB
                && RenderPool.getInstance().hasRender(pageObject.bundleUrl)){
            renderer = RenderPool.getInstance().getRender(pageObject.bundleUrl);
            if (renderer!=null) {
                if (mTimingLogger != null) {
                    mTimingLogger.addProperties("preRender", "true");
                }
                renderer.setContext(getContext());
                mAppInstance.createPage(pageObject, renderer);
                mPageId = renderer.getPageId();
                renderer.setRenderListener(new AppRenderer.RenderListener() {
                    @Override
                    public String fetchLocal(String url, AppInstance.WMLocalResType type) {
                        return dispatchRenderFetchLocal(url, type);
                    }

                    // Left empty because in this path the view is taken from getRootView below
                    // rather than delivered through callbacks.
                    @Override
                    public void onAddView(View view) {

                    }

                    @Override
                    public void onRenderError(String pageId, String type, String description) {
                        if (mAnalyzerDelegate != null) {
                            mAnalyzerDelegate.onWindmillException(null, type, description);
                        }
                        dispatchRenderError(type, description);
                    }

                    @Override
                    public void onRenderSuccess(
                            String pageId, View view, int contentWidth, int contentHeight, Object... args) {

                    }

                    @Override
                    public void onException(String pageId, String type, String description) {
                        if (mAnalyzerDelegate != null) {
                            mAnalyzerDelegate.onWindmillException(null, type, description);
                        }
                        dispatchRenderException(type, description);
                    }

                    @Override
                    public void onUCError(String pageId, String type, String description) {
                        dispatchUCError(type, description);
                    }

                    @Override
                    public void onRefreshSuccess(String pageId, int width, int height) {
                    }

                    @Override
                    public void onTitleChanged(String pageId, String s) {
                        dispatchRenderTitleChanged(pageId, s);
                    }
                });

                View contentView = renderer.getRootView();
                // A pooled renderer without a root view is treated as a render error with empty
                // code and message.
                if (contentView == null) {
                    dispatchRenderError("", "");
                    return;
                }

                originContentView = contentView;
                dispatchRenderSuccess(contentView, 0, 0);
                // renderReady is sent only on this pooled path, right after the view is attached.
                renderReady(mPageId);
                // 成功加载后，自动曝光
                WMLUTUtils.viewAutoExposure(getActivity(), mPageId);
                mPerfLog.setPerfLog("createPageEnd");
                mPerfLog.setPerfLog("pageShown");
                // Asks the pool to pre-build a renderer for the same bundle URL after the delay
                // computed from 1000 ms, so a later visit can take the fast path again.
                RenderPool.getInstance().preBuildRender(WML.getInstance().getApplicationContext(),pageObject.bundleUrl,RenderPool.getDelayTime(1000L));
                return;
            }
        }
        if (mTimingLogger != null) {
            mTimingLogger.addProperties("preRender", "false");
        }
        // Normal path: create a renderer for this page, register the page, then start rendering
        // with the callbacks below.
        renderer = mAppInstance.createRenderer(getContext(), pageObject);
        mAppInstance.createPage(pageObject, renderer);
        mPageId = renderer.getPageId();
        final String bundleUrl = pageObject.bundleUrl;
        renderer.render(new AppRenderer.RenderListener() {
            @Override
            public String fetchLocal(String url, AppInstance.WMLocalResType type) {
                return dispatchRenderFetchLocal(url, type);
            }

            @Override
            public void onAddView(View view) {
                // Only views without a parent are attached. originContentView keeps the raw view,
                // while mContentView may be the analyzer's wrapper around it.
                if (view.getParent() == null) {
                    originContentView = view;
                    if (mAnalyzerDelegate != null) {
                        View contentView = mAnalyzerDelegate.onWindmillViewCreated(view);
                        if (contentView != null) {
                            view = contentView;
                        }
                    }
                    mContentView = view;
                    mRootView.addView(view);
                }
            }

            @Override
            public void onException(String pageId, String type, String description) {
                if (mAnalyzerDelegate != null) {
                    mAnalyzerDelegate.onWindmillException(null, type, description);
                }
                dispatchRenderException(type, description);
            }

            @Override
            public void onRenderError(String pageId, String type, String description) {
                if (mAnalyzerDelegate != null) {
                    mAnalyzerDelegate.onWindmillException(null, type, description);
                }
                dispatchRenderError(type, description);
            }

            @Override
            public void onRenderSuccess(String pageId, View contentView, int contentWidth, int contentHeight, Object... args) {
                LogUtils.d("[onRenderSuccess]", "pageId:" + pageId + ",onRenderSuccess," + WMLFragment.this.hashCode());
                // Passes null because onAddView has already attached the content; only the
                // bookkeeping in dispatchRenderSuccess runs.
                dispatchRenderSuccess(null, contentWidth, contentHeight);
                // The first extra argument is handed to the analyzer as the rendered DOM node.
                if (mAnalyzerDelegate != null && args != null && args.length > 0) {
                    Object jsDomNode = args[0];
                    mAnalyzerDelegate.onWindmillRenderSuccess(jsDomNode);
                }
                // After a web page renders successfully, the pool is refilled for this bundle URL,
                // as on the fast path.
                if (mPageModel.getPageType() == WMLAppManifest.PageType.WEB) {
                    RenderPool.getInstance().preBuildRender(
                            WML.getInstance().getApplicationContext(), bundleUrl, RenderPool.getDelayTime(1000L));
                }
            }

            @Override
            public void onRefreshSuccess(String pageId, int contentWidth, int contentHeight) {
            }

            @Override
            public void onUCError(String pageId, String type, String description) {
                dispatchUCError(type, description);
            }

            @Override
            public void onTitleChanged(String pageId, String title) {
                dispatchRenderTitleChanged(pageId, title);
            }
        });
        // 成功加载后，自动曝光
        WMLUTUtils.viewAutoExposure(getActivity(), mPageId);
        mPerfLog.setPerfLog("createPageEnd");
        mPerfLog.setPerfLog("pageShown");
    }

    /**
     * Each load starts a fresh WMLPerfLog tagged with the app id, and with template id, version,
     * status and URL when the app info and app code exist. It then starts PageCodeLoader.
     */
    private void load() {
        mPerfLog = new WMLPerfLog();
        if (getWMContainerContext() != null) {
            mAppId = getWMContainerContext().getAppId();
            mPerfLog.setWmlid(mAppId);
            if(getWMContainerContext().getAppInfo() != null && getWMContainerContext().getAppInfo().appInfo != null) {
                mPerfLog.setWmlTemplateId(getWMContainerContext().getAppInfo().appInfo.templateAppId);
                mPerfLog.setWmlVersion(getWMContainerContext().getAppInfo().appInfo.version);
            }
            if (getWMContainerContext().getAppCode() != null) {
                mPerfLog.setWmlStatus(getWMContainerContext().getAppCode().getStatus().toString());
                mPerfLog.setWmlUrl(getWMContainerContext().getAppCode().orgUrl);
            }
        }
        // Runs on the shared thread pool rather than the default serial AsyncTask executor, so the
        // load does not queue behind other serial tasks.
        new PageCodeLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Clears everything in mRootView and re-adds the content background image, which exists only
     * for non-WEEX pages, then loads the page again from scratch.
     */
    @Override
    public void reload() {
        super.reload();
        mRootView.removeAllViews();
        if (contentImageBackground != null) {
            mRootView.addView(contentImageBackground, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        load();
    }

    /**
     * Detaches the view from its parent when that parent is a ViewGroup; does nothing otherwise.
     */
    private void removeSelf(View view) {
        if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Forwards touch events to the analyzer delegate, if one exists.
     */
    public void receiveTouchEvent(MotionEvent event) {
        if (mAnalyzerDelegate != null) {
            mAnalyzerDelegate.onReceiveTouchEvent(event);
        }
    }

    /**
     * 监控性能
     */
    private void monitorPerformance() {
        if (monitorCommitted || null == mTimingLogger) {
            return;
        }
        if (mPageModel.isFirstPage) {
            WMLUTUtils.Stat.commitLaunchMonitor(getWMContainerContext(), mTimingLogger, getMonitorExtra());
        } else {
            WMLUTUtils.Stat.commitPageMonitor(getWMContainerContext(), mTimingLogger, getMonitorExtra());
        }
        if (mTimingLogger.getLogList() != null) {
            // UT打点 SDK体验
            JSONObject dimension = new JSONObject();
            JSONObject measure = new JSONObject();
            if (mTimingLogger.getProperties() != null) {
                dimension.putAll(mTimingLogger.getProperties());
            }
            MonitorExtra monitorExtra = getMonitorExtra();
            if (monitorExtra != null && !monitorExtra.dimensionValues.isEmpty()) {
                dimension.putAll(monitorExtra.dimensionValues);
            }
            dimension.put("InSubProcess", String.valueOf(WMLMultiProcessUtils.isInSubProcess()));
            dimension.put("PhoneClass", WMLMultiProcessUtils.getPhoneClass());
            for (Pair<String, Long> item : mTimingLogger.getLogList()) {
                // Each split becomes one measure; for example the split ("renderComplete", 120)
                // becomes measure renderComplete=120.
                measure.put(item.first, item.second);
            }
            measure.put("launchTotal", mTimingLogger.getTotalTime());
            if (monitorExtra != null && !monitorExtra.measureValues.isEmpty()) {
                measure.putAll(monitorExtra.measureValues);
            }
            String appType = dimension.getString("appType");
            JSONObject renderInfo = new JSONObject();
            renderInfo.put("appType", appType);
            renderInfo.put("dimension", dimension);
            renderInfo.put("measure", measure);
            renderInfo.put("pageName", mPageModel.getPageName());
            WMLAnalyzer.Log.d(getContextId(), "update", "PERFORMANCE", LogStatus.NORMAL,
                renderInfo);
            if (mAnalyzerDelegate != null && mAnalyzerDelegate.needAnalyzer()) {
                String trackData = renderInfo.toJSONString();
                mAnalyzerDelegate.onReceiveWindmillPerformanceLog(trackData);
            }
        }
        // Set even when the logger has no log list, so no later call commits again.
        monitorCommitted = true;
    }

    /**
     * Does not call super, so this fragment adds no saved state to the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不清理fragment状态
    }

    /**
     * load runs here, after onCreateView, so mRootView exists before the loader's results arrive.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        load();
    }

    /**
     * Sets up the analyzer delegate and caches the page URL and home flag, density and error
     * service. It also picks the timing logger; mPageModel must already be set, because the logger
     * choice reads isFirstPage.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnalyzerDelegate = new WMLAnalyzerDelegate(getContext());
        mAnalyzerDelegate.onCreate();
        if (mPageModel != null) {
            isHomePage = mPageModel.isHomePage;
            url = mPageModel.getPageUrl();
        }
        mDensity = getResources().getDisplayMetrics().density;
        mErrorService = WMLServiceManager.getService(IWMLAppLoadService.class);

        // A timing logger exists only under a WMLActivity. Later pages get their own three-level
        // "AppPage" logger seeded with the activity logger's properties.
        if (getActivity() instanceof WMLActivity) {
            WMLTimingLogger tempTimingLogger = ((WMLActivity) getActivity()).getTimingLogger();
            if (mPageModel.isFirstPage) {
                mTimingLogger = tempTimingLogger;
            } else {
                mTimingLogger = new WMLTimingLogger(3, "AppPage");
                mTimingLogger.addProperties(tempTimingLogger.getProperties());
            }
        }
    }

    /**
     * WEEX pages get only the bare FrameLayout, with no refresh layout or background layers. For
     * them wmlSwipeRefreshLayout and pageBgImageView stay null, and the methods that use these
     * fields return early. Other pages get backgroundLayout, then pageBgImageView and
     * wmlSwipeRefreshLayout, then mRootView holding contentImageBackground and the content.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout contentView = new FrameLayout(getContext());
        contentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mRootView = contentView;
        JSONObject renderInfo = new JSONObject();
        renderInfo.put("pageName", mPageModel.getPageName());
        WMLAnalyzer.Log.d(getContextId(), "render", "CREATE_PAGE", LogStatus.SUCCESS, renderInfo);
        if (mPageModel != null && mPageModel.getPageType() == WMLAppManifest.PageType.WEEX) {
            return contentView;
        }
        contentImageBackground = new ImageView(getContext());
        contentImageBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        contentImageBackground.setVisibility(View.GONE);
        contentView.addView(contentImageBackground, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // 设置安全区域，手动拦截下拉事件
        if (mPageModel != null && mPageModel.getWindow() != null) {
            wmlPullRefreshDistance = mPageModel.getWindow().pullInterceptDistance;
            enablePullRefresh = mPageModel.getWindow().pullRefresh;
            backgroundTextStyle = mPageModel.getWindow().backgroundTextStyle;
            disableScroll = mPageModel.getWindow().disableScroll;
        } else if (getParentFragment() instanceof WMLTabFragment) {
            wmlPullRefreshDistance = ((WMLTabFragment) getParentFragment()).getTabPageModel().window.pullInterceptDistance;
            enablePullRefresh = ((WMLTabFragment) getParentFragment()).getTabPageModel().window.pullRefresh;
            backgroundTextStyle = ((WMLTabFragment) getParentFragment()).getTabPageModel().window.backgroundTextStyle;
        }

        wmlSwipeRefreshLayout = new WMLSwipeRefreshLayout(getContext());
        wmlSwipeRefreshLayout.setBackgroundColor(Color.TRANSPARENT);
        wmlSwipeRefreshLayout.addView(contentView, new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Pulling is enabled when either an intercept distance is configured or pull-to-refresh is
        // on.
        wmlSwipeRefreshLayout.enablePullRefresh(wmlPullRefreshDistance > 0 || enablePullRefresh);
        wmlSwipeRefreshLayout.enableLoadMore(false);
        wmlSwipeRefreshLayout.enableSecondFloor(false);
        // Intercept mode has a zero-height, emptied and invisible header, so the pull only signals
        // reaching the configured distance.
        if (wmlPullRefreshDistance > 0) {
            wmlSwipeRefreshLayout.setHeaderViewHeight(0);
            wmlSwipeRefreshLayout.getRefresHeader().removeAllViews();
            wmlSwipeRefreshLayout.getRefresHeader().setVisibility(View.INVISIBLE);
            wmlSwipeRefreshLayout.setWmlPullRefreshDistance(wmlPullRefreshDistance);
        } else if (enablePullRefresh) {
            // 自定义下拉刷新样式
            if (WMLServiceManager.getService(IWMLPullRefreshService.class) != null) {
                int customHeaderHeight = WMLServiceManager.getService(IWMLPullRefreshService.class).getRefreshViewHeight();
                if (customHeaderHeight > 0) {
                    wmlSwipeRefreshLayout.setHeaderViewHeight(customHeaderHeight);
                }
            }
            wmlSwipeRefreshLayout.setWmlPullRefreshDistance(CommonUtils.dp2px(30));
            if (!TextUtils.isEmpty(backgroundTextStyle))
                setBackgroundTextStyle(backgroundTextStyle);
        }

        // Both events go to the page through the bridge as an "EVENT" message whose result holds
        // type, empty data, and this page id as origin and target.
        wmlSwipeRefreshLayout.setOnWmlPullRefreshListener(new WMLSwipeRefreshLayout.OnWmlPullRefreshListener() {
            @Override
            public void onRefresh() {
                Map<String, Object> data = new ArrayMap<>();
                data.put("type", "pullDownRefresh");
                data.put("data", "");
                data.put("origin", mPageId);
                data.put("target", mPageId);
                Map<String, Object> message = new ArrayMap<>();
                message.put("action", "EVENT");
                message.put("result", data);
                WMLBridgeManager.getInstance().receiveMessage(mAppInstance.getInstanceId(), mPageId, message);
            }

            @Override
            public boolean onReachWmlPullRefreshDistance() {
                // Sends at most one pullIntercept per gesture and only when an intercept distance
                // exists. Returns false in every case.
                if (isEventSentOncePull || wmlPullRefreshDistance <= 0) {
                    return false;
                }
                isEventSentOncePull = true;
                Map<String, Object> data = new ArrayMap<>();
                data.put("type", "pullIntercept");
                data.put("data", "");
                data.put("origin", mPageId);
                data.put("target", mPageId);
                Map<String, Object> message = new ArrayMap<>();
                message.put("action", "EVENT");
                message.put("result", data);
                WMLBridgeManager.getInstance().receiveMessage(mAppInstance.getInstanceId(), mPageId, message);
                return false;
            }

            @Override
            public void onMotionEventUp() {
                isEventSentOncePull = false;
            }
        });

        // pageBgImageView sits under the transparent refresh layout, so a page background shows
        // behind the content.
        FrameLayout backgroundLayout = new FrameLayout(getContext());
        backgroundLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        pageBgImageView = new ImageView(getContext());
        pageBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        pageBgImageView.setVisibility(View.GONE);
        backgroundLayout.addView(pageBgImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        backgroundLayout.addView(wmlSwipeRefreshLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (mPageModel != null && mPageModel.getWindow() != null) {
            String bgUrl = mPageModel.getWindow().backgroundImageUrl;
            String backgroundImageColor = mPageModel.getWindow().backgroundImageColor;

            // The background image color wins over the plain background color when both are
            // configured.
            setContentViewBg(bgUrl, TextUtils.isEmpty(backgroundImageColor) ? mPageModel.getWindow().backgroundColor : backgroundImageColor, mPageModel.getWindow().backgroundImageResize);
        } else if (getParentFragment() instanceof WMLTabFragment) {
            String bgUrl = ((WMLTabFragment) getParentFragment()).getTabPageModel().window.backgroundImageUrl;
            String backgroundImageColor = ((WMLTabFragment) getParentFragment()).getTabPageModel().window.backgroundImageColor;

            setContentViewBg(bgUrl, TextUtils.isEmpty(backgroundImageColor) ? ((WMLTabFragment) getParentFragment()).getTabPageModel().window.backgroundColor : backgroundImageColor, ((WMLTabFragment) getParentFragment()).getTabPageModel().window.backgroundImageResize);
        }
        return backgroundLayout;
    }

    /**
     * Reports the page as shown again on start when it is visible with its parent and the instance
     * exists.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mAnalyzerDelegate != null) {
            mAnalyzerDelegate.onStart();
        }
        if (isVisibleWithParent() && mAppInstance != null) {
            mAppInstance.getAppLifecycleProxy().onPageShow(mPageId, mPageModel.toJsonObj());
        }
    }

    /**
     * Reports the page as hidden on stop under the same visibility and instance checks as onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mAnalyzerDelegate != null) {
            mAnalyzerDelegate.onStop();
        }
        if (isVisibleWithParent() && mAppInstance != null) {
            mAppInstance.getAppLifecycleProxy().onPageHide(mPageId, mPageModel.toJsonObj());
        }
    }

    /**
     * Marks the page active unless it is hidden and reports it visible for UT when shown with its
     * parent.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAppInstance != null) {
            mAppInstance.setPageActive(mPageId, !isHidden());
        }
        if (isVisibleWithParent()) {
            WMLUTUtils.onFragmentVisible(this, mContext);
            // 更新页面属性
            WMLUTUtils.updatePageProperties(getActivity(), mContext, url, isHomePage);
        }
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // A pending push URL is moved into the intent's data and the extra is cleared, so it
            // is applied only once.
            String pushUrl = intent.getStringExtra("_wml_push_url");
            if (!TextUtils.isEmpty(pushUrl)) {
                intent.setData(Uri.parse(pushUrl));
                intent.putExtra("_wml_push_url", "");
            }
        }

        if (mAnalyzerDelegate != null) {
            mAnalyzerDelegate.onResume();
        }

    }

    /**
     * Updates the page's active flag from isHidden and hands the perf log's tracker data to the
     * analyzer when it is non-empty.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mAppInstance != null) {
            mAppInstance.setPageActive(mPageId, !isHidden());
        }
        if (mAnalyzerDelegate != null) {
            mAnalyzerDelegate.onPause();
            String log = mPerfLog.getTrackerData();
            if (!TextUtils.isEmpty(log)) {
                LogUtils.d(TAG, log);
                mAnalyzerDelegate.onReceiveWindmillPerformanceLog(log);
            }
        }
    }

    /**
     * Commits monitoring (a no-op if already done), then sends onPageUnload before closing the
     * page in the instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        monitorPerformance();
        if (mAppInstance != null) {
            mAppInstance.getAppLifecycleProxy().onPageUnload(mPageId, mPageModel.toJsonObj());
            mAppInstance.closePage(mPageId);
        }
        if (mAnalyzerDelegate != null) {
            mAnalyzerDelegate.onDestroy();
        }
    }

    /**
     * Mirrors hide and show into the instance's active flag and lifecycle events. Being hidden
     * also commits monitoring, and becoming visible again refreshes the UT page properties.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mAppInstance != null) {
            mAppInstance.setPageActive(mPageId, !hidden);
            if (hidden) {
                mAppInstance.getAppLifecycleProxy().onPageHide(mPageId, mPageModel.toJsonObj());
            } else {
                mAppInstance.getAppLifecycleProxy().onPageShow(mPageId, mPageModel.toJsonObj());
            }
        }
        if (!hidden) {
            if (isVisibleWithParent()) {
                WMLUTUtils.onFragmentVisible(this, mContext);
                WMLUTUtils.updatePageProperties(getActivity(), mContext, url, isHomePage);
            }
        } else {
            // 监控性能
            monitorPerformance();
        }
    }


    /**
     * A web view rendered here gets the activity result first, then the normal fragment handling
     * runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (originContentView != null && originContentView instanceof WVUCWebView) {
            ((WVUCWebView) originContentView).onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Moves mRootView and the refresh header up by distance pixels; a negative distance moves them
     * down. With animation "true" the move runs over 500 ms by applying per-frame deltas. For
     * example, distance 100 with frames at 30, 70 and 100 gives offsets -30, -40 and -30,
     * totalling -100. Exceptions from the header are ignored.
     */
    private void setContentViewTopWithDistance(String animation, int distance) {
        if (!TextUtils.isEmpty(animation) && Boolean.parseBoolean(animation)) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, distance);
            valueAnimator.setDuration(500);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                int lastResult = 0;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (int) animation.getAnimatedValue();
                    // Applying only the change since the last frame keeps the total offset equal
                    // to distance however many frames run.
                    mRootView.offsetTopAndBottom(-(currentValue - lastResult));
                    try {
                        wmlSwipeRefreshLayout.getRefresHeader().offsetTopAndBottom(-(currentValue - lastResult));
                        wmlSwipeRefreshLayout.setCurrentTargetOffsetTop(wmlSwipeRefreshLayout.getRefresHeader().getTop());
                    } catch (Exception e) {
                    }
                    lastResult = currentValue;
                }
            });
            valueAnimator.start();
        } else {
            try {
                wmlSwipeRefreshLayout.getRefresHeader().offsetTopAndBottom(-distance);
                wmlSwipeRefreshLayout.setCurrentTargetOffsetTop(wmlSwipeRefreshLayout.getRefresHeader().getTop());
            } catch (Exception e) {
            }

            mRootView.offsetTopAndBottom(-distance);
        }
    }

    /**
     * Repositions the content by keyword or pixel value. "top" shifts by the difference of the two
     * getTop values, "bottom" by mRootView's height, and "intercept" also subtracts the pull
     * distance times density. "current" only sets preventDefault. Any other value is parsed as
     * pixels, and unparsable text is ignored.
     */
    @Override
    public void setContentViewTop(String top, String animation) {
        if (wmlSwipeRefreshLayout == null) {
            return;
        }
        if (TextUtils.equals("top", top)) {
            setContentViewTopWithDistance(animation, mRootView.getTop() - wmlSwipeRefreshLayout.getTop());
        } else if (TextUtils.equals("bottom", top)) {
            // Example: mRootView spanning 0 to 800 gives distance 800, so the content moves down
            // by its full height.
            final int distance = mRootView.getBottom() - mRootView.getTop();
            if (!TextUtils.isEmpty(animation) && Boolean.parseBoolean(animation)) {
                ValueAnimator valueAnimator = ValueAnimator.ofInt(0, distance);
                valueAnimator.setDuration(500);
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    int lastResult = 0;

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int currentValue = (int) animation.getAnimatedValue();

                        try {
                            wmlSwipeRefreshLayout.getRefresHeader().offsetTopAndBottom(currentValue - lastResult);
                            wmlSwipeRefreshLayout.setCurrentTargetOffsetTop(wmlSwipeRefreshLayout.getRefresHeader().getTop());
                        } catch (Exception e) {
                        }
                        mRootView.offsetTopAndBottom(currentValue - lastResult);
                        lastResult = currentValue;
                    }
                });
                valueAnimator.start();
            } else {
                try {
                    wmlSwipeRefreshLayout.getRefresHeader().offsetTopAndBottom(-distance);
                    wmlSwipeRefreshLayout.setCurrentTargetOffsetTop(wmlSwipeRefreshLayout.getRefresHeader().getTop());
                } catch (Exception e) {
                }
                mRootView.offsetTopAndBottom(distance);
            }
        } else if (TextUtils.equals("intercept", top)) {
            // Example: both tops 0, pull distance 50 and density 3 give distance -150, so the
            // content moves down by 150 pixels.
            setContentViewTopWithDistance(animation, (int) (mRootView.getTop() - wmlSwipeRefreshLayout.getTop() - wmlPullRefreshDistance * mDensity));
        } else if (TextUtils.equals("current", top)) {
            wmlSwipeRefreshLayout.setPreventDefault(true);
        } else {
            try {
                int distance = Integer.parseInt(top);
                // Example: "200" with both tops 0 gives distance -200, so the content moves down
                // by 200 pixels.
                setContentViewTopWithDistance(animation, mRootView.getTop() - wmlSwipeRefreshLayout.getTop() - distance);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stops any running refresh before toggling pulling. It does not change the enablePullRefresh
     * field, so startPullDownRefresh and stopPullDownRefresh still follow the window config.
     */
    @Override
    public void enableContentPullDown(boolean enablePullDown) {
        if (wmlSwipeRefreshLayout != null) {
            wmlSwipeRefreshLayout.setRefreshing(false);
            wmlSwipeRefreshLayout.enablePullRefresh(enablePullDown);
            // 自定义下拉刷新样式
            if (WMLServiceManager.getService(IWMLPullRefreshService.class) != null) {
                int customHeaderHeight = WMLServiceManager.getService(IWMLPullRefreshService.class).getRefreshViewHeight();
                if (customHeaderHeight > 0) {
                    wmlSwipeRefreshLayout.setHeaderViewHeight(customHeaderHeight);
                }
            }
        }
    }


    /**
     * Clears the content views' own backgrounds so the root background below can show. During
     * onCreateView neither view exists yet, so only the root background is set.
     */
    @Override
    public void setContentViewBg(String bgImageUrl, String bgBgColor, String resize) {
        if (originContentView != null) {
            originContentView.setBackgroundColor(Color.TRANSPARENT);
        }
        if (mContentView != null) {
            mContentView.setBackgroundColor(Color.TRANSPARENT);
        }
        setRootViewBg(bgImageUrl, resize, bgBgColor);
    }

    /**
     * With no image and no color, the background layer is cleared and hidden. Otherwise it is
     * shown, the image loads through the image service, and the resize mode maps cover, contain
     * and stretch to scale types. Other resize values keep the current scale type, which starts as
     * FIT_XY. A color that cannot be parsed is ignored.
     */
    public void setRootViewBg(String bgImageUrl, String resize, String bgColor) {
        if (pageBgImageView == null) {
            return;
        }
        if (TextUtils.isEmpty(bgImageUrl) && TextUtils.isEmpty(bgColor)) {
            pageBgImageView.setBackgroundColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                pageBgImageView.setBackground(null);
            }
            pageBgImageView.setVisibility(View.GONE);
        } else {
            pageBgImageView.setVisibility(View.VISIBLE);
            IWMLImageService imageService = WML.getInstance().getService(IWMLImageService.class);
            if (!TextUtils.isEmpty(bgImageUrl) && imageService != null) {
                imageService.setImageUrl(pageBgImageView, bgImageUrl, null);
            }

            if (TextUtils.equals(resize, "cover")) {
                pageBgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else if (TextUtils.equals(resize, "contain")) {
                pageBgImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else if (TextUtils.equals(resize, "stretch")) {
                pageBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            if (!TextUtils.isEmpty(bgColor)) {
                try {
                    pageBgImageView.setBackgroundColor(Color.parseColor(bgColor));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Starts a refresh and notifies the listener, but only when pull-to-refresh was enabled by the
     * window config. Returns whether it started.
     */
    @Override
    public boolean startPullDownRefresh() {
        if (wmlSwipeRefreshLayout != null && enablePullRefresh) {
            wmlSwipeRefreshLayout.setRefreshingWithNotify(true, true);
            return true;
        }
        return false;
    }

    /**
     * Ends the refresh animation under the same condition as startPullDownRefresh.
     */
    @Override
    public boolean stopPullDownRefresh() {
        if (wmlSwipeRefreshLayout != null && enablePullRefresh) {
            wmlSwipeRefreshLayout.setRefreshing(false);
            return true;
        }
        return false;
    }

    /**
     * "light" selects the normal header style and "dark" the dark one. Any other non-null style
     * changes nothing yet still returns true, provided pull-to-refresh is enabled.
     */
    @Override
    public boolean setBackgroundTextStyle(String style) {
        if (wmlSwipeRefreshLayout != null && wmlSwipeRefreshLayout.getRefresHeader() != null && enablePullRefresh
                && style != null) {
            if (TextUtils.equals(style, "light")) {
                wmlSwipeRefreshLayout.getRefresHeader().switchStyle(RefreshHeader.RefreshHeaderStyle.NORMAL);
            } else if (TextUtils.equals(style, "dark")) {
                wmlSwipeRefreshLayout.getRefresHeader().switchStyle(RefreshHeader.RefreshHeaderStyle.DARK);
            }
            return true;
        }
        return false;
    }


    public boolean isOnLineUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * Shows the generic error view with the default title and a fixed subtitle. The context must
     * be a container IWMLContext for the cast to succeed.
     */
    private void showErrorView(String code, String message) {
        IWMLAppLoadService.WMLErrorInfo errorInfo = new IWMLAppLoadService.WMLErrorInfo();
        errorInfo.errorTitle = getResources().getString(R.string.wml_default_error_title);
        errorInfo.subTitle = "一定是哪里出了问题，再试试";
        errorInfo.errCode = code;
        errorInfo.errorMsg = message;
        mErrorService.onPageLoadError(mRootView,
            (com.taobao.windmill.bundle.container.context.IWMLContext) mContext, errorInfo);
    }

    /**
     * Fills the error info with the given title, subtitle, message and code, and shows it through
     * the load service in mRootView.
     */
    private void showUCCoreErrorView(String title, String subTitle, String errorMsg, String errCode) {
        IWMLAppLoadService.WMLErrorInfo errorInfo = new IWMLAppLoadService.WMLErrorInfo();
        errorInfo.errorTitle = title;
        errorInfo.subTitle = subTitle;
        errorInfo.errCode = errCode;
        errorInfo.errorMsg = errorMsg;
        mErrorService.onPageLoadError(mRootView,
            (com.taobao.windmill.bundle.container.context.IWMLContext) mContext, errorInfo);
    }

    /**
     * This fragment has no navigation bar of its own.
     */
    @Override
    public WMLNavBar getNavBar() {
        return null;
    }

    /**
     * Sends the "renderReady" event with the client id, the page name and the enter URL's query as
     * a JSON object; for example "?a=1&b=2" gives {"a":"1","b":"2"}. Exceptions while reading the
     * query are ignored, and whatever was collected so far is still sent.
     */
    public void renderReady(String clientId) {
        WMLEventObject renderReady = WMLEventObject.create();
        renderReady.withName("renderReady");
        renderReady.withExtra("clientId", clientId);
        renderReady.withExtra("pageName", mPageModel.getPageName());
        // page query process
        Uri u = Uri.parse(mPageModel.getEnterPageUrl());
        Set<String> set = u.getQueryParameterNames();
        JSONObject json = new JSONObject();
        try {
            for (String pn : set) {
                String pq = u.getQueryParameter(pn);
                json.put(pn, pq);
            }
        } catch (Exception e) {
        }
        renderReady.withExtra("pageQuery", json);

        mAppInstance.sendEvent("", renderReady);
    }
}
