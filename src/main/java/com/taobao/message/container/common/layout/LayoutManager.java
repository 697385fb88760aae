package com.taobao.message.container.common.layout;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Places component views in their parents by style type ("flexbox", "absolute"...) through the
 * registered layout plug-ins; a view without a known style is simply added to the parent.
 */
public class LayoutManager {

    private final Map<String, MDCLayout> mLayouts = new ConcurrentHashMap<>();

    private static class SingletonHolder {
        private static final LayoutManager instance = new LayoutManager();
    }

    public static LayoutManager instance() {
        return SingletonHolder.instance;
    }

    public void registerLayoutPlugin(String styleType, MDCLayout layout) {
        if (!TextUtils.isEmpty(styleType) && layout != null) {
            mLayouts.put(styleType, layout);
        }
    }

    public void layout(ViewGroup parent, View view, String styleType, String style) {
        if (parent == null || view == null) {
            return;
        }
        MDCLayout layout = TextUtils.isEmpty(styleType) ? null : mLayouts.get(styleType);
        if (layout != null) {
            layout.addView(style, view, parent);
        } else if (view.getParent() == null) {
            parent.addView(view);
        }
    }
}
