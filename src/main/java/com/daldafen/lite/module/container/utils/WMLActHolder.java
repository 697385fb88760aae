/*
 * Eagerly created process-wide holder for one Activity reference, which callers set and clear.
 * getActivity returns null before any setActivity call and after clearActivity.
 */
package com.daldafen.lite.module.container.utils;

import android.app.Activity;

public class WMLActHolder {

    private static final WMLActHolder instance = new WMLActHolder();

    private Activity activity;

    private WMLActHolder() {}

    public static WMLActHolder getInstance() {
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void clearActivity() {
        activity = null;
    }
}
