/*
 * An AbsoluteLayout whose measured size wraps its children. Each visible child's x or y plus its
 * measured size extends the bounds, padding is then added, and the result is resolved against the
 * parent's measure specs.
 */
package com.daldafen.lite.component.synpic.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsoluteLayout;

public class TemplateAbsoluteLayout extends AbsoluteLayout {
    public TemplateAbsoluteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateAbsoluteLayout(Context context) {
        super(context);
    }


    public TemplateAbsoluteLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        int count = getChildCount();
        // Children are measured first so that the measured widths and heights read in the loop are
        // current.
        measureChildren(widthMeasureSpec,heightMeasureSpec);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // GONE children take no space, while INVISIBLE ones still widen the bounds.
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams)child.getLayoutParams();
                int maxRight = lp.x+child.getMeasuredWidth();
                int maxBottom = lp.y+child.getMeasuredHeight();
                maxWidth = Math.max(maxWidth, maxRight);
                maxHeight = Math.max(maxHeight, maxBottom);
                // Also keeps the child's bottom from the previous layout pass, so the height never
                // drops below where a child already ends. For example, lp.y 100 with a measured
                // height of 50 gives 150, but a current bottom of 200 makes it 200.
                maxHeight = Math.max(maxHeight, child.getBottom());
            }
        }

        maxWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();
        // Width and height are each raised to their suggested minimum before being resolved
        // against the specs.
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSizeAndState(Math.max(maxWidth,
                getSuggestedMinimumWidth()),widthMeasureSpec, 0),
                resolveSizeAndState(maxHeight, heightMeasureSpec, 0));
        // grow an already laid-out view so its content is not clipped
        if(getBottom() != 0) {
            setBottom(Math.max(getBottom(), maxHeight + getTop()));
        }
    }
}
