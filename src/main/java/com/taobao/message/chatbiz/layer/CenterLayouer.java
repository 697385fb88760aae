/*
 * A FrameLayout that places up to three children in one row as left, center and right items, each
 * centered vertically. Measuring measures the children, logs and ignores any error, then runs
 * FrameLayout's normal measure. onLayout takes children 0, 1 and 2 as left, center and right and
 * pins the side items to the edges with their margins. It then centers the middle view in the
 * space left after reserving the wider side's width on both edges, and narrows it to that space if
 * it does not fit.
 */
package com.taobao.message.chatbiz.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.message.kit.util.MessageLog;

public class CenterLayouer extends FrameLayout{
    private String TAG = "CenterLayouer";

    private View mLeftView;
    private View mCenterView;
    private View mRightView;

    public CenterLayouer(Context context) {
        super(context);
        init(context);
    }

    public CenterLayouer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CenterLayouer(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try{
            // Errors from child measurement are caught so that super.onMeasure still sets this
            // view's size.
            measureChildren(widthMeasureSpec, heightMeasureSpec);
        }catch (Throwable e){
            MessageLog.e(TAG,"e:" + e.toString());
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children present in these slots replace views given through the setters; with fewer
        // children, the missing slots keep their earlier value.
        if(getChildAt(0) != null){
            mLeftView = getChildAt(0);
        }

        if(getChildAt(1) != null){
            mCenterView = getChildAt(1);
        }

        if(getChildAt(2) != null){
            mRightView = getChildAt(2);
        }

        int leftWidth = 0;
        if (mLeftView != null) {
            leftWidth = mLeftView.getMeasuredWidth();
            int leftMargin = 0;
            int rightMargin = 0;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mLeftView.getLayoutParams();
            if(lp instanceof MarginLayoutParams){
                MarginLayoutParams mlp = (MarginLayoutParams)lp;
                leftMargin = mlp.leftMargin;
                rightMargin = mlp.rightMargin;
                // The reserved width includes the margins: a 100 px view with margins 10 and 20
                // reserves 130 px and is laid out from 10 to 110.
                leftWidth += mlp.leftMargin + mlp.rightMargin;
            }

            // Centers vertically within this view's height: a 40 px child in 120 px gets top 40.
            int top = (b - t - mLeftView.getMeasuredHeight()) / 2;

            mLeftView.layout(leftMargin, top, leftWidth - rightMargin, top + mLeftView.getMeasuredHeight());
        }

        int rightWidth = 0;
        if (mRightView != null) {
            rightWidth = mRightView.getMeasuredWidth();
            int leftMargin = 0;
            int rightMargin = 0;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRightView.getLayoutParams();
            if(lp instanceof MarginLayoutParams){
                MarginLayoutParams mlp = (MarginLayoutParams)lp;
                leftMargin = mlp.leftMargin;
                rightMargin = mlp.rightMargin;
                rightWidth += mlp.leftMargin + mlp.rightMargin;
            }

            int top = (b - t - mRightView.getMeasuredHeight()) / 2;

            // Coordinates are relative to this view, so r - l is its width: width 1000 with a 80
            // px child and 10 px margins gives rightWidth 100 and a layout from 910 to 990.
            mRightView.layout(r - l - rightWidth + leftMargin, top, r - l - rightMargin, top + mRightView.getMeasuredHeight());
        }

        // Reserve the wider side on both edges so the center view stays centered
        int itemWidth = (leftWidth > rightWidth) ? leftWidth : rightWidth;

        if (mCenterView != null) {
            // itemLeft and itemRight are in parent coordinates, so l is subtracted again when
            // laying out the child.
            final int itemLeft = l + itemWidth;
            final int itemRight = r - itemWidth;
            final int itemHeight = (b - t);
            int top = (itemHeight - mCenterView.getMeasuredHeight()) / 2;

            if (mCenterView.getMeasuredWidth() <= (itemRight - itemLeft)) {
                // With l=0, r=1000 and itemWidth 130, the free area is 130..870, 740 px wide, and
                // a 300 px view starts at 130 + 220 = 350.
                l = itemLeft + ((itemRight - itemLeft) - mCenterView.getMeasuredWidth()) / 2 - l;
                mCenterView.layout(l, top, l + mCenterView.getMeasuredWidth(), top + mCenterView.getMeasuredHeight());
            } else {
                // An oversized center view is remeasured with at most the free width and then laid
                // out across the whole free area.
                mCenterView.measure(MeasureSpec.makeMeasureSpec((itemRight - itemLeft), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.AT_MOST));
                mCenterView.layout(itemLeft - l, top, itemRight - l, top + mCenterView.getMeasuredHeight());
            }
        }
    }

    public void setLeftView(View lefView) {
        mLeftView = lefView;
    }

    public void setCenterView(View centerView) {
        mCenterView = centerView;
    }

    public void setRightView(View rightView) {
        mRightView = rightView;
    }
}
