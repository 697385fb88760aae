package com.daldafen.lite.module.biz.homepage.interceptors;

import android.support.v4.app.Fragment;

/**
 * Receives scroll deltas with the fragment that produced them, so one listener can serve several
 * fragments.
 */
public interface ContainerScrollListener {
    /**
     * Callback method to be invoked when the content has been scrolled.
     *
     * @param source      The fragment that was scrolled.
     * @param dx          The amount of horizontal scroll.
     * @param dy          The amount of vertical scroll.
     */
    void onScrolled(Fragment source, int dx, int dy);
}
