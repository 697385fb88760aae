package com.taobao.windmill.bundle.container.widget.navbar;

import android.content.Context;
import android.view.View;

import com.taobao.windmill.bundle.container.frame.INavBarFrame;

/**
 * One item of the mini app's navigation bar: its view, its reaction to the bar's text style, and
 * the page lifecycle. location is the bar area it sits in (left, right, center, bottom).
 */
public abstract class Action {
    public int location;
    protected INavBarFrame mNavBarFrame;

    public abstract View getView(Context context);

    public void setStyle(String style) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /** Whether the bar's text style is the dark one (dark text on a light bar). */
    protected boolean isDark(String style) {
        return "dark".equals(style);
    }
}
