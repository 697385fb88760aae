/*
 * Keeps pre-rendered WVAppRenderer instances keyed by their URL with the query removed, so a later
 * page load can take a renderer that has already loaded. preBuildRender chooses a URL, by default
 * the one RenderPredictor ranks highest, and filters it through remote config, the WebView core
 * check, the scheme and the version check. It then destroys whatever the pool holds and posts a
 * render on the main looper; the renderer enters the map only when that render succeeds. getRender
 * hands a renderer out and removes it, hasRender only checks, and the releaseRender methods
 * destroy entries. One remote config group also supplies the close switch and the delay.
 */
package com.taobao.windmill.bundle.container.launcher;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.taobao.windmill.bridge.WMLPerfLog;
import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.web.render.WMLUCWebView;
import com.taobao.windmill.rt.web.render.WVAppRenderer;
import com.taobao.windmill.service.IWMLRemoteConfigService;

import java.util.HashMap;
import java.util.Map;

/**
 *预渲染缓存池
 */

public class RenderPool {
    private static String TAG = "RenderPool";
    /**
     * Keys are always query-stripped URLs, so "x?a=1" and "x?b=2" share one entry.
     */
    private Map<String, WVAppRenderer> mRenderMap;
    private static String RENDER_URL = "https://g.alicdn.com/code/npm/miniapp-framework/0.1.68/dist/native/renderer.html";
    private static RenderPool mInstance;

    private RenderPool() {
        mRenderMap = new HashMap();
    }

    /**
     * Reads "secondRenderDelay" from the performance config group and parses it as a long. A
     * missing config service, an empty group, an empty value or unparsable text all leave the
     * caller's default: getDelayTime(0) returns 300 for the value "300" and 0 for "abc".
     */
    public static long getDelayTime(long result) {
        IWMLRemoteConfigService configService = WML.getInstance().getService(IWMLRemoteConfigService.class);
        if (configService != null) {
            Map<String, String> configs = configService.getConfigsByGroup("group_windmill_performance");
            if (configs != null && !configs.isEmpty()) {
                String delayStr = configs.get("secondRenderDelay");
                if (!TextUtils.isEmpty(delayStr)) {
                    try {
                        result = Long.parseLong(delayStr);
                    } catch (Exception e) {

                    }
                }
            }
        }

        return result;
    }

    /**
     * The instance is created on the first call and shared afterwards.
     */
    public static RenderPool getInstance() {
        if (mInstance == null) {
            mInstance = new RenderPool();
        }
        return mInstance;
    }

    /**
     * Pre-rendering is off below API level 21 whatever the config says, or when the performance
     * group sets "closePreBuilder" to exactly "true". Any other value, or no config service,
     * leaves it on; RenderPredictor also checks this before recording or predicting.
     */
    public static boolean isCloseRenderPool() {
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }
        IWMLRemoteConfigService configService = WML.getInstance().getService(IWMLRemoteConfigService.class);
        if (configService != null) {
            Map<String, String> configs = configService.getConfigsByGroup("group_windmill_performance");
            if (configs != null && !configs.isEmpty()) {
                String flag = configs.get("closePreBuilder");
                if (TextUtils.equals("true", flag)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isOnLineUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * Strips the query the same way entries are keyed, then removes the entry, so each pre-built
     * renderer is handed out once. A second call for the same URL returns null until another
     * pre-build succeeds.
     */
    public WVAppRenderer getRender(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (mRenderMap.isEmpty()) {
            return null;
        }
        Uri uri = Uri.parse(url);
        url = uri.buildUpon().clearQuery().build().toString();
        return mRenderMap.containsKey(url) ? mRenderMap.remove(url) : null;
    }

    /**
     * Same lookup as getRender, but the entry stays in place, so a caller can test before taking.
     */
    public boolean hasRender(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (mRenderMap.isEmpty()) {
            return false;
        }
        Uri uri = Uri.parse(url);
        url = uri.buildUpon().clearQuery().build().toString();
        return mRenderMap.containsKey(url);
    }

    /**
     * Pre-builds the predicted URL with no delay.
     */
    public void preBuildRender(Context context) {
        preBuildRender(context, 0);
    }

    //销毁预渲染实例
    public void releaseRender(String url) {
        if (mRenderMap.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {

            Uri uri = Uri.parse(url);
            url = uri.buildUpon().clearQuery().build().toString();

            // A URL containing RENDER_URL is left in the pool untouched, and any exception during
            // lookup or destroy is swallowed.
            if (!url.contains(RENDER_URL)) {
                WVAppRenderer render = this.mRenderMap.remove(url);
                render.destroy();
            }
        } catch (Exception e) {
        }

    }

    public void preBuildRender(Context context, long delyTime) {
        // RenderPredictor falls back to the main render URL when prediction is off or has no
        // result yet.
        String renderUrl = RenderPredictor.getInstance().getMaxWeightUrl();
        preBuildRender(context, renderUrl, delyTime);
    }

    public void preBuildRender(Context context, String renderUrl) {
        preBuildRender(context, renderUrl, 0);
    }

    //预渲染
    public void preBuildRender(Context context, String renderUrl, long delyTime) {
        if (TextUtils.isEmpty(renderUrl)) {
            return;
        }

        if (isCloseRenderPool()) {
            return;
        }

        // Only a WebView reporting the U4 core gets a pre-built renderer; every guard here returns
        // silently.
        if (!WMLUCWebView.isU4Core()) {
            return;
        }

        try {

            Uri uri = Uri.parse(renderUrl);
            final String url = uri.buildUpon().clearQuery().build().toString();
            // Only http and https URLs are pre-built; any other scheme stops here.
            if (!isOnLineUrl(url)) {
                return;
            }

            // The URL must carry a three-part version at or above 0.1.68; a URL with no such
            // version is rejected.
            if (!RenderPredictor.isSupportLazyLoad(url)) {
                return;
            }

            if (mRenderMap.containsKey(renderUrl)) {
                return;
            }
            // Existing renderers are destroyed first, so a new build replaces, rather than adds
            // to, what the pool already holds.
            if (mRenderMap.size() > 0) {
                releaseRender();
            }

            // The page object describes an online, lazy-loaded page with an empty template, and
            // its bundle URL is the query-stripped one.
            WMLPageObject pageObject = new WMLPageObject() {
                @Override
                public String getTemplate() {
                    return "";
                }
            };
            pageObject.bundleUrl = url;
            pageObject.renderLoadType = WMLPageObject.LoadType.LOAD_ONLINE;
            pageObject.mPerfLog = new WMLPerfLog();
            pageObject.lazyload = true;

            final WVAppRenderer render = new WVAppRenderer(context, pageObject);
            // Rendering is posted to the main looper after delyTime milliseconds, so this method
            // returns before any rendering starts.
            Runnable task = new Runnable() {

                @Override
                public void run() {
                    render.render(new AppRenderer.RenderListener() {
                        @Override
                        public void onRenderSuccess(String renderedUrl, View view, int viewWidth, int viewHeight, Object... params) {
                            // The renderer enters the pool only here, after a successful render,
                            // so hasRender reports false until then. All other callbacks are
                            // empty, so a failed render is neither stored nor destroyed.
                            RenderPool.this.mRenderMap.put(url, render);
                        }

                        @Override
                        public void onUCError(String url, String errorCode, String errorMsg) {

                        }

                        @Override
                        public void onTitleChanged(String url, String title) {

                        }

                        @Override
                        public void onRefreshSuccess(String url, int viewWidth, int viewHeight) {

                        }

                        @Override
                        public void onException(String url, String errorCode, String errorMsg) {

                        }

                        @Override
                        public void onAddView(View mainView) {

                        }


                        @Override
                        public void onRenderError(String url, String errorCode, String errorMsg) {

                        }

                        @Override
                        public String fetchLocal(String url, AppInstance.WMLocalResType type) {
                            return null;
                        }
                    });
                }
            };
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(task, delyTime);
        } catch (Exception e) {
            // Any failure while parsing or setting up abandons the pre-build without reporting it.
            return;
        }

    }

    /**
     * Destroys every pooled renderer, then empties the map; an exception from a destroy is
     * swallowed and skips the clear.
     */
    public void releaseRender() {
        if (mRenderMap.isEmpty()) {
            return;
        }

        try {
            for (String key : mRenderMap.keySet()) {
                WVAppRenderer render = mRenderMap.get(key);
                render.destroy();
            }
            mRenderMap.clear();
        } catch (Exception e) {

        }


    }
}
