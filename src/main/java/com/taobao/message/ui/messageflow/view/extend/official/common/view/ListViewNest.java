/*
 * ListView that measures itself to the full height of all its rows instead of scrolling, for use
 * inside another scrolling container.
 */
package com.taobao.message.ui.messageflow.view.extend.official.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 *嵌套ListView 显示控件
 */
public class ListViewNest extends ListView {


    public ListViewNest(Context context) {
        super(context);
    }

    public ListViewNest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewNest(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge size makes ListView measure and sum every row; the shift by
        // 2 keeps the size out of the top two bits, which a MeasureSpec uses for the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
