package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.view.View;
import android.widget.ScrollView;

import com.taobao.tao.flexbox.layoutmanager.widget.ObservableHorizontalScrollView;

/**
 * A scroller: its child node (the content) scrolls inside it, vertically, or sideways when the
 * "scroll-direction" attribute is "horizontal". Children of a sideways scroller report their
 * exposure a moment after they are laid out, unless the scroller leaves the window first.
 */
public class ScrollViewResolver extends ViewGroupResolver {
    private Runnable pendingExposure;

    @Keep
    public ScrollViewResolver(Context context) {
        super(context);
    }

    private boolean isHorizontal() {
        return cachedAttr != null && "horizontal".equals(cachedAttr.getString("scroll-direction"));
    }

    @Override
    public View onCreateView() {
        if (isHorizontal()) {
            ObservableHorizontalScrollView scrollView = new ObservableHorizontalScrollView(context, this);
            scrollView.setHorizontalScrollBarEnabled(false);
            return scrollView;
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        return scrollView;
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    @Override
    public boolean needAddYogaNodeChild() {
        return true;
    }

    @Override
    public void trackExposureEvent() {
        if (view == null || !isHorizontal()) {
            super.trackExposureEvent();
            return;
        }
        cleanPendingExposureEvent();
        pendingExposure = new Runnable() {
            @Override
            public void run() {
                pendingExposure = null;
                ScrollViewResolver.super.trackExposureEvent();
            }
        };
        view.postDelayed(pendingExposure, 500);
    }

    public void cleanPendingExposureEvent() {
        if (pendingExposure != null && view != null) {
            view.removeCallbacks(pendingExposure);
        }
        pendingExposure = null;
    }
}
