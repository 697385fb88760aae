/*
 * Draws the app-level loading and error screens inside a container view, which must be a
 * ViewGroup. The loading screen is a title bar chosen by frame type and given the id
 * R.id.app_loading_view; later calls find it by that id to update, hide or query it, and
 * showAppLoading reuses it instead of adding a second one. The error screen is a FrameLayout with
 * the id R.id.app_error_view. It replaces the loading view and is removed again by showAppLoading
 * or removeAppLoadError. onRenderSuccess schedules hideAppLoading 3000 ms later, and
 * hideAppLoading cancels that pending runnable through the R.id.logo tag.
 */
package com.alibaba.triver.kit.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Keep;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.model.EntryInfo;
import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.alibaba.triver.kit.api.model.FrameType;
import com.alibaba.triver.kit.api.model.WindowInfoModel;
import com.alibaba.triver.kit.api.proxy.IAppLoadProxy;
import com.alibaba.triver.kit.api.proxy.IPageLoadProxy;
import com.alibaba.triver.kit.api.widget.Action;
import com.alibaba.triver.kit.api.widget.ITitleBar;
import com.alibaba.triver.kit.api.widget.ITitleView;
import com.alibaba.triver.kit.api.widget.action.ICloseableAction;
import com.alibaba.triver.kit.api.widget.action.ILoadingAction;
import com.alibaba.triver.kit.widget.PriLoadingTitleBar;
import com.alibaba.triver.kit.widget.PubLoadingTitleBar;
import com.alibaba.triver.kit.widget.ToolsLoadingTitleBar;
import com.alibaba.triver.kit.widget.action.PriErrorAction;
import com.alibaba.triver.kit.widget.action.ToolsLoadingAction;

@Keep
public class AppLoadProxyImpl implements IAppLoadProxy {

    private static final String TAG = "AppLoadProxyImpl";

    /**
     * Searches the container's descendants for the loading view by id. Returns null if the view is
     * absent or does not implement ITitleView.
     */
    protected ITitleView getLoadingView(View container) {
        View view = ((ViewGroup) container).findViewById(R.id.app_loading_view);
        if (view instanceof ITitleView) {
            return (ITitleView) view;
        }
        return null;
    }

    /**
     * Resolves an Activity for building views in this order: the container's own context, then the
     * context of an android.R.id.content view found under the container, then the top activity
     * reported by RVEnvironmentService.
     */
    protected Activity getActivity(View container) {
        if (container.getContext() instanceof Activity) {
            return (Activity) container.getContext();
        }

        //NOTE: 杯具。。。这里获取不到的话只能拿 content 了。
        View content = container.findViewById(android.R.id.content);
        if (content != null && content.getContext() instanceof Activity) {
            return (Activity) content.getContext();
        }
        return (Activity) RVProxy.get(RVEnvironmentService.class).getTopActivity().get();
    }

    @Override
    public void showAppLoading(final View container, final TinyApp app, EntryInfo logo) {
        // Any earlier error screen is removed first so that the loading view is not stacked on top
        // of it.
        ViewGroup parentView = (ViewGroup) container;
        View errorView = parentView.findViewById(R.id.app_error_view);
        if (errorView != null) {
            parentView.removeView(errorView);
        }

        // If a loading view already exists, it is made visible again and refreshed with the new
        // name and logo, so repeated calls keep a single loading view.
        ITitleView loadingView = getLoadingView(container);
        if (loadingView != null) {
            loadingView.getContentView().setVisibility(View.VISIBLE);
            loadingView.setTitle(logo.appName);
            loadingView.setLogo(logo.appLogo);
            return;
        }

        ITitleBar titleBar;
        // Public frames get the Pub bar, tools apps get the Tools bar, and everything else gets
        // the Pri bar. An app counts as tools if extraInfo's _frame_type says so or appType is
        // "4". Because the public check comes first, a public frame with appType "4" still gets
        // the Pub bar.
        if (FrameType.isPub(logo.frameType)) {
            titleBar = new PubLoadingTitleBar(getActivity(container));
        } else if (isTools(logo.extraInfo) || "4".equals(logo.appType)) {
            titleBar = new ToolsLoadingTitleBar(getActivity(container));
        } else {
            titleBar = new PriLoadingTitleBar(getActivity(container));
        }

        // Not every bar provides a close action. When one does, tapping close exits the app,
        // provided an app was passed in.
        ICloseableAction closeableAction = titleBar.getAction(ICloseableAction.class);
        if (closeableAction != null) {
            closeableAction.setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (app != null) {
                        app.exit();
                    }
                }
            });
        }

        titleBar.getContentView().setBackgroundResource(android.R.color.white);
        titleBar.setTitle(logo.appName, null, "", null);
        titleBar.setLogo(logo.appLogo);
        // This id lets getLoadingView, isShowLoading, hideAppLoading and updateAppInfo find the
        // bar later.
        titleBar.getContentView().setId(R.id.app_loading_view);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parentView.addView(titleBar.getContentView(), layoutParams);
        // The container is made visible again because hideAppLoading may have set it to GONE.
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateAppInfo(View container, EntryInfo entryInfo) {
        ITitleView loadingView = getLoadingView(container);
        // Only an existing loading view is refreshed, and never when subBizType is "14". For
        // appType "4", the bar's loading action is replaced with a ToolsLoadingAction unless it is
        // one already.
        if (
                loadingView != null &&
                !"14".equals(entryInfo.subBizType)
        ) {
            if ("4".equals(entryInfo.appType)) {
                Action loadingAction = (Action) loadingView.getAction(ILoadingAction.class);
                if (!(loadingAction instanceof ToolsLoadingAction)) {
                    loadingView.removeAction(loadingAction);
                    loadingView.addBottomAction(new ToolsLoadingAction());
                }
            }
            loadingView.setLogo(entryInfo.appLogo);
            loadingView.setTitle(entryInfo.appName);
        }
    }

    @Override
    public boolean isShowLoading(View container) {
        // Returns true only when the loading view exists and is VISIBLE. Once hideAppLoading sets
        // it to GONE, it counts as not showing.
        ITitleView loadingView = getLoadingView(container);
        return loadingView != null && loadingView.getContentView().getVisibility() == View.VISIBLE;
    }

    /**
     * Reads _frame_type from extraInfo. A null extraInfo means the app is not treated as a tools
     * app.
     */
    protected boolean isTools(JSONObject extraInfo) {
        if (extraInfo != null) {
            String frameType = extraInfo.getString("_frame_type");
            return FrameType.isTool(frameType);
        }
        return false;
    }

    @Override
    public void hideAppLoading(View container) {
        // The container is set to GONE only when its context is an Activity. Otherwise the
        // container stays visible and only the loading view inside it is hidden.
        if (container.getContext() instanceof Activity) {
            container.setVisibility(View.GONE);
        }
        final ITitleView loadingView = getLoadingView(container);
        if (loadingView != null && loadingView.getContentView().getVisibility() == View.VISIBLE) {
            // Cancels the delayed hide posted by onRenderSuccess so that it does not run again
            // after this explicit hide.
            Object logoRunnable = loadingView.getContentView().getTag(R.id.logo);
            if (logoRunnable instanceof Runnable) {
                loadingView.getContentView().removeCallbacks((Runnable) logoRunnable);
            }

            // NOTE: 如果是子线程就放到UIHandler里。
            if (Looper.myLooper() == Looper.getMainLooper()) {
                loadingView.getContentView().setVisibility(View.GONE);
            } else {
                // Off the main thread, the change is posted to the UI executor because Android
                // views may only be changed on their UI thread. The loading view therefore stays
                // visible until that task runs.
                RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.getContentView().setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    @Override
    public View getErrorView(Context context, Page page, ErrorInfo errorInfo) {
        PriErrorAction priErrorAction = new PriErrorAction();
        priErrorAction.attatchPage(page);
        View view = priErrorAction.getView(context);
        priErrorAction.showErrorInfo(errorInfo, true);
        return view;
    }

    @Override
    public void removeAppLoadError(View container, TinyApp app) {
        // If there is no error screen, the resulting exception is caught and only logged.
        try {
            ViewGroup errorView = (ViewGroup) container.findViewById(R.id.app_error_view);
            ViewGroup parent = (ViewGroup) errorView.getParent();
            parent.removeView(errorView);
        } catch (Exception e) {
            RVLogger.e(TAG, "removeAppLoadError: ", e);
        }
    }

    @Override
    public void onAppLoadError(View container, final TinyApp app, ErrorInfo errorInfo) {
        // The error action and the title bar both need a Page. This one reports itself as the home
        // page, returns the given app, and has no path or params. Its window info asks for a
        // #666666 title bar with light text and a visible navigation bar, and its actions do
        // nothing.
        Page page = new Page() {
            @Override
            public void scrollToTop() {

            }

            @Override
            public boolean isHomePage() {
                return true;
            }

            @Override
            public boolean isFirstTab() {
                return false;
            }

            @Override
            public int getIndex() {
                return 0;
            }

            @Override
            public TinyApp getApp() {
                return app;
            }

            @Override
            public String getPagePath() {
                return null;
            }

            @Override
            public Bundle getSceneParams() {
                return null;
            }

            @Override
            public Bundle getStartParams() {
                return null;
            }

            @Override
            public WindowInfoModel getWindowInfo() {
                WindowInfoModel windowInfoModel = new WindowInfoModel();
                windowInfoModel.titleBarColor = "#666666";
                windowInfoModel.navigationBarTextStyle = "light";
                windowInfoModel.translucent = false;
                windowInfoModel.showNavigationBar = true;
                return windowInfoModel;
            }

            @Override
            public void applyTransparentTitle(boolean transparentTitle) {

            }

            @Override
            public boolean isStartPage() {
                return false;
            }

            @Override
            public boolean isTabPage() {
                return false;
            }

            @Override
            public Bitmap captureView() {
                return null;
            }

            @Override
            public void reload() {

            }

            @Override
            public boolean canGoback() {
                return false;
            }
        };
        // The loading view is removed, not hidden, so the next showAppLoading builds a new one.
        ITitleView loadingTitleBar = getLoadingView(container);
        if (loadingTitleBar != null) {
            ((ViewGroup) container).removeView(loadingTitleBar.getContentView());
        }

        ViewGroup parentView = (ViewGroup) container;
        ViewGroup appErrorView = parentView.findViewById(R.id.app_error_view);
        // If an error screen already exists, only its first child (the error content) is replaced.
        // A title bar added after that child stays in place.
        if (appErrorView != null) {
            appErrorView.removeViewAt(0);
            View errorView = getErrorView(getActivity(container), page, errorInfo);
            appErrorView.addView(errorView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.setVisibility(View.VISIBLE);
            return;
        }

        FrameLayout errorViewContainer = new FrameLayout(getActivity(container));
        errorViewContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        errorViewContainer.addView(getErrorView(getActivity(container), page, errorInfo), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        errorViewContainer.setId(R.id.app_error_view);
        // Embedded apps get no bar. For other apps, a bar is obtained from the registered
        // IPageLoadProxy and added after the error content, and the container's top margin is set
        // to the bar's height.
        if (!app.isEmbedApp()) {
            ITitleBar toolBar = RVProxy.get(IPageLoadProxy.class).getTitleBar(getActivity(container), app);
            toolBar.attachPage(page);
            errorViewContainer.addView(toolBar.getContentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((FrameLayout.LayoutParams) errorViewContainer.getLayoutParams())
                    .setMargins(0, toolBar.getBarHeight(), 0, 0);
        }

        parentView.addView(errorViewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isShowError(View container) {
        // Returns true while any view with the error id is in the container's hierarchy.
        // showAppLoading and removeAppLoadError clear that state.
        ViewGroup viewGroup = (ViewGroup) container;
        return viewGroup.findViewById(R.id.app_error_view) != null;
    }

    @Override
    public void onRenderSuccess(final View container) {
        // After a successful render, the loading view stays up for 3000 ms, and then
        // hideAppLoading runs if the view is still visible. The runnable is stored under the
        // R.id.logo tag so that hideAppLoading can cancel it.
        final ITitleView loadingView = getLoadingView(container);
        if (loadingView != null &&
                loadingView.getContentView().getVisibility() == View.VISIBLE) {
            Runnable logoRunnable = new Runnable() {
                @Override
                public void run() {
                    if (loadingView.getContentView().getVisibility() == View.VISIBLE) {
                        hideAppLoading(container);
                    }
                }
            };
            loadingView.getContentView().setTag(R.id.logo, logoRunnable);
            loadingView.getContentView().postDelayed(logoRunnable, 3000);
        }
    }
}
