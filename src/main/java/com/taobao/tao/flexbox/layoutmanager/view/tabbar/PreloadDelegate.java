/*
 * Preloads a TNode page before it is shown. Each constructor splits the page URL's query into
 * plain parameters and an embedded "tnode" URL, whose own parameters set render options. start()
 * then looks up stored init data and calls render(), which builds a render context and passes it
 * to an engine. Because render() is private, start() is the only way in. The result reaches the
 * caller only through PreloadCallback, as either a rendered node or an error.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IStorage;
import com.taobao.tao.flexbox.layoutmanager.core.TNode;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.tao.flexbox.layoutmanager.log.TNodeLog;
import com.taobao.tao.flexbox.layoutmanager.module.AppModule;
import com.taobao.tao.flexbox.layoutmanager.pagecache.EngineCache;
import com.taobao.tao.flexbox.layoutmanager.util.TNodeStorage;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PreloadDelegate {

    private String entry;
    private String pageType;
    private boolean local;

    protected Context context;
    protected TNodeEngine engine;
    protected String url;
    protected String renderUrl;
    protected HashMap query;
    private String localPath;
    protected PreloadCallback callback;
    protected TNode node;
    protected JSONObject initData;
    private JSONObject params = new JSONObject();
    private HashMap extras;

    private boolean hideNav = false;
    private String policy = "default";
    private boolean pageTrack = true;
    private boolean reserved = false;

    /**
     * The engine may be null, in which case render() decides whether to create one. Entries in
     * extraQuery are added after URL parsing, so they replace URL parameters with the same name. A
     * non-empty initDataKey is written into extras after parsing, so it wins over any
     * "initDataKey" given inside the tnode URL.
     */
    public PreloadDelegate(Context context, TNodeEngine engine, String url, String localPath, String initDataKey, Map extraQuery, PreloadCallback preloadCallback) {
        this.context = context;
        this.engine = engine;
        this.callback = preloadCallback;
        this.url = url;
        // renderUrl starts as the full URL; parseUrlQuery replaces it when a "tnode" parameter is
        // present.
        this.renderUrl = url;
        this.localPath = localPath;

        Uri uri = Uri.parse(url);
        query = parseUrlQuery(uri);

        if (extraQuery != null) {
            for (String key : (Set<String>) extraQuery.keySet()) {
                query.put(key, extraQuery.get(key));
            }
        }

        params.put("url", url);
        params.put("query", query);
        params.put("preload", true);
        if (!TextUtils.isEmpty(initDataKey)) {
            if (extras == null) {
                extras = new HashMap<>();
            }
            extras.put("initDataKey", initDataKey);
        }
    }

    /**
     * No engine is passed in here, so render() must create or find one. The local flag also lets
     * render() run even when no stored init data is found.
     */
    public PreloadDelegate(Context context, String url, boolean local, PreloadCallback callback) {
        this.context = context;
        this.callback = callback;
        this.url = url;
        this.local = local;
        this.renderUrl = url;

        Uri uri = Uri.parse(url);
        query = parseUrlQuery(uri);

        params.put("url", url);
        params.put("query", query);
        params.put("preload", true);
    }

    public void start() {
        String dataKey = null;
        if (extras != null && extras.get("initDataKey") != null) {
            dataKey = extras.get("initDataKey").toString();
        }
        // With no explicit key, the key comes from the original url, not from renderUrl.
        if (TextUtils.isEmpty(dataKey)) {
            dataKey = AppModule.generateUrlKey(url);
        }
        // If no key can be made, rendering starts at once without init data.
        if (!TextUtils.isEmpty(dataKey)) {
            TNodeStorage.get(dataKey, new IStorage.OnGetListener() {
                @Override
                public void onGet(Object initDataString) {
                    JSONObject initData = null;
                    if (initDataString instanceof JSONObject) {
                        initData = (JSONObject) initDataString;
                    } else if (initDataString instanceof String) {
                        try {
                            initData = JSON.parseObject((String) initDataString);
                        } catch (Exception e) {
                            // A parse failure leaves initData null, which counts as missing data
                            // below.
                            TNodeLog.error("initData is invalid json" + initDataString);
                        }
                    }
                    // Data that is missing, unparseable or an empty object skips rendering, and no
                    // callback fires. The exception is local mode, which renders anyway with
                    // whatever initData holds.
                    if ((initData != null && initData.size() > 0) || local) {
                        PreloadDelegate.this.initData = initData;
                        render();
                    }
                }
            });
        } else {
            render();
        }
    }

    private void render() {
        TNodeEngine.TNodeRenderContext.Builder builder = new TNodeEngine.TNodeRenderContext.Builder(context);
        builder.setUrl(renderUrl);
        if (!TextUtils.isEmpty(localPath)) {
            builder.setLocalPath(localPath);
        }
        builder.setParams(params);
        builder.setInitData((Map) initData);
        builder.setEntry(entry);
        builder.setLocal(local);

        // Local pages always get an engine, created here if none was given. Remote pages create
        // and cache a new engine only when EngineCache.needCreateEngine(url) allows it. Otherwise,
        // with no engine passed in, the preload ends in onPreloadError.
        if (local) {
            if (engine == null) {
                engine = new TNodeEngine();
            }
        } else {
            if (engine == null && EngineCache.needCreateEngine(url)) {
                engine = new TNodeEngine();
                EngineCache.put(url, engine);
            }
            if (engine == null) {
                if (callback != null) {
                    callback.onPreloadError();
                }
                return;
            }
        }
        TNodeEngine.TNodeRenderContext renderContext = builder.build();
        engine.render(renderContext, new TNodeEngine.RenderCallback() {

            @Override
            public void onRenderComplete(TNode node) {
                // The node is stored even when it is null, replacing any earlier result.
                PreloadDelegate.this.node = node;
                if (callback != null) {
                    if (node == null) {
                        callback.onPreloadError();
                    } else {
                        callback.onPreloadCompleted(node);
                    }
                }
            }
        });
    }

    /**
     * TNode自定义的参数处理
     */
    private HashMap parseUrlQuery(Uri uri) {
        // Returns only the parameters other than "tnode". The "tnode" value is handled through
        // side effects on renderUrl, extras and the option fields.
        HashMap queryMap = new HashMap();
        Set<String> queryNames = uri.getQueryParameterNames();
        for (String name : queryNames) {
            if ("tnode".equals(name)) {
                // Example: a tnode value "pages/home?hideNav=true&entry=main" sets renderUrl to
                // "pages/home", hideNav to true and entry to "main". Both pairs go into extras,
                // and none of them go into the returned map.
                renderUrl = uri.getQueryParameter(name);
                if (!TextUtils.isEmpty(renderUrl)) {
                    Uri tnodeUri = Uri.parse(renderUrl);
                    int sp = renderUrl.indexOf("?");
                    // The check is sp > 0, so a value that starts with "?" is kept whole.
                    if (sp > 0) {
                        renderUrl = renderUrl.substring(0, sp);// 去掉现有参数
                    }
                    Set<String> names = tnodeUri.getQueryParameterNames();
                    for (String key : names) {
                        if (extras == null) {
                            extras = new HashMap();
                        }
                        String value = tnodeUri.getQueryParameter(key);
                        if ("hideNav".equals(key)) {
                            hideNav = value.equalsIgnoreCase("true");
                        } else if ("type".equals(key)) {
                            pageType = value;
                        } else if ("localPath".equals(key)) {
                            localPath = value;
                        } else if ("pageTrack".equals(key)) {
                            pageTrack = Util.parseBoolean(value, true);
                        } else if ("policy".equals(key)) {
                            policy = value;
                        } else if ("entry".equals(key)) {
                            entry = value;
                        }
                        // Every tnode parameter is also kept in extras, whether recognised above
                        // or not.
                        extras.put(key, value);
                    }
                }
            } else {
                queryMap.put(name, uri.getQueryParameter(name));
            }
        }
        return queryMap;
    }

    /**
     * Exactly one method is called per render() that reaches the engine or fails to get one.
     * Neither method is called when start() skips rendering.
     */
    public interface PreloadCallback {
        void onPreloadCompleted(TNode node);

        void onPreloadError();
    }
}
