package com.taobao.uikit.feature.features.internal.pullrefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

/**
 * The refreshing indicator of a pull-to-refresh header: its colour is the spinner's. A header made
 * before its layout keeps the colour until the layout takes it.
 */
public class RefreshHeadView extends View {

    private SwipeRefreshLayout spinnerOwner;
    private Integer color;

    public RefreshHeadView(Context context, SwipeRefreshLayout spinnerOwner) {
        super(context);
        this.spinnerOwner = spinnerOwner;
    }

    public void setRefreshViewColor(int color) {
        this.color = color;
        if (spinnerOwner != null) {
            spinnerOwner.setColorSchemeColors(color);
        }
    }

    /**
     * The layout whose spinner this indicator colours from now on.
     */
    public void setSpinnerOwner(SwipeRefreshLayout owner) {
        spinnerOwner = owner;
        if (owner != null && color != null) {
            owner.setColorSchemeColors(color);
        }
    }
}
