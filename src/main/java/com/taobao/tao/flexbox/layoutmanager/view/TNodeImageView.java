package com.taobao.tao.flexbox.layoutmanager.view;

import android.content.Context;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * The engine's url image view: while its list scrolls (state not 0) it defers loading and loads
 * the last url set once the list is idle.
 */
public class TNodeImageView extends TUrlImageView {
    private int scrollState;
    private String pendingUrl;
    private boolean hasPendingUrl;

    public TNodeImageView(Context context) {
        super(context);
    }

    @Override
    public void setImageUrl(String url) {
        if (scrollState != 0) {
            pendingUrl = url;
            hasPendingUrl = true;
            return;
        }
        pendingUrl = null;
        hasPendingUrl = false;
        super.setImageUrl(url);
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
        if (scrollState == 0 && hasPendingUrl) {
            setImageUrl(pendingUrl);
        }
    }
}
