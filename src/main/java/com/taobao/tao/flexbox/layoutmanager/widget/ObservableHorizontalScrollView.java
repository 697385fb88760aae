/*
 * A horizontal scroll view that reports every scroll change to one optional listener. When it is
 * built with a ScrollViewResolver, detaching it from its window tells that resolver to clear
 * pending exposure events. The listener is called only after the superclass has handled the
 * change. The two constructors that take attrs leave the resolver null, so for those views
 * detaching does nothing extra.
 */
package com.taobao.tao.flexbox.layoutmanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.taobao.tao.flexbox.layoutmanager.resolver.ScrollViewResolver;

/**
 * 滑动监听
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {

    /**
     * Only one listener is kept: setting a new one replaces the old, and null stops callbacks.
     */
    private ScrollChangedListener mScrollChangedListener = null;
    private ScrollViewResolver mResolver;

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This is the only constructor that sets the resolver.
     */
    public ObservableHorizontalScrollView(Context context, ScrollViewResolver resolver) {
        super(context);
        this.mResolver = resolver;
    }

    public void setOnScrollChangedListener(ScrollChangedListener scrollChangedListener) {
        mScrollChangedListener = scrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int horizontalScrollX, int verticalScrollY, int oldHorizontalScrollX, int oldVerticalScrollY) {
        super.onScrollChanged(horizontalScrollX, verticalScrollY, oldHorizontalScrollX, oldVerticalScrollY);
        if(mScrollChangedListener != null) {
            mScrollChangedListener.onScrollChanged(this, horizontalScrollX, verticalScrollY, oldHorizontalScrollX, oldVerticalScrollY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mResolver != null) {
            // Runs after the superclass has handled the detach.
            mResolver.cleanPendingExposureEvent();
        }
    }

    /**
     * Receives the view itself along with the new and old scroll offsets, passed on unchanged from
     * onScrollChanged.
     */
    public interface ScrollChangedListener {
        void onScrollChanged(ObservableHorizontalScrollView scrollView, int horizontalScrollX, int verticalScrollY, int oldHorizontalScrollX, int oldVerticalScrollY);
    }

}
