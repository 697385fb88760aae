/*
 * Adapts an engine embed view to the UC webview embed-view interface: getView returns the view
 * given at construction, and getSnapShot delegates to the wrapped embed view's getSnapshot.
 */
package com.alibaba.triver.triver_render.view;

import android.graphics.Bitmap;
import android.view.View;

import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;

public class UCEmbedViewWrapper implements IEmbedView {
    private View mRealView;
    private com.alibaba.ariver.engine.api.embedview.IEmbedView mIEmbedView;
    private EmbedViewConfig mConfig;

    public UCEmbedViewWrapper(View view, com.alibaba.ariver.engine.api.embedview.IEmbedView iEmbedView, EmbedViewConfig config) {
        mRealView = view;
        mIEmbedView = iEmbedView;
        mConfig = config;
    }

    @Override
    public Bitmap getSnapShot() {
        return mIEmbedView.getSnapshot();
    }

    @Override
    public View getView() {
        return mRealView;
    }
}
