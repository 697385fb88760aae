package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.tao.flexbox.layoutmanager.databinding.DataBinding;
import com.taobao.tao.flexbox.layoutmanager.resolver.BaseViewResolver;

import java.util.Map;

/**
 * Shows a page of the older TNode engine in a screen or a tab. The page url's "tnode" parameter
 * (else the url itself) names the layout: a file or asset path, or a web url the fetcher adapter
 * loads. The page parameters (the url's query, then the ones given) are the page's data and
 * options. Once the layout is read the holder is told (onConfigUpdated) and sets the height; the
 * tree is then built and bound off the main thread and rendered on it, and the holder gets the
 * root view (null when the page cannot be loaded) and the data.
 */
public class BaseContainerDelegate implements LayoutManager.LayoutCallback {
    public interface UpdateCallback {
        void onConfigUpdated(boolean isCache);

        void onLayoutCompleted(View rootView);

        void onDataUpdated(JSONObject data);
    }

    protected final Context context;
    protected final Uri uri;
    protected final JSONObject options = new JSONObject();
    protected final UpdateCallback callback;
    protected LayoutManager layoutManager;
    protected BaseViewResolver rootViewResolver;
    protected int height;

    public BaseContainerDelegate(Context context, Uri uri, Map params, UpdateCallback callback) {
        this.context = context;
        this.uri = uri;
        this.callback = callback;
        if (uri != null && uri.isHierarchical()) {
            for (String key : uri.getQueryParameterNames()) {
                options.put(key, uri.getQueryParameter(key));
            }
        }
        if (params != null) {
            for (Object o : params.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                options.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        // The holder keeps the delegate only once it is made, so loading starts after that.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
    }

    private void load() {
        String layoutUrl = uri == null ? null : uri.isHierarchical() && uri.getQueryParameter("tnode") != null
                ? uri.getQueryParameter("tnode") : uri.toString();
        layoutManager = layoutUrl == null ? null : LayoutManager.createFromUrl(layoutUrl);
        if (layoutManager == null) {
            callback.onLayoutCompleted(null);
            return;
        }
        callback.onConfigUpdated(false);
        JSONObject data = new JSONObject();
        data.putAll(options);
        layoutManager.layoutAsync(context, data, height, options, this);
    }

    @Override
    public void onLayoutComplete(ViewResolver viewResolver) {
        rootViewResolver = (BaseViewResolver) viewResolver;
        callback.onLayoutCompleted(rootViewResolver != null ? rootViewResolver.getView() : null);
        if (rootViewResolver != null) {
            callback.onDataUpdated(rootViewResolver.getData());
        }
    }

    public BaseViewResolver getRootViewResolver() {
        return rootViewResolver;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Lays the page out again in the height set last.
     */
    public void applyLayout() {
        if (rootViewResolver != null && height > 0) {
            rootViewResolver.setNodeHeight(height);
            rootViewResolver.relayout();
        }
    }

    public void setContainerHeight(int height) {
        setHeight(height);
    }

    public void onContainerHeightChanged() {
        applyLayout();
    }

    /**
     * Whether the page config ("config.animation" of the layout's data) lets the action bar
     * animate over the content.
     */
    public boolean isAnimationEnabled() {
        JSONObject data = layoutManager != null ? layoutManager.getData() : null;
        return data != null && Util.toBoolean(DataBinding.getValue(data, "config.animation"), false);
    }
}
