/*
 * Returns false from both touch hooks, so the pager never intercepts a touch from its pages and
 * never handles one itself. setCurrentItem still changes pages.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose pages change only through code (tabs), never by swiping.
 */
public class NoGestureViewPager extends ViewPager {

    public NoGestureViewPager(Context context) {
        super(context);
    }

    public NoGestureViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves taps and scrolls to the child pages.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
