/*
 * A ViewPager whose swipe paging can be turned off. While mDisableScroll is set, both touch
 * handlers return false, so the pager neither intercepts nor consumes touches and its children
 * still receive them; setCurrentItem still changes pages.
 */
package com.taobao.message.ui.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TabViewPager extends ViewPager {

    public boolean mDisableScroll;

    public TabViewPager(Context context) {
        super(context);
    }

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mDisableScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDisableScroll) {
            return false;
        }
        return super.onTouchEvent(event);
    }



    public void setDisableScroll(boolean disableScroll) {
        this.mDisableScroll = disableScroll;
    }
}
