/*
 * A HorizontalScrollView that reports each scroll change to one optional listener, because the
 * platform view offers no public way to set such a listener.
 */
package com.taobao.taopai.business.module.music;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可以监听的 HorizontalScrollView,Android SDK 中的 HorizontalScrollView 不支持设置 ScrollViewListener
 */

public class TPMusicHorizontalScrollView extends HorizontalScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(TPMusicHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
    }


    /**
     * Only one listener is held. Setting a new one replaces the old one, and null turns
     * notification off.
     */
    private ScrollViewListener scrollViewListener = null;

    public TPMusicHorizontalScrollView(Context context) {
        super(context);
    }

    public TPMusicHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TPMusicHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public TPMusicHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The platform handles the scroll first. The listener then gets the new and old offsets
        // along with this view.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * 设置滚动接口
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }
}
