/*
 * Exposes one preview page tracker under three field names and its page lifecycle under three
 * method pairs. Every appear method forwards to onActivityResume with the activity and params, and
 * every disappear method forwards to onActivityPause.
 */
package com.taobao.taopai.business.ut;

import android.app.Activity;

import com.taobao.taopai.business.common.model.TaopaiParams;

/**
 * Shared tracker for the video preview page; its screens report under several names.
 */
public class PreviewPageTracker extends ActivityTracker {

    public static final PreviewPageTracker INSTANCE = new PreviewPageTracker();

    public static final PreviewPageTracker instance = INSTANCE;

    public static final PreviewPageTracker tracker = INSTANCE;

    public PreviewPageTracker() {
        super("Page_VideoPreview", "a211fk.12544026");
    }

    /**
     * The three pairs are interchangeable: each one reaches the same two inherited calls.
     */
    public void onPageAppear(Activity activity, TaopaiParams params) {
        onActivityResume(activity, params);
    }

    public void onPageDisappear(Activity activity) {
        onActivityPause(activity);
    }

    public void trackPageAppear(Activity activity, TaopaiParams params) {
        onActivityResume(activity, params);
    }

    public void trackPageDisappear(Activity activity) {
        onActivityPause(activity);
    }

    public void resume(Activity activity, TaopaiParams params) {
        onActivityResume(activity, params);
    }

    public void pause(Activity activity) {
        onActivityPause(activity);
    }
}
