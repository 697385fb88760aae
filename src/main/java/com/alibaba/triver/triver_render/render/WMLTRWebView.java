package com.alibaba.triver.triver_render.render;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.view.View;

/**
 * The web view that renders a Triver page.
 */
public class WMLTRWebView extends WVUCWebView {

    public WMLTRWebView(Context context) {
        super(context);
    }

    /** The view that shows the page's content and scrolls. */
    public View getCoreView() {
        return this;
    }
}
