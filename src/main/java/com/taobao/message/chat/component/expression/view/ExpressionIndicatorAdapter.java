/*
 * PagerAdapter that only reports a page count, 1 until setCount changes it, and supplies no page
 * views of its own.
 */
package com.taobao.message.chat.component.expression.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;

public class ExpressionIndicatorAdapter extends PagerAdapter {
    private int mCount = 1;

    public void setCount(int mCount) {
        this.mCount = mCount;
    }

    @Override
    public int getCount() {
        return mCount;
    }


    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

}
