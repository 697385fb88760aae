/*
 * Expands a template node into the resolver tree of another layout referenced by its "src"
 * attribute. The referenced layout manager is reused from the outer manager when present,
 * otherwise created from the url, and inherits the outer event handlers when it has none. The
 * built resolver becomes a root view carrying the child layout's data, and the node's bind
 * attributes are passed to it either as a repeat binding or as outer attributes.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;

/**
 * Acts only as a factory for another layout's resolver; it has no layout node, view or drawable of
 * its own.
 */
@Keep
public class TemplateResolver extends BaseViewResolver {
    LayoutManager outLayoutManager;
    JSONObject jsonObject;
    JSONObject options;

    @Keep
    public TemplateResolver(Context context) {
        super(context);
    }

    @Override
    public boolean needNode() {
        return false;
    }

    @Override
    public View onCreateView() {
        return null;
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    /**
     * Keeps the arguments in fields, which getInternalViewResolver reads, so it must be called
     * before that method.
     */
    public BaseViewResolver getViewResolver(LayoutManager outLayoutManager, JSONObject jsonObject, boolean isListCell, JSONObject options) throws Exception {
        this.outLayoutManager = outLayoutManager;
        this.jsonObject = jsonObject;
        this.options = options;
        return getInternalViewResolver(false);
    }

    /**
     * Returns null when no manager can be found or created for the url, or when the manager builds
     * no resolver.
     */
    BaseViewResolver getInternalViewResolver(boolean preload) throws Exception {
        String url = jsonObject.getJSONObject("attrs").getString("src");
        LayoutManager layoutManager = outLayoutManager.getManager(url);
        layoutManager = layoutManager == null ? LayoutManager.createFromUrl(url) : layoutManager;
        if (layoutManager == null) {
            return null;
        }
        // Outer handlers are copied only when the child manager has none, so handlers it already
        // has are never merged with the outer ones.
        if (layoutManager.getHandlers() == null && outLayoutManager.getHandlers() != null) {
            for(Object handler : outLayoutManager.getHandlers()) {
                layoutManager.addEventHandler(handler);
            }
        }
        BaseViewResolver resolver = layoutManager.createResolver(context, layoutManager.getNodeConfig(), preload, false, options);
        if (resolver == null) {
            return null;
        }
        resolver.setLayoutManager(layoutManager);
        // Marks the built resolver as the root of its own layout and gives it that layout's data
        // as defaults.
        resolver.isRootView = true;
        resolver.defaultValue = layoutManager.getData();

        resolver.setUid(uid);
        JSONObject bindAttr = jsonObject.getJSONObject("bindattrs");
        if (bindAttr != null) {
            // Works on a copy, so removing keys leaves the node's own bind attributes unchanged;
            // src and type are dropped because they describe the template itself.
            JSONObject attr = new JSONObject();
            attr.putAll(bindAttr);
            attr.remove("src");
            attr.remove("type");
            if (attr.isEmpty() == false) {
                // A repeat attribute means the whole set is handed over as a binding; otherwise
                // the attributes are passed on, and if, link and databinding are removed before
                // the outer attributes are updated.
                if (attr.get("repeat") != null) {
                    resolver.setBindAttr(attr);
                } else {
                    resolver.passOuterAttr(attr);
                    attr.remove("if");
                    attr.remove("link");
                    attr.remove("databinding");
                    resolver.updateOuterAttr(attr);
                }
            }
        }
        return resolver;
    }
}
