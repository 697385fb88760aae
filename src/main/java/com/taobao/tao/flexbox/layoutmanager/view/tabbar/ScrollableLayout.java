package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The view of a tab bar host: its parts (header, tab bar, pages) stacked top to bottom.
 */
public class ScrollableLayout extends LinearLayout {
    public ScrollableLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
