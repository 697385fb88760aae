package com.alibaba.triver.kit.api.proxy;

import android.content.Context;

import com.alibaba.triver.kit.api.TinyApp;

/**
 * The app's part in loading a mini-app's page: the height of its title bar.
 */
public interface IPageLoadProxy {

    int getDefaultTitleBarHeight(Context context, TinyApp app);
}
