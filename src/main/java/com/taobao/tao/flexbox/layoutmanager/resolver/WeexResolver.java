/*
 * Hosts a Weex page as one node of the layout tree, inside a FrameLayout container made by
 * onCreateView. Attributes are handed to one of two binding strategies, chosen on the first apply
 * by the "mode" attribute. The variable strategy keeps one WXSDKInstance per resolver and
 * refreshes it with new data. The attr strategy puts the attributes into the bundle URL and reuses
 * rendered views from a static cache keyed by Context. Render listeners store the rendered size,
 * dirty the Yoga node and ask the root or cell resolver to relayout, and measure() then reports
 * that size wherever the view params are negative. When the activity is destroyed, the cache for
 * its context is emptied and the instances are destroyed.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.support.v4.view.ViewCompat;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.packageapp.zipapp.utils.ZipAppUtils;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNodeAPI;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.ac.DownloaderManager;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@Keep
public class WeexResolver extends BaseViewResolver implements YogaMeasureFunction {
    /**
     * Shared by every resolver that uses the same Context, so a view rendered by one resolver can
     * be taken over by another. Inner keys are "requestUrl-slot". An entry lives until
     * cleanCachedView removes its context.
     */
    private static HashMap<Context, HashMap<String, CachedView>> cachedViewMap = new HashMap<>();
    /**
     * Looked up on the first relayout request and reused after that.
     */
    private BaseViewResolver mRootViewResolver;
    /**
     * Created on the first applyAttrForView and never replaced, so the first attribute map seen
     * fixes the strategy for the life of this resolver.
     */
    private WeexDataBindLogic weexDataBindLogic;

    @Keep
    public WeexResolver(Context context) {
        super(context);
    }

    @Override
    protected void initYogaNode() {
        super.initYogaNode();
        // Registering this resolver as the measure function makes Yoga size the node through
        // measure() instead of from its children.
        node.setMeasureFunction(this);
    }

    @Override
    public View onCreateView() {
        FrameLayout container = new FrameLayout(context);
        // Registration lets activity state changes reach onActivityStateChanged, where DESTROYED
        // unregisters the resolver again.
        LayoutManager.registerResolver(this);
        return container;
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    @Keep
    @Override
    public long measure(YogaNodeAPI node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode) {
        // Both sizes are 0 until a strategy exists and has a rendered size. Example: viewParams
        // 300 by -1 with a rendered size of 360 by 500 gives 300 by 500, because a negative param
        // means "use the content size".
        int weexWidth = weexDataBindLogic == null ? 0 : weexDataBindLogic.getWeexWidth();
        int weexHeight = weexDataBindLogic == null ? 0 : weexDataBindLogic.getWeexHeight();

        return YogaMeasureOutput.make(viewParams.width < 0 ? weexWidth : viewParams.width,
                viewParams.height < 0 ? weexHeight : viewParams.height);
    }

    @Override
    protected void applyAttrForView(HashMap attr) {
        // Only the first call chooses the strategy. Without mode "weex-variable" the caching attr
        // strategy is used.
        if (weexDataBindLogic == null) {
            if (attr != null && "weex-variable".equals(attr.get("mode"))) {
                weexDataBindLogic = new VariableDataBindLogic();
            } else {
                weexDataBindLogic = new AttrDataBindLogic();
            }
        }
        weexDataBindLogic.applyAttrForWeexView(attr);
    }

    @Override
    public void onActivityStateChanged(LayoutManager.ActivityStatus status) {
        super.onActivityStateChanged(status);
        switch (status) {
            case DESTROYED:
                // post runs the unregistration later on the view's thread, after this state
                // callback has returned.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        LayoutManager.unregisterResolver(WeexResolver.this);
                    }
                });
                // Clears the whole context's cache, so the instances of other resolvers that share
                // this context are destroyed too.
                cleanCachedView(context);
                // The variable strategy's instance is not held in the shared cache, so it has to
                // be destroyed separately here.
                if (weexDataBindLogic instanceof VariableDataBindLogic) {
                    VariableDataBindLogic variableLogic = (VariableDataBindLogic) weexDataBindLogic;
                    if (variableLogic.instance != null) {
                        variableLogic.instance.destroy();
                        variableLogic.instance = null;
                    }
                }
                break;
        }
    }

    /**
     * Removes the context's map, destroys every cached instance that has one (web-view entries
     * have none), then clears the removed map. A second call for the same context does nothing.
     */
    public static void cleanCachedView(Context context) {
        HashMap<String, CachedView> remove = cachedViewMap.remove(context);
        if (remove != null) {
            Collection<CachedView> values = remove.values();
            for (CachedView value : values) {
                if (value.instance != null) {
                    value.instance.destroy();
                }
            }
            values.clear();
        }
    }

    @Override
    public boolean hasCacheView() {
        // Only the attr strategy uses the cache. This returns false before any attributes have
        // been applied.
        if (weexDataBindLogic instanceof AttrDataBindLogic) {
            return true;
        }
        return false;
    }

    public static String wrapFile(String url) {
        return "file://" + url;
    }

    /**
     * One rendered page held in the cache. instance stays null for web-view entries. width and
     * height are set by onRenderSuccess. attached follows window attachment and is also set when
     * findReusableView claims the entry.
     */
    private static class CachedView {
        public WXSDKInstance instance;

        public View view;

        public int width, height;

        public boolean attached;
    }

    /**
     * Renders one instance per resolver on the first apply. Each later apply only refreshes it
     * with the new data JSON.
     */
    class VariableDataBindLogic implements WeexDataBindLogic {
        /**
         * Latest JSON strings, read on demand by the JavaScript bridges below.
         */
        String optionsJson;
        String dataJson;
        WXSDKInstance instance;
        /**
         * Size from the last render or refresh callback. It stays 0 until one arrives.
         */
        int width;
        int height;

        /**
         * Copies each entry and casts its key to String. A null map yields an empty JSON object.
         */
        private JSONObject toJsonObject(HashMap map) {
            JSONObject jsonObject = new JSONObject();
            if (map != null) {
                Set<Map.Entry> set = map.entrySet();
                for (Map.Entry entry : set) {
                    String key = (String) entry.getKey();
                    jsonObject.put(key, entry.getValue());
                }
            }
            return jsonObject;
        }

        @Override
        public void applyAttrForWeexView(HashMap attr) {
            // A null or empty map leaves the current content as it is.
            if (attr == null || attr.isEmpty()) {
                return;
            }
            String src = (String) attr.get("src");
            // Any src that does not start with "http" is treated as a local path and gets the file
            // scheme.
            if (!src.startsWith("http")) {
                src = wrapFile(src);
            }
            // When the environment value is 1, every occurrence of "h5" anywhere in the URL is
            // replaced, not only in the host.
            if (Util.getEnvironment() == 1) {
                src = src.replace("h5", "wapa");
            }
            final String url = src;
            // Every attribute, including src and mode, becomes part of the data JSON.
            JSONObject dataJsonObject = toJsonObject(attr);
            dataJson = dataJsonObject.toJSONString();
            JSONObject optionsJsonObject = new JSONObject();
            optionsJsonObject.put("bundleUrl", url);
            optionsJson = optionsJsonObject.toJSONString();
            WVUCWebView jsWebView = null;
            // In degraded mode the page is loaded in a web view, and its script reads the options
            // and data through the __weex_options__ and __weex_data__ bridges.
            if (Util.isWeexDegraded()) {
                // An existing first child is reused as the web view. A new one with both bridges
                // is made only when the container is empty.
                if (((FrameLayout) view).getChildCount() > 0) {
                    jsWebView = (WVUCWebView) ((FrameLayout) view).getChildAt(0);
                } else {
                    jsWebView = WebViewResolver.getWVWebView(context);
                    jsWebView.addJavascriptInterface(new DataJsBridge(), "__weex_data__");
                    jsWebView.addJavascriptInterface(new OptionsJsBridge(), "__weex_options__");
                    ((FrameLayout) view).addView(jsWebView);
                }
                jsWebView.loadUrl(url);
            } else {
                RenderContainer weexRenderContainer = null;
                if (((FrameLayout) view).getChildCount() > 0) {
                    // This local view shadows the resolver's field, which is why the container is
                    // reached through WeexResolver.this.view.
                    View view = ((FrameLayout) WeexResolver.this.view).getChildAt(0);
                    // A child that is not a RenderContainer, such as the web view added by
                    // onException, is removed and replaced.
                    if (view instanceof RenderContainer) {
                        weexRenderContainer = (RenderContainer) view;
                    } else {
                        ((FrameLayout) WeexResolver.this.view).removeAllViews();
                        weexRenderContainer = new RenderContainer(context);
                        ((FrameLayout) WeexResolver.this.view).addView(weexRenderContainer);
                    }
                } else {
                    weexRenderContainer = new RenderContainer(context);
                    ((FrameLayout) WeexResolver.this.view).addView(weexRenderContainer);
                }
                // Only the first apply renders by URL. Later applies keep the first URL and pass
                // only the new data to refreshInstance.
                if (instance == null) {
                    instance = new WXSDKInstance(context);
                    instance.setRenderContainer(weexRenderContainer);
                    instance.registerRenderListener(new IWXRenderListener() {
                        @Override
                        public void onViewCreated(WXSDKInstance instance, View view) {

                        }

                        @Override
                        public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                            VariableDataBindLogic.this.width = width;
                            VariableDataBindLogic.this.height = height;
                            // With both sizes fixed, the content size is not used, so no relayout
                            // is needed.
                            if (viewParams.width >= 0 && viewParams.height >= 0) {
                                return;
                            }
                            // dirty() makes Yoga call measure() again on the next layout, and the
                            // root or cell resolver runs that layout.
                            if (node != null) {
                                node.dirty();
                                if (mRootViewResolver == null) {
                                    mRootViewResolver = findRootOrCellViewResolver();
                                }
                                mRootViewResolver.relayout();
                            }
                        }

                        @Override
                        public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
                            VariableDataBindLogic.this.width = width;
                            VariableDataBindLogic.this.height = height;
                            if (viewParams.width >= 0 && viewParams.height >= 0) {
                                return;
                            }
                            if (node != null) {
                                node.dirty();
                                if (mRootViewResolver == null) {
                                    mRootViewResolver = findRootOrCellViewResolver();
                                }
                                mRootViewResolver.relayout();
                            }
                        }

                        @Override
                        public void onException(WXSDKInstance instance, String errCode, String msg) {
                            // On a render error the same URL is loaded in a web view instead. An
                            // existing web-view child is reused, and otherwise the container's
                            // children are replaced by a new web view with both bridges.
                            WVUCWebView jsWebView = null;
                            if (((FrameLayout) WeexResolver.this.view).getChildCount() > 0
                                    && (((FrameLayout) WeexResolver.this.view).getChildAt(0) instanceof WVUCWebView)) {
                                jsWebView = (WVUCWebView) ((FrameLayout) WeexResolver.this.view).getChildAt(0);
                            } else {
                                jsWebView = WebViewResolver.getWVWebView(context);
                                jsWebView.addJavascriptInterface(new DataJsBridge(), "__weex_data__");
                                jsWebView.addJavascriptInterface(new OptionsJsBridge(), "__weex_options__");
                                ((FrameLayout) WeexResolver.this.view).removeAllViews();
                                ((FrameLayout) WeexResolver.this.view).addView(jsWebView);
                            }
                            jsWebView.loadUrl(url);
                        }
                    });
                    // The options carry the bundle URL, and dataJson is passed as the page's
                    // initial data.
                    instance.renderByUrl("LayoutManager", url, optionsJsonObject, dataJson, WXRenderStrategy.APPEND_ASYNC);
                } else {
                    // The container may have just been recreated above, so it is attached to the
                    // instance again before the refresh.
                    instance.setRenderContainer(weexRenderContainer);
                    instance.refreshInstance(dataJson);
                }
            }
        }

        @Override
        public int getWeexWidth() {
            return width;
        }

        @Override
        public int getWeexHeight() {
            return height;
        }

        class OptionsJsBridge {

            /**
             * Carrying both annotations lets either web view kernel call get(). Each call returns
             * the current field, so a reloaded page sees the latest apply.
             */
            @JavascriptInterface
            @com.uc.webview.export.JavascriptInterface
            public String get() {
                return optionsJson;
            }
        }

        class DataJsBridge {

            /**
             * Like OptionsJsBridge, but it returns the current data JSON.
             */
            @JavascriptInterface
            @com.uc.webview.export.JavascriptInterface
            public String get() {
                return dataJson;
            }
        }
    }

    /**
     * Shares rendered views through the static cache, keyed by request URL. Each apply reuses a
     * cached view or renders and caches a new one, then makes it the container's only child.
     */
    class AttrDataBindLogic implements WeexDataBindLogic {
        /**
         * The entry this resolver shows now. Its size is what measure() reports.
         */
        private CachedView cachedView;

        private boolean isReservedAttr(String key) {
            // These two attributes are left out of the page data.
            return key.equals("src") || key.equals("class");
        }

        private String buildRequestUrl(String targetUrl) {
            HashMap<String, String> attr = getAttrs();
            JSONObject weexDataJson = new JSONObject();
            if (attr != null) {
                Set<Map.Entry<String, String>> entries = attr.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    String k = entry.getKey();
                    if (!isReservedAttr(k)) {
                        weexDataJson.put(entry.getKey(), entry.getValue());
                    }
                }
            }

            StringBuilder sb = new StringBuilder(targetUrl);
            if (!weexDataJson.isEmpty()) {
                try {
                    // UTF-8 is a charset every Java platform supports, so the empty catch is not
                    // reached in practice.
                    String encodeData = URLEncoder.encode(weexDataJson.toString(), "utf-8");
                    if (sb.toString().indexOf("?") != -1) {
                        sb.append("&_tnodedata=").append(encodeData);
                    } else {
                        sb.append("?_tnodedata=").append(encodeData);
                    }
                } catch (UnsupportedEncodingException e) {

                }
            }
            return sb.toString();
        }

        private CachedView findReusableView(String key) {
            // The resolver first keeps its own entry if it still has an instance, is still a child
            // of this container and its bundle URL starts with the key. Web-view entries have no
            // instance, so they can only match the cache scan below.
            if (cachedView != null
                    && cachedView.instance != null
                    && cachedView.view.getParent() == view
                    && cachedView.instance.getBundleUrl().startsWith(key)) {
                return cachedView;
            }

            HashMap<String, CachedView> subCache = cachedViewMap.get(context);
            if (subCache != null) {
                Set<Map.Entry<String, CachedView>> entries = subCache.entrySet();
                for (Map.Entry<String, CachedView> entry : entries) {
                    CachedView cachedView = entry.getValue();
                    String entryKey = entry.getKey();
                    // The last '-' must sit right after the key, so only the slot suffix follows.
                    // Key "u" matches "u-3" (dash at index 1 equals length 1) but not "u2-0" (dash
                    // at index 2).
                    if (entryKey.lastIndexOf('-') == key.length() && entryKey.startsWith(key)) {
                        // Only entries that are off-window and unclaimed are taken. Setting
                        // attached claims the entry until its detach listener clears the flag.
                        if (!ViewCompat.isAttachedToWindow(cachedView.view) && !cachedView.attached) {
                            cachedView.attached = true;
                            return cachedView;
                        }
                    }
                }
            }

            return null;
        }

        /**
         * Does nothing if the context has no map, which is why applyAttrForWeexView creates one
         * first. The view's tag is set to the entry, so the render listener can find the entry
         * through its container.
         */
        private void cacheView(String key, final CachedView cached) {
            HashMap<String, CachedView> subCache = cachedViewMap.get(context);
            if (subCache != null) {
                // With fewer than 20 entries, the first free suffix for this key is used. The
                // listener keeps attached in step with the view's window state.
                if (subCache.size() < 20) {
                    for (int i = 0; i < 20; ++i) {
                        // Keys are the request URL plus a slot suffix from "-0" to "-19". The same
                        // URL can then be cached several times, once per resolver showing it at
                        // the same moment. findReusableView matches the URL before the suffix.
                        if (!subCache.containsKey(key + "-" + i)) {
                            subCache.put(key + "-" + i, cached);
                            cached.view.setTag(cached);
                            cached.view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                                @Override
                                public void onViewAttachedToWindow(View v) {
                                    cached.attached = true;
                                }

                                @Override
                                public void onViewDetachedFromWindow(View v) {
                                    cached.attached = false;
                                }
                            });
                            return;
                        }
                    }
                    // SHOULD NOT HAPPEN
                } else {
                    // cache is full: evict the first view that is not attached to a window
                    Set<Map.Entry<String, CachedView>> es = subCache.entrySet();
                    for (Iterator<Map.Entry<String, CachedView>> i = es.iterator(); i.hasNext(); ) {
                        Map.Entry<String, CachedView> entry = i.next();
                        CachedView cachedView = entry.getValue();
                        if (!ViewCompat.isAttachedToWindow(cachedView.view)) {
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException, and the evicted entry's instance is
                            // destroyed.
                            i.remove();
                            if (cachedView.instance != null) {
                                cachedView.instance.destroy();
                            }
                            break;
                        }
                    }

                    // Slot numbers are counted per URL, so a key with a free suffix is stored even
                    // if the loop above evicted nothing.
                    for (int i = 0; i < 20; ++i) {
                        if (!subCache.containsKey(key + "-" + i)) {
                            subCache.put(key + "-" + i, cached);
                            cached.view.setTag(cached);
                            cached.view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                                @Override
                                public void onViewAttachedToWindow(View v) {
                                    cached.attached = true;
                                }

                                @Override
                                public void onViewDetachedFromWindow(View v) {
                                    cached.attached = false;
                                }
                            });
                            return;
                        }
                    }
                }
            }
        }

        @Override
        public void applyAttrForWeexView(HashMap attr) {
            // Dropping the current entry makes measure() report 0 by 0. The container's children
            // are not touched.
            if (attr == null || attr.isEmpty()) {
                cachedView = null;
                return;
            }
            String src = (String) attr.get("src");
            if (!src.startsWith("http")) {
                src = wrapFile(src);
            }
            if (Util.getEnvironment() == 1) {
                src = src.replace("h5", "wapa");
            }
            String weexData = null;
            // "weex-data" takes precedence over "data". The value's toString() is passed as the
            // page's initial data.
            if (attr.containsKey("weex-data")) {
                weexData = attr.get("weex-data").toString();

            } else if (attr.containsKey("data")) {
                weexData = attr.get("data").toString();
            }
            // An optional separate source for the JavaScript bundle. The request URL is still used
            // as the instance's bundleUrl option.
            String bundleUrl = (String) attr.get("bundleUrl");
            // The context's map must exist before findReusableView and cacheView, because
            // cacheView stores nothing without it.
            HashMap<String, CachedView> subViewMap = cachedViewMap.get(context);
            if (subViewMap == null) {
                subViewMap = new HashMap<>(20);
                cachedViewMap.put(context, subViewMap);
            }

            // The key includes the encoded data, so changed data leads to a different cache entry
            // instead of a refresh.
            String key = buildRequestUrl(src);
            CachedView cached = findReusableView(key);

            if (Util.isWeexDegraded()) {
                // A degraded entry is only a web view loaded with the key, and it has no instance.
                if (cached == null) {
                    cached = new CachedView();
                    WVUCWebView jsWebView = WebViewResolver.getWVWebView(context);
                    jsWebView.loadUrl(key);
                    cached.view = jsWebView;
                    cacheView(key, cached);
                }
            } else {
                if (cached == null) {
                    cached = new CachedView();
                    final RenderContainer weexRenderContainer = new RenderContainer(context);
                    // Final copies so the listener and download callbacks can capture them.
                    final String _weexData = weexData;
                    final String _bundleUrl = bundleUrl;

                    Map<String, Object> options = new HashMap<>();
                    options.put("bundleUrl", key);

                    final WXSDKInstance instance = new WXSDKInstance(context);
                    cached.instance = instance;
                    instance.setRenderContainer(weexRenderContainer);
                    instance.registerRenderListener(new IWXRenderListener() {
                        @Override
                        public void onViewCreated(WXSDKInstance instance, View view) {
                        }

                        @Override
                        public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                            // The entry is found through the container's tag, set by cacheView.
                            // Its size is always stored, but a relayout is requested only if the
                            // entry is still this resolver's current one.
                            CachedView tag = (CachedView) weexRenderContainer.getTag();
                            tag.width = width;
                            tag.height = height;
                            if (tag == cachedView) {
                                if (viewParams.width >= 0 && viewParams.height >= 0) {
                                    return;
                                }
                                if (node != null) {
                                    node.dirty();
                                    if (mRootViewResolver == null) {
                                        mRootViewResolver = findRootOrCellViewResolver();
                                    }
                                    mRootViewResolver.relayout();
                                }
                            }
                        }

                        @Override
                        public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

                        }

                        @Override
                        public void onException(WXSDKInstance instance, String errCode, String msg) {
                            // On a render error a web view loads the URL rebuilt from the src and
                            // attributes current at that moment. It replaces the render container
                            // in this container and becomes the entry's view, so later reuse
                            // returns the web view.
                            WVUCWebView jsWebView = WebViewResolver.getWVWebView(context);
                            HashMap<String, String> attr = getAttrs();
                            if (attr != null) {
                                String src = attr.get("src");
                                if (src != null) {
                                    jsWebView.loadUrl(buildRequestUrl(src));
                                    final CachedView tag = (CachedView) weexRenderContainer.getTag();
                                    jsWebView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                                        @Override
                                        public void onViewAttachedToWindow(View v) {
                                            tag.attached = true;
                                        }

                                        @Override
                                        public void onViewDetachedFromWindow(View v) {
                                            tag.attached = false;
                                        }
                                    });
                                    if (weexRenderContainer.getParent() != null) {
                                        ((FrameLayout) weexRenderContainer.getParent()).removeView(weexRenderContainer);
                                    }
                                    ((FrameLayout) view).addView(jsWebView);
                                    tag.view = jsWebView;
                                }
                            }
                        }
                    });

                    // The bundle source is tried in order: the offline package via ZipAppUtils,
                    // then a download. An empty download or a failed one falls back to renderByUrl
                    // with the request URL.
                    if (_bundleUrl != null) {
                        String cachedJSBundle = ZipAppUtils.getStreamByUrl(_bundleUrl);
                        if (!TextUtils.isEmpty(cachedJSBundle)) {
                            instance.render("LayoutManager", cachedJSBundle, options, _weexData, WXRenderStrategy.APPEND_ASYNC);
                        } else {
                            DownloaderManager.getInstance().download(_bundleUrl, new DownloaderManager.DownloadListener() {
                                @Override
                                public void onFinish(String res) {
                                    if (TextUtils.isEmpty(res)) {
                                        instance.renderByUrl("LayoutManager", key, options, _weexData, WXRenderStrategy.APPEND_ASYNC);
                                    } else {
                                        instance.render("LayoutManager", res, options, _weexData, WXRenderStrategy.APPEND_ASYNC);
                                    }
                                }

                                @Override
                                public void onFailed() {
                                    instance.renderByUrl("LayoutManager", key, options, _weexData, WXRenderStrategy.APPEND_ASYNC);
                                }
                            });
                        }
                    } else {
                        instance.renderByUrl("LayoutManager", key, options, _weexData, WXRenderStrategy.APPEND_ASYNC);
                    }

                    // The render container becomes the entry's view, and cacheView tags it with
                    // the entry that the render listener reads.
                    cached.view = weexRenderContainer;
                    cacheView(key, cached);
                }
            }
            // A view can have only one parent (Android throws IllegalStateException otherwise). So
            // a view taken from another resolver's container is detached before it becomes this
            // container's only child.
            if (((FrameLayout) view).getChildCount() > 0) {
                if (((FrameLayout) view).getChildAt(0) != cached.view) {
                    ((FrameLayout) view).removeAllViews();
                    if (cached.view.getParent() != null) {
                        ((ViewGroup) cached.view.getParent()).removeView(cached.view);
                    }
                    ((FrameLayout) view).addView(cached.view);
                }
            } else {
                if (cached.view.getParent() != null) {
                    ((ViewGroup) cached.view.getParent()).removeView(cached.view);
                }
                ((FrameLayout) view).addView(cached.view);
            }
            // Switching from one entry to another can change the size. On the first apply there is
            // no previous entry, and the render callback handles the relayout. Web-view entries
            // never record a size, so they are skipped.
            if (cachedView != cached && cachedView != null) {
                if (!(cached.view instanceof WVUCWebView)) {
                    if ((viewParams.width < 0 || viewParams.height < 0) && node != null) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                node.dirty();
                                if (mRootViewResolver == null) {
                                    mRootViewResolver = findRootOrCellViewResolver();
                                }
                                mRootViewResolver.relayout();
                            }
                        });
                    }
                }
            }
            // Assigned last, so the comparison above still sees the previous entry and later
            // render callbacks see this one.
            cachedView = cached;
        }

        @Override
        public int getWeexWidth() {
            // 0 until an entry exists and has rendered.
            return cachedView == null ? 0 : cachedView.width;
        }

        @Override
        public int getWeexHeight() {
            return cachedView == null ? 0 : cachedView.height;
        }
    }

    /**
     * Strategy contract: apply an attribute map, and report the last rendered size for measure().
     */
    interface WeexDataBindLogic {
        void applyAttrForWeexView(HashMap attr);

        int getWeexWidth();

        int getWeexHeight();
    }
}
