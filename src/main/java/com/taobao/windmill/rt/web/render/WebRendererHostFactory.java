/*
 * Factory contract that produces a WMLWebView renderer host for a given Android Context.
 */
package com.taobao.windmill.rt.web.render;

import android.content.Context;

public interface WebRendererHostFactory {

    WMLWebView createWebRendererHost(Context context);
}
