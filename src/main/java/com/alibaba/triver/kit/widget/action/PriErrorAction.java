/*
 * Shows an error screen for a mini app page and decides which action button it offers. getView
 * creates the error view once and stores the context. showErrorInfo then fills in the title,
 * subtitle, icon and app details and picks the left button: an explicit link from the error info,
 * a close-page button, a guide fetched from the server when a config switch allows it, or a
 * refresh/restart button. Request callbacks pass their UI changes to the UI executor before
 * touching the view. getView must run before showErrorInfo, because showErrorInfo uses both
 * mErrorView and mContext.
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer;
import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.alibaba.triver.kit.api.model.FrameType;
import com.alibaba.triver.kit.api.model.RetryCache;
import com.alibaba.triver.kit.api.network.CommonListener;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.utils.InternationalUtil;
import com.alibaba.triver.kit.api.widget.Action;
import com.alibaba.triver.kit.error.ErrorGuideParams;
import com.alibaba.triver.kit.error.ErrorGuideRequest;
import com.alibaba.triver.kit.error.ErrorGuideRspData;
import com.taobao.uikit.extend.component.TBErrorView;

import java.util.HashMap;
import java.util.Map;

public class PriErrorAction extends Action {


    private Page mPage;

    /**
     * Created once by getView and reused. Every text and button change in showErrorInfo and its
     * callbacks goes through this view.
     */
    TBErrorView mErrorView;

    /**
     * Replaced on every getView call and used for strings, network checks and opening URLs.
     */
    Context mContext;

    @Override
    public void attatchPage(Page page) {
        super.attatchPage(page);

        mPage = page;
    }

    @Override
    public View getView(Context context) {
        // The context is updated even when the view already exists, so strings and routing use the
        // most recent caller's context.
        mContext = context;
        if(mErrorView == null ){
            mErrorView = new TBErrorView( context);
            mErrorView.setBackgroundColor(Color.parseColor("#f4f4f4"));

        }
        return mErrorView;
    }


    /**
     * 如果判定是应用自身引起的异常，才可以使用错误引导
     * 否则就提供刷新
     * @param errorInfo 错误信息
     * @param isAppError 是否为应用自身引起的异常
     */
    public void showErrorInfo(final ErrorInfo errorInfo, final boolean isAppError) {
        mErrorView.setTitle(errorInfo.errorTitle);
        // The subtitle is set only when online. If the error gives no subtitle, a localised
        // refresh tip is used and written back into errorInfo. When offline, no subtitle is set
        // here.
        if (isNetworkConnected(mContext)){
            errorInfo.subTitle = TextUtils.isEmpty(errorInfo.subTitle) ? InternationalUtil.getString(mContext, R.string.triver_kit_refresh_tip) : errorInfo.subTitle;
            mErrorView.setSubTitle(errorInfo.subTitle);
        }

        // A logo from the error info takes priority. Otherwise the fixed icon is used only for
        // tool-type apps whose sub-type is neither "14" nor "16".
        if(!TextUtils.isEmpty(errorInfo.errorLogo)){
            mErrorView.setIconUrl(errorInfo.errorLogo);
        } else if(mPage != null && mPage.getApp() != null
                && FrameType.isTool(mPage.getApp().getAppFrameType())
                && !"14".equals(mPage.getApp().getAppSubType())
                && !"16".equals(mPage.getApp().getAppSubType())){
            mErrorView.setIconUrl("https://gw.alicdn.com/tfs/TB1a.purYr1gK0jSZFDXXb9yVXa-416-416.png");
        }

        com.taobao.uikit.extend.component.error.Error error = com.taobao.uikit.extend.component.error.Error.Factory.a(errorInfo.errorCode, errorInfo.errorMsg);
        // Collects the app's identity fields for the error view. The map stays empty when no page
        // or app is attached. appType is "wml" for windmill apps and "rv" for all others.
        Map<String, String> extParams = new HashMap<>();
        if (mPage != null && mPage.getApp() != null) {
            extParams.put("appId", mPage.getApp().getAppId());
            extParams.put("appName", mPage.getApp().getAppName());
            extParams.put("appLogo", mPage.getApp().getAppLogo());
            extParams.put("appVersion", mPage.getApp().getAppVersion());
            extParams.put("frameType", mPage.getApp().getAppFrameType());
            extParams.put("appType", mPage.getApp().isWindmillApp() ? "wml" : "rv");
            extParams.put("templateId", mPage.getApp().getTemplateId());
        }
        error.g = extParams;
        mErrorView.setError(error);
        // Starts from a known state, with the left button hidden and the right one visible. Each
        // branch below shows the left button again only when it gives that button a job.
        mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.GONE);//作为承载刷新、关闭等
        mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.VISIBLE);
        // The branch order sets priority. An explicit button text together with a URL wins first.
        // Next, a missing page or app leaves no left button. Then comes the back action, and last
        // the error guide or refresh.
        if (!TextUtils.isEmpty(errorInfo.buttonText) && !TextUtils.isEmpty(errorInfo.buttonUrl)) {
            //有直接设置的按钮就优先使用
            mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.VISIBLE);
            mErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, errorInfo.buttonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RVProxy.get(IRouterProxy.class).openURL(mContext, mPage, errorInfo.buttonUrl, null, null);
                }
            });
            return;
        } else if(mPage == null || mPage.getApp() == null){
            return;
        } else if(errorInfo.buttonAction == ErrorInfo.buttonActionType.back){
            // Overwrites the caller's ErrorInfo buttonText with the localised close-page label.
            errorInfo.buttonText = InternationalUtil.getString(mContext, R.string.triver_kit_close_page);
            mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.VISIBLE);
            mErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, errorInfo.buttonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TinyApp tinyApp = mPage.getApp();
                    if(tinyApp != null){
                        // Closes through the app's own back handling instead of finishing the
                        // activity directly.
                        tinyApp.backPressed();
                    }
                }
            });
            return;
        } else {
            //开关控制下采请求错误引导
            try {
                // Any exception while reading the config or building the request is logged, and
                // control falls through to the refresh button below.
                IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
                Map<String, String> configs = configProxy.getConfigsByGroup("triver_important_config");
                if(configs != null){
                    String errorGuideConfig = configs.get("triverErrorGuide");
                    String nbsn = BundleUtils.getString(mPage.getApp().getStartParams(), "nbsn");
                    boolean isShow = true;
                    // An "nbsn" start param of DEBUG, TRIAL or REVIEW, in any letter case, turns
                    // the guide off. An empty or different value allows it.
                    if(!TextUtils.isEmpty(nbsn)){
                        if("DEBUG".equalsIgnoreCase(nbsn)
                                || "TRIAL".equalsIgnoreCase(nbsn)
                                || "REVIEW".equalsIgnoreCase(nbsn)){
                            isShow = false;
                        }
                    }
                    // Four conditions must all hold: the config value is exactly "true", the
                    // network is connected, the error is app-caused, and no blocking nbsn is set.
                    // If any one fails, the code falls through to enableRefresh.
                    if("true".equals(errorGuideConfig) && isNetworkConnected(mContext) && isAppError && isShow) {
                        ErrorGuideParams errorGuideParams = new ErrorGuideParams(mPage.getApp().getAppId(), mPage.getApp().getStartParams());
                        errorGuideParams.errorCode = errorInfo.errorCode;
                        ErrorGuideRequest errorGuideRequest = new ErrorGuideRequest(errorGuideParams, new CommonListener<ErrorGuideRspData, JSONObject>() {
                            @Override
                            public void onFailure(String s, String s1, JSONObject o) {
                                // A failed request falls back to the refresh button, applied on
                                // the UI executor because the view must be changed there.
                                RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        enableRefresh(isAppError);
                                    }
                                });

                            }

                            @Override
                            public void onSuccess(final ErrorGuideRspData response) {
                                // Only an actionType of "1" applies the guide. A null response or
                                // any other type falls back to refresh.
                                if(response != null && TextUtils.equals("1", response.actionType)){
                                    RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The button is replaced only when both name and URL
                                            // are present. Title and subtitle are updated
                                            // separately, so a response can change the text
                                            // without adding a button.
                                            if(!TextUtils.isEmpty(response.buttonName) && !TextUtils.isEmpty(response.buttonUrl)){
                                                enableErrorGuide(response.buttonName, response.buttonUrl);
                                            }
                                            if(!TextUtils.isEmpty(response.errorInfo)){
                                                mErrorView.setTitle(response.errorInfo);
                                            }
                                            if(!TextUtils.isEmpty(response.subErrorInfo)){
                                                mErrorView.setSubTitle(response.subErrorInfo);
                                            }
                                        }
                                    });
                                } else {
                                    RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            //不展示错误引导
                                            enableRefresh(isAppError);
                                        }
                                    });
                                }
                            }
                        });
                        //发起请求
                        errorGuideRequest.executeAysnc();
                        // Returning here skips the enableRefresh call below. The left button is
                        // then chosen by the callback when the request completes.
                        return;
                    }
                }
            } catch (Throwable throwable){
                RVLogger.w("Triver", throwable.getMessage());
            }

            //不展示错误引导
            enableRefresh(isAppError);
        }
    }

    /**
     * Returns true only when an active network exists and is connected. getActiveNetworkInfo
     * returns null when there is no network.
     */
    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null
                && activeNetwork.isConnected();
    }

    /**
     * Sets up the left refresh button and expects mPage and its app to be non-null, which
     * showErrorInfo checks before calling it. An embedded app that is not a windmill app matches
     * neither branch, so its left button stays hidden.
     */
    private void enableRefresh(final boolean isAppError){
        if(mPage.getApp().isWindmillApp()){
            // The RetryCache kept on the app counts restarts across error screens. A null cache
            // hides the button below, so the click handler cannot run with it.
            final RetryCache retryCache = mPage.getApp().getData(RetryCache.class);
            mErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, InternationalUtil.getString(mContext, R.string.triver_kit_refresh_page), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For errors not caused by the app, only this page reloads and the error view
                    // is hidden. App errors restart the whole app.
                    if (!isAppError) {
                        mErrorView.setVisibility(View.INVISIBLE);
                        mPage.reload();
                    } else {
                        // With no start params the app restarts without counting a retry, and the
                        // button is hidden right away. With start params, the count is incremented
                        // and written to "triverErrorRetryTime" before the restart.
                        if(mPage.getApp().getStartParams() == null){
                            mPage.getApp().restart();
                            mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.GONE);
                        } else {
                            retryCache.retryTime++;
                            mPage.getApp().getStartParams().putInt("triverErrorRetryTime", retryCache.retryTime);
                            mPage.getApp().restart();
                            // For example, with 2 retries recorded, a click raises the count to 3,
                            // restarts the app and hides the button, so no more retries are
                            // offered.
                            if (retryCache.retryTime >= 3) {
                                mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.GONE);
                            }
                        }
                    }
                }
            });
            // Initial visibility follows the cache. The button shows only while fewer than 3
            // retries are recorded, so a cache at 0 allows three restarts from this button.
            if (retryCache == null || retryCache.retryTime >= 3) {
                mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.GONE);
            } else {
                mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.VISIBLE);
            }
        } else if(!mPage.getApp().isEmbedApp()) {
            final RetryCache retryCache = mPage.getApp().getData(RetryCache.class);
            mErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, InternationalUtil.getString(mContext, R.string.triver_kit_refresh_page), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isAppError) {
                        mErrorView.setVisibility(View.INVISIBLE);
                        mPage.reload();
                    } else {
                        // In this branch, each restart first reports an app-start launch record.
                        // The retry is counted even when there are no start params, and the count
                        // is written into them only when they exist.
                        monitorAppStart(mPage.getApp());
                        retryCache.retryTime++;
                        if (mPage.getApp().getStartParams() != null) {
                            mPage.getApp().getStartParams().putInt("triverErrorRetryTime", retryCache.retryTime);
                        }
                        mPage.getApp().restart();
                        if (retryCache.retryTime >= 3) {
                            mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.GONE);
                        }
                    }
                }
            });
            if (retryCache == null || retryCache.retryTime >= 3) {
                mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.GONE);
            } else {
                mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.VISIBLE);
            }
        }
    }

    /**
     * Commits a launch record with stage "appStart" and status 1.0 for the app that is about to
     * restart.
     */
    private void monitorAppStart(TinyApp app){
        TriverLaunchPointer launchPointer = TriverLaunchPointer.build()
                .setAppId(app.getAppId())
                .setStartParams(app.getStartParams())
                .setStage("appStart")
                .setStatus(1.0)
                .create();
        RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(launchPointer);
    }

    /**
     * Replaces the left button with the server's guide. A tap opens the guide URL and then exits
     * the current app.
     */
    private void enableErrorGuide(final String buttonName, final String errorUrl){
        mErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, buttonName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RVProxy.get(IRouterProxy.class).openURL(mContext, mPage, errorUrl, new Bundle(), null);
                // The exit is posted to the main thread with a 1000 ms delay, so it runs after
                // openURL has returned.
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        //销毁当前app
                        mPage.getApp().exit();
                    }
                }, 1000);
            }
        });
        mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.VISIBLE);
    }

}
