package com.taobao.tao.flexbox.layoutmanager.actionservice.core;

import android.app.Application;

import com.taobao.tao.flexbox.layoutmanager.LayoutManager;

/**
 * The application the action service runs in (the one the layout engine was started with).
 */
public class Globals {
    public static Application getApplication() {
        return (Application) LayoutManager.appContext;
    }
}
