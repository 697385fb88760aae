/*
 * Binds blocked-member data objects to list rows: view2Holder collects one row's avatar, name and
 * divider views into a holder, and bindViewHolder hides the divider on the last row and lets the
 * data object fill the holder. The rows come from the base adapter's mDataList, which changeData,
 * clearData and deleteItem replace or edit before asking the list to redraw.
 */
package com.taobao.message.privacy.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.category.menu.BaseListAdapter;
import com.taobao.message.privacy.model.BlockMembersDataObject;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

import message.taobao.com.biz_tb_logic.R;

public class BlockListAdapter extends BaseListAdapter<BlockListAdapter.BlockListViewHolder, BlockMembersDataObject> {
    public BlockListAdapter(Context context, int layout, List<BlockMembersDataObject> list) {
        super(context, layout, list);
    }

    @Override
    protected BlockListViewHolder view2Holder(View view, int position) {
        if (view == null) {
            return null;
        }
        BlockListViewHolder holder = new BlockListViewHolder();
        holder.mAvatarView = (TUrlImageView) view.findViewById(R.id.block_item_image);
        if (holder.mAvatarView != null) {
            holder.mAvatarView.setStrategyConfig(ImageTool.imageStrategyConfig);
        }
        holder.mDisplayNameView = (TextView) view.findViewById(R.id.block_item_nick);
        holder.mDivider = view.findViewById(R.id.block_item_divider);
        holder.mRootView = view;
        return holder;
    }

    @Override
    protected void bindViewHolder(BlockListViewHolder holder, BlockMembersDataObject dataObject, int index) {
        if (dataObject instanceof BlockMembersDataObject) {
            // Compares by identity with the last list element, so only the final row loses its
            // divider: with three items, rows 0 and 1 show it and row 2 hides it.
            if (getData().get(getData().size() - 1) == dataObject) {
                holder.mDivider.setVisibility(View.GONE);
            } else {
                holder.mDivider.setVisibility(View.VISIBLE);
            }
            dataObject.bindView(holder);
        }
    }

    public void changeData(List<BlockMembersDataObject> list) {
        // Keeps the caller's list by reference, so later edits to that list appear here on the
        // next redraw.
        mDataList = list;
        notifyDataSetChanged();
    }

    public void clearData() {
        if (mDataList != null) {
            // Empties the list in place, so a caller holding the same list instance sees it
            // emptied too.
            mDataList.clear();
            notifyDataSetChanged();
        }
    }

    public List<BlockMembersDataObject> getData() {
        return mDataList;
    }

    public void deleteItem(Object item) {
        // Removes the first element equal to item; when none matches, the list is unchanged but
        // still redrawn.
        mDataList.remove(item);
        notifyDataSetChanged();
    }

    public static class BlockListViewHolder {
        public TUrlImageView mAvatarView;
        public TextView mDisplayNameView;
        public View mDivider;
        public View mRootView;
    }
}
