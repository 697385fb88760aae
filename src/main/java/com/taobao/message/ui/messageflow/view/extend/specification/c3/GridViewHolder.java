/*
 * Looks up every view of one grid cell once, when the cell is inflated, so GridViewAdapter can
 * toggle visibility and set content through these fields on each bind without searching the view
 * tree again.
 */
package com.taobao.message.ui.messageflow.view.extend.specification.c3;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.ui.messageflow.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class GridViewHolder extends RecyclerView.ViewHolder {

    public TUrlImageView pic;
    /**
     * Shown only behind the middle texts, never with the bottom overlays.
     */
    public TUrlImageView picMask;
    public TextView middleTextType1;
    public TextView middleTextType2Upper;
    public TextView middleTextType2Down;
    /**
     * Container of the bottom icon and text; bottomType2 is a separate picture shown instead of
     * it.
     */
    public View bottomType1;
    public TUrlImageView bottomType1Pic;
    public TextView bottomType1Text;
    public TUrlImageView bottomType2;

    public GridViewHolder(View itemView) {
        super(itemView);
        pic = (TUrlImageView) itemView.findViewById(R.id.c3_item_pic);
        picMask = (TUrlImageView) itemView.findViewById(R.id.c3_item_pic_mask);
        middleTextType1 = (TextView) itemView.findViewById(R.id.c3_item_middle_text_type1);
        middleTextType2Upper = (TextView) itemView.findViewById(R.id.c3_item_middle_text_type2_upper);
        middleTextType2Down = (TextView) itemView.findViewById(R.id.c3_item_middle_text_type2_down);
        bottomType1 = itemView.findViewById(R.id.c3_item_bottom_type1);
        bottomType1Pic = (TUrlImageView) itemView.findViewById(R.id.c3_item_bottom_type1_pic);
        bottomType1Text = (TextView) itemView.findViewById(R.id.c3_item_bottom_type1_text);
        bottomType2 = (TUrlImageView) itemView.findViewById(R.id.c3_item_bottom_type2);
    }

}
