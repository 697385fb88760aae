/*
 * ViewGroup that hosts a single header child. It measures the child with unbounded height and
 * places it so that the child's bottom lines up with this view's bottom; a child taller than the
 * view therefore extends above its top edge. Only the first child is measured and laid out, and
 * any others are ignored. The nested LayoutParams ensure that children carry margins, which both
 * measuring and layout depend on.
 */
package com.taobao.taopai.business.daldafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class RefreshHeaderLayout extends ViewGroup {
    public RefreshHeaderLayout(Context context) {
        this(context, null);
    }

    public RefreshHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Despite its name, width is the parent height spec passed to the child: UNSPECIFIED lets
        // the child take its full natural height. The superclass then sizes this view from the
        // specs alone, not from the child.
        if (getChildCount() > 0) {
            int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measureChildWithMargins(getChildAt(0), widthMeasureSpec, 0, width, 0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void layoutChildren() {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();
        if (getChildCount() > 0) {
            final int left = paddingLeft;
            final View child = getChildAt(0);
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) child
                    .getLayoutParams();
            // Horizontal placement uses only the left padding and left margin; the right side is
            // not considered.
            int lt = left + layoutParams.leftMargin;
            // 子视图底部与本布局底部对齐
            int tp = paddingTop + layoutParams.topMargin
                    - (childHeight - height);
            child.layout(lt, tp,
                    lt + childWidth, tp + childHeight);
        }
    }

    /**
     * The bounds arguments are ignored; the position comes entirely from the measured sizes.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    /**
     * These overrides hand every child a MarginLayoutParams subclass, which
     * measureChildWithMargins and the cast in layoutChildren both require.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
