/*
 * Holds the card-level views of the c3 message layout, looked up once by id so the message view's
 * bind methods reach them through public fields.
 */
package com.taobao.message.ui.messageflow.view.extend.specification.c3;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.message.ui.messageflow.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.view.TRecyclerView;

public class SpecificationC3ViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public TextView subTitle;
    /**
     * Grid of items; its layout manager and adapter are attached by the message view after
     * construction.
     */
    public TRecyclerView recyclerView;
    public View buttonLayout;
    /**
     * The right button shows the first JSON button and the left button the second.
     */
    public Button rightButton;
    public Button leftButton;
    /**
     * Footer row, whose icon and text are the two fields below.
     */
    public View bottomLayout;
    public TUrlImageView bottomLayoutIcon;
    public TextView bottomLayoutText;


    public SpecificationC3ViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.c3_title);
        subTitle = (TextView) itemView.findViewById(R.id.c3_sub_title);
        recyclerView = (TRecyclerView) itemView.findViewById(R.id.c3_grid_view);
        buttonLayout = itemView.findViewById(R.id.c3_button_layout);
        rightButton = (Button) itemView.findViewById(R.id.c3_right_button);
        leftButton = (Button) itemView.findViewById(R.id.c3_left_button);
        bottomLayout = itemView.findViewById(R.id.c3_bottom_layout);
        bottomLayoutIcon = (TUrlImageView) itemView.findViewById(R.id.c3_bottom_layout_icon);
        bottomLayoutText = (TextView) itemView.findViewById(R.id.c3_bottom_layout_text);

    }
}
