/*
 * Adds nothing to TBSwipeRefreshLayout. Its two constructors allow creation in code and inflation
 * from layout XML with attributes.
 */
package com.daldafen.lite.module.biz.homepage.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;

/**
 * Pull-to-refresh frame of one homepage body page.
 */
public class BodyPageRefreshLayout extends TBSwipeRefreshLayout {

    public BodyPageRefreshLayout(Context context) {
        super(context);
    }

    public BodyPageRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
