package com.daldafen.lite.module.ui;

import android.view.View;

import com.taobao.tao.util.SystemBarDecorator;

/**
 * 沉浸式状态栏下的布局适配
 */
public class SystemBarUtils {

    /**
     * Moves the view's content below the status bar by adding its height to the top padding.
     */
    public static void fitStatusBar(View view) {
        if (view == null) {
            return;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + SystemBarDecorator.getStatusBarHeight(view.getContext()),
            view.getPaddingRight(), view.getPaddingBottom());
    }
}
