/*
 * Draws grid divider lines for the RecyclerView's visible children. It works out the column count
 * from the first child's width, then picks for each child which of its edges gets a line.
 */
package com.taobao.message.ui.expression.wangxin.customexpression;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import message.taobao.com.message_expression.R;

/**
 * 自定义表情详情界面item的右边和下面的分割线
 * 如果图片大小或者界面大小改变此处的代码也应该做出相应改变
 */
public class CustomExpressionItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        View view = parent.getChildAt(0);
        if (view == null) {
            return;
        }
        // Assumes all cells are the same width: a 1000px parent with 250px children gives 4
        // columns.
        int spanCount = parent.getWidth() / view.getWidth(); // 得到列数目；
        int dCount = parent.getChildCount();
        int count;
        Paint paint=new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(parent.getContext().getResources().getColor(R.color.aliwx_line_color));
        for (int i = 0; i < dCount; i++) {
            View view2 = parent.getChildAt(i);
            count = i+1;
            // count is 1-based, so with 4 columns the children numbered 4, 8 and 12 sit in the
            // right column and get only a bottom line.
            if(count % spanCount == 0){ // 最右边一列 只画下；
                c.drawLine(view2.getLeft(), view2.getBottom(),view2.getRight(), view2.getBottom(), paint);
            } else if(count > dCount -  dCount%spanCount) { // 最后不满的一行 画右 画下；
                c.drawLine(view2.getRight(), view2.getTop(),view2.getRight(), view2.getBottom(), paint);
                c.drawLine(view2.getLeft(), view2.getBottom(),view2.getRight(), view2.getBottom(), paint);
            } else {  // 其他地方画右 画下；
                c.drawLine(view2.getRight(), view2.getTop(),view2.getRight(), view2.getBottom(), paint);
                c.drawLine(view2.getLeft(), view2.getBottom(),view2.getRight(), view2.getBottom(), paint);
            }
        }
        super.onDraw(c, parent, state);
    }
}
