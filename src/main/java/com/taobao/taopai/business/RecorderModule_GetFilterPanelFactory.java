/*
 * Dagger factory that looks up the filter pane (R.id.pane_filter) inside the content view its
 * provider returns, doing the lookup again on each get().
 */
package com.taobao.taopai.business;

import android.view.View;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Provides the filter panel of the recording page's content view.
 */
public final class RecorderModule_GetFilterPanelFactory implements Factory<View> {
    private final Provider<View> contentViewProvider;

    public RecorderModule_GetFilterPanelFactory(Provider<View> contentViewProvider) {
        this.contentViewProvider = contentViewProvider;
    }

    public static RecorderModule_GetFilterPanelFactory create(Provider<View> contentViewProvider) {
        return new RecorderModule_GetFilterPanelFactory(contentViewProvider);
    }

    @Override
    public View get() {
        // findViewById returns null when the content view has no pane_filter descendant, and that
        // null is what this factory then provides.
        return contentViewProvider.get().findViewById(R.id.pane_filter);
    }
}
