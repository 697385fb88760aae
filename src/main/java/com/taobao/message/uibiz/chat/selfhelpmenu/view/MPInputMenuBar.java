/*
 * A horizontally scrolling bar that rebuilds its menu-item views from a list of items. init clears
 * the bar and lays out one MPInputMenuItemView per item in a single horizontal LinearLayout. It
 * passes each view the bar's render pool and click listener. setRenderPool and
 * setOnMenuItemClickListener must therefore be called before init to reach those views.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenuItem;
import com.taobao.message.uikit.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu
 */
@Deprecated
public class MPInputMenuBar extends HorizontalScrollView {
    private Context context;
    private OnMenuItemClickListener onMenuClickListener;

    private MessageViewRenderPool renderPool;

    public MPInputMenuBar(Context context) {
        this(context,null);
    }

    /**
     * 初始列表
     * @param sampleMenuItems
     */
    public void init(List<MPInputMenuItem> sampleMenuItems) {
        // Copies the list so that changes to the caller's list cannot disturb the loop; a null
        // argument throws here.
        List<MPInputMenuItem> menuItems = new ArrayList<>(sampleMenuItems);
        // A HorizontalScrollView may hold only one direct child, so the old row is removed before
        // the new one is added.
        this.removeAllViews();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        MPInputMenuItemView itemView;
        for(int i = 0; i< menuItems.size(); i++){
            MPInputMenuItem item = menuItems.get(i);
            itemView = new MPInputMenuItemView(context);
            itemView.setRenderPool(renderPool);
            itemView.init(item);
            itemView.setOnMenuItemClickListener(onMenuClickListener);
            linearLayout.addView(itemView);
            // After addView the item carries default LinearLayout.LayoutParams, which extend
            // MarginLayoutParams, so this cast holds.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            // Every item except the last gets a 10dp right margin, so the gaps appear only between
            // items; with three items, the first two get the margin.
            if(i!=menuItems.size()-1) {
                params.setMargins(0,0, DisplayUtil.dip2px(context,10f),0);
                itemView.setLayoutParams(params);
            }
        }
        this.addView(linearLayout);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener){
        this.onMenuClickListener = listener;
    }

    public void setRenderPool(MessageViewRenderPool renderPool) {
        this.renderPool = renderPool;
    }

    public MPInputMenuBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MPInputMenuBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Called with the item data of the tapped entry.
     */
    public interface OnMenuItemClickListener {
        void onClick(MPInputMenuItem itemView);
    }
}
