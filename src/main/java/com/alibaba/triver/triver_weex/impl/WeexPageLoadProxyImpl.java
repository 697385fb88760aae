/*
 * Picks the title bar, how it is attached to a page, and its default height for embed-view apps,
 * and hands every other app to the parent page-load proxy. getTitleBar and attachPage both branch
 * on isEmbedView, so an embed-view app gets an EmbedViewTitleBar that is attached to the page
 * directly rather than through the parent's logic.
 */
package com.alibaba.triver.triver_weex.impl;

import android.content.Context;
import android.util.TypedValue;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.widget.ITitleBar;
import com.alibaba.triver.kit.impl.PageLoadProxyImpl;

public class WeexPageLoadProxyImpl extends PageLoadProxyImpl {
    @Override
    public ITitleBar getTitleBar(Context context, TinyApp tinyApp) {
        if (tinyApp.isEmbedView()) {
            EmbedViewTitleBar titleBar = new EmbedViewTitleBar(context, tinyApp);
            if (titleBar != null) {
                return titleBar;
            }
        }
        return super.getTitleBar(context, tinyApp);
    }

    @Override
    public ITitleBar attachPage(ITitleBar titleBar, Page page) {
        // Embed-view pages skip the parent's attach step, and the same title bar instance that was
        // passed in is returned.
        if (page.getApp().isEmbedView()) {
            titleBar.attachPage(page);
            return titleBar;
        }
        return super.attachPage(titleBar, page);
    }

    @Override
    public int getDefaultTitleBarHeight(Context context, TinyApp app) {

        // Only embed-view apps get the theme-based height; a null app falls through to the parent.
        if (app != null && app.isEmbedView()) {
            TypedValue typedValue = new TypedValue();
            //从主题中获取 actionBarSize，如果获取不到或应用为 TB，取默认值：@dimen/triver_action_bar_height
            boolean resolve = context.getTheme().resolveAttribute(com.alibaba.triver.triver_weex.R.attr.actionBarSize, typedValue, true);
            if (!resolve || "TB".endsWith(RVProxy.get(IEnvProxy.class).getEnvValue("appName"))) {
                return context.getResources().getDimensionPixelSize(com.alibaba.triver.kit.R.dimen.triver_action_bar_height);
            }
            // Converts the theme's packed dimension value into pixels for the current display; for
            // example, a 56dp attribute at density 2.0 gives 112 px.
            return TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
        }

        return super.getDefaultTitleBarHeight(context, app);
    }
}
