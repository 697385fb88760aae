/*
 * Lays out a row of equal-width tabs, each built from an item layout that holds an icon, a name,
 * an underline, a red dot and an unread bubble. addTab checks its arguments, then initTabView
 * builds an item, records it in mDataList and appends its view with weight 1, so all tabs share
 * the row width. Every tab view uses the one shared click handler. That handler highlights the
 * clicked tab, resets all the others and then forwards the click to the clicked tab's own
 * listener. The index-based methods look tabs up in the order they were added.
 */
package com.taobao.qui.component.tab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.qui.R;
import com.taobao.qui.cell.CeBubble;
import com.taobao.qui.cell.CeHeadImageView;

import java.util.ArrayList;
import java.util.List;

public class CoFlatTab extends LinearLayout{
    private Context mContext;
    private int mTabViewHeight;

    /**
     * Items are appended here and added as child views in the same call, so list order matches
     * child order. Every index taken by the public methods means this order, and an index out of
     * range throws from List.get.
     */
    private List<FlatTabItem> mDataList = new ArrayList<FlatTabItem>();

    private class FlatTabItem {
        RelativeLayout rootView;
        CeHeadImageView iconView;
        TextView nameView;
        View underline;
        CeBubble redPoint;
        CeBubble unreadBubble;
        OnClickListener clickListener;
    }

    /**
     * Matches the clicked view by reference against each item's root. A view that is not a tab
     * root matches nothing, so every tab is reset and no tab listener runs.
     */
    private OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            for (FlatTabItem item : mDataList) {
                if (v == item.rootView) {
                    item.nameView.setTextColor(mContext.getResources().getColor(R.color.qui_link_normal));
                    item.underline.setVisibility(VISIBLE);
                    item.iconView.setSelected(true);
                    item.iconView.setPressed(true);
                    // The listener runs inside the loop, so tabs before the clicked one are
                    // already reset when it is called, but tabs after it are not reset yet.
                    item.clickListener.onClick(v);
                } else {
                    item.nameView.setTextColor(mContext.getResources().getColor(R.color.qui_text_normal));
                    item.underline.setVisibility(GONE);
                    item.iconView.setSelected(false);
                    item.iconView.setPressed(false);
                }
            }
        }
    };

    public CoFlatTab(Context context) {
        this(context, null);
    }

    public CoFlatTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoFlatTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initViewStyle();
        // The height is read once here and used by every tab added later, unless setTabType
        // changes it first.
        mTabViewHeight = (int)(mContext.getResources().getDimension(R.dimen.qui_tab_height_normal));
    }

    /**
     * Throws for null, so both addTab overloads fail before any view is inflated or added to the
     * list.
     */
    private void checkNull(Object obj) {
        if (obj == null) {
            throw new RuntimeException("参数不能为空!");
        }
    }

    private void initTabView(Drawable icon, String name, OnClickListener listener) {
        RelativeLayout flatTabView = (RelativeLayout) View.inflate(mContext, R.layout.qui_flat_tab_item, null);
        flatTabView.setOnClickListener(mTabClickListener);
        FlatTabItem item = new FlatTabItem();
        item.rootView = flatTabView;
        item.iconView = (CeHeadImageView) flatTabView.findViewById(R.id.icon);
        item.nameView = (TextView) flatTabView.findViewById(R.id.name);
        item.underline = flatTabView.findViewById(R.id.underline);
        item.redPoint = (CeBubble) flatTabView.findViewById(R.id.red_point);
        item.unreadBubble = (CeBubble) flatTabView.findViewById(R.id.unread);
        item.clickListener = listener;
        // Only a non-null icon shows the icon view and shifts the name right by a left margin.
        // Without an icon, the icon view keeps whatever visibility the item layout gives it.
        if (icon != null) {
            item.iconView.setVisibility(VISIBLE);
            item.iconView.setBackgroundDrawable(icon);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) item.nameView.getLayoutParams();
            lp.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.qui_tab_name_left_margin), 0, 0, 0);
            item.nameView.setLayoutParams(lp);
        }
        item.iconView.setHeadType(CeHeadImageView.HeadType.HEAD_TYPE_1);
        item.nameView.setText(name);
        item.underline.setBackgroundColor(mContext.getResources().getColor(R.color.qui_link_normal));
        mDataList.add(item);
        // Width 0 with weight 1 splits the width evenly. For example, three tabs in a 360 px row
        // get 120 px each.
        LayoutParams lp = new LayoutParams(0, mTabViewHeight, 1.0f);
        addView(flatTabView, lp);
    }

    private void initViewStyle() {
        // Forces match_parent width and wrap_content height, creating plain params when none exist
        // yet.
        ViewGroup.LayoutParams layoutParam = getLayoutParams();
        if (layoutParam == null) {
            layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        setLayoutParams(layoutParam);
        setGravity(Gravity.CENTER);
    }

    public void addTab(Drawable icon, String name, OnClickListener listener) {
        checkNull(icon);
        checkNull(name);
        checkNull(listener);
        initTabView(icon, name, listener);
    }

    public void addTab(String name, OnClickListener listener) {
        checkNull(name);
        checkNull(listener);
        initTabView(null, name, listener);
    }

    /**
     * Selects a tab by sending its root view through the shared handler. This also calls that
     * tab's listener, so it only works after the tab has been added.
     */
    public void setDefaultSelectedTab(int index) {
        View v = mDataList.get(index).rootView;
        mTabClickListener.onClick(v);
    }

    public enum TabType {
        SMALL(1), NORMAL(2);
        private TabType(int type) {
            mType = type;
        }
        private int mType;
    }

    /**
     * Only SMALL changes the height, and only for tabs added after this call, because tabs already
     * added keep their own LayoutParams. NORMAL leaves the current height as it is.
     */
    public void setTabType(TabType tabType) {
        if (tabType == TabType.SMALL) {
            mTabViewHeight = (int)(mContext.getResources().getDimension(R.dimen.qui_tab_height_small));
        }
    }

    public void showRedPoint(int index, boolean show) {
        FlatTabItem item = mDataList.get(index);
        if (show) {
            item.redPoint.setVisibility(VISIBLE);
        } else {
            item.redPoint.setVisibility(GONE);
        }
    }

    /**
     * The count is set only when show is true. Hiding leaves the last count in the bubble.
     */
    public void showUnreadNum(int index, boolean show, int unreadNum) {
        FlatTabItem item = mDataList.get(index);
        if (show) {
            item.unreadBubble.setVisibility(VISIBLE);
            item.unreadBubble.setUnreadNum(unreadNum);
        } else {
            item.unreadBubble.setVisibility(GONE);
        }
    }

    public void updateTabName(int index, String name) {
        FlatTabItem item = mDataList.get(index);
        item.nameView.setText(name);
    }

}
