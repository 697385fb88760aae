package com.alibaba.aliweex.adapter;

import android.content.Context;

/**
 * Opens the urls that weex pages ask to open (set by the app).
 */
public interface IEventModuleAdapter {
    void openURL(Context context, String url);
}
