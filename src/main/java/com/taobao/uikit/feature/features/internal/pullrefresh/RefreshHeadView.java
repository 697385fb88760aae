package com.taobao.uikit.feature.features.internal.pullrefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

/**
 * The refreshing indicator of a pull-to-refresh header: its colour is the spinner's.
 */
public class RefreshHeadView extends View {

    private final SwipeRefreshLayout spinnerOwner;

    public RefreshHeadView(Context context, SwipeRefreshLayout spinnerOwner) {
        super(context);
        this.spinnerOwner = spinnerOwner;
    }

    public void setRefreshViewColor(int color) {
        spinnerOwner.setColorSchemeColors(color);
    }
}
