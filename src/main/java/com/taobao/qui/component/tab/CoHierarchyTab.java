/*
 * Shows a chain of tabs, like a breadcrumb trail, inside a container taken from an inflated
 * layout. addTab appends each new tab at the end with full width and the normal tab height.
 * Clicking a tab removes every tab added after it, from both the list and the container. The
 * clicked tab, which is now the last one, gets the dark text color and a hidden icon, and then its
 * own listener is called.
 */
package com.taobao.qui.component.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.qui.R;

import java.util.ArrayList;
import java.util.List;

public class CoHierarchyTab extends LinearLayout{
    private Context mContext;

    private List<HierarchyTabItem> mDataList = new ArrayList<>();

    private LinearLayout mParentLayout;

    private class HierarchyTabItem {
        LinearLayout rootView;
        TextView nameView;
        ImageView iconView;
        OnClickListener clickListener;
    }


    /**
     * Walks down from the last index and stops at the clicked tab, removing each tab passed on the
     * way. For example, with four tabs and a click on index 1, tabs 3 and 2 are removed and index
     * ends at 1. The loop never tests index 0, so a click there removes all tabs after it and ends
     * with index 0.
     */
    private OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            //删除距离该view之后的子view
            int index = mDataList.size() - 1;
            for (; index > 0; index--) {
                if (v == mDataList.get(index).rootView) {
                    break;
                }
                mParentLayout.removeView(mDataList.get(index).rootView);
                mDataList.remove(index);
            }
            // Restyles only the clicked tab. Tabs before it keep whatever color and icon state
            // they already had.
            HierarchyTabItem item = mDataList.get(index);
            item.nameView.setTextColor(getResources().getColor(R.color.qui_text_dark));
            item.iconView.setVisibility(GONE);
            item.clickListener.onClick(v);
        }
    };

    public CoHierarchyTab(Context context) {
        this(context, null);
    }

    public CoHierarchyTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoHierarchyTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        View v =  View.inflate(mContext, R.layout.qui_hierarchy_tab_layout, null);
        // Tabs are added to this inner container, not straight into this view.
        mParentLayout = (LinearLayout) v.findViewById(R.id.parent_layout);
        addView(v);
    }

    private void initView() {
        ViewGroup.LayoutParams layoutParam = getLayoutParams();
        if (layoutParam == null) {
            layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        setLayoutParams(layoutParam);

        mParentLayout = new LinearLayout(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mParentLayout.setLayoutParams(params);
    }

    /**
     * Takes no null checks and does not restyle earlier tabs. The height is read from the normal
     * tab height resource on each call.
     */
    public void addTab(String title, OnClickListener listener) {
        LinearLayout hierarchyTabView = (LinearLayout) View.inflate(mContext, R.layout.qui_hierarchy_tab_item, null);
        hierarchyTabView.setOnClickListener(mTabClickListener);
        HierarchyTabItem item = new HierarchyTabItem();
        item.rootView = hierarchyTabView;
        item.nameView = (TextView) hierarchyTabView.findViewById(R.id.name);
        item.iconView = (ImageView) hierarchyTabView.findViewById(R.id.icon);
        item.clickListener = listener;
        item.nameView.setText(title);
        mDataList.add(item);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(getResources().getDimension(R.dimen.qui_tab_height_normal)));
        mParentLayout.addView(hierarchyTabView, lp);
    }
}
