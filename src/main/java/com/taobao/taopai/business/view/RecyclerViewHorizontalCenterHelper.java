/*
 * Item decoration that lets items of the set width be centred at both ends of a horizontal
 * RecyclerView. The parent's left padding and the last item's right offset are each half the
 * difference between the parent's width and the item width.
 */
package com.taobao.taopai.business.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewHorizontalCenterHelper extends RecyclerView.ItemDecoration {



    private int width;


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For a 1080-pixel parent and a width of 200, diff is 440; with the width left at 0, diff
        // is half the parent's width.
        int diff = (parent.getWidth() - width) / 2;
        parent.setPadding(diff, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        if (itemCount - 1 == position) {
            outRect.set(0, 0, diff, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    public void setWidth(int width){
        this.width=width;
    }
}
