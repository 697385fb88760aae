/*
 * Grid that, unless scrolling is enabled, measures itself with an effectively unbounded height, so
 * it reports the full height of all rows, for example when placed inside a scrolling parent.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 不可滚动时在onMeasure中将高度按wrapContent测量，展开全部内容
 */
public class GridViewInScroll extends GridView {

    /**
     * Off by default, so the grid expands to fit its content.
     */
    private boolean mEnableScroll = false;

    public GridViewInScroll(Context context) {
        super(context);
    }

    public GridViewInScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewInScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void enableScroll(boolean enableScroll) {
        this.mEnableScroll = enableScroll;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(!mEnableScroll) {
            // Shifted right by 2 because a MeasureSpec keeps its mode in the top two bits, leaving
            // 30 bits for the size.
            int heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    View.MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, heightSpec);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
