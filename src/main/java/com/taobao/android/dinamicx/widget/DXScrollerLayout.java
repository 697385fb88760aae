package com.taobao.android.dinamicx.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daldafen.lite.component.dinamicx.R;

/**
 * The scroller's shared pieces: the view tag under which its scroll listener is kept and the view
 * holder of its list items.
 */
public class DXScrollerLayout extends DXScrollLayoutBase {
    /** tag key of the scroll listener on the list view */
    public static final int s = R.id.dx_scroller_scroll_listener;

    @Override
    public DXWidgetNode build(Object tag) {
        return new DXScrollerLayout();
    }

    public static class ScrollerAdapter {
        public static class ItemViewHolder extends RecyclerView.ViewHolder {
            public DXWidgetNode itemWidgetNode;

            public ItemViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
