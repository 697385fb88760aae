/*
 * Lists sticker group names as selectable rows and tracks one selected index, which starts at the
 * first group. Tapping a row calls setSelected. That method rebinds every row so only the chosen
 * one shows as selected, then reports the new index to the OnGroupSelectedListener. setSelected
 * can also be called directly to move the selection from code, and replace swaps in a new group
 * list and redraws.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.pissarro.R;
import com.taobao.taopai.business.image.edit.entities.PasterGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸Group适配器
 */
public class StickerGroupAdapter extends RecyclerView.Adapter<StickerGroupAdapter.StickerGroupViewHolder> {

    private List<PasterGroup> mStickerGroups = new ArrayList<>();

    private LayoutInflater mInflater;

    /**
     * Not reset by replace, so a new list shorter than this index leaves no row shown as selected.
     */
    private int mSelectedPosition = 0;

    private OnGroupSelectedListener mOnGroupSelectedListener;

    public StickerGroupAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mStickerGroups.size();
    }

    @Override
    public void onBindViewHolder(StickerGroupViewHolder holder, int position) {
        PasterGroup stickerGroup = mStickerGroups.get(position);
        holder.mTextView.setText(stickerGroup.getName());
        holder.mTextView.setSelected(position == mSelectedPosition);
        // The last row hides its divider; with three groups, only position 2 gets GONE.
        holder.mDivider.setVisibility(position == mStickerGroups.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public StickerGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.pissarro_bottom_sticker_group_item, parent, false);
        return new StickerGroupViewHolder(itemView);
    }

    public void replace(List<PasterGroup> groups) {
        // The given list is kept by reference, and the selected index carries over unchanged.
        mStickerGroups = groups;
        notifyDataSetChanged();
    }

    public class StickerGroupViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextView;

        private View mDivider;

        private LinearLayout mStickerGroupLayout;

        public StickerGroupViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.group_image);
            mDivider = itemView.findViewById(R.id.divider);
            mStickerGroupLayout = (LinearLayout) itemView.findViewById(R.id.group_item);
            mStickerGroupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it matches the row's current item.
                    setSelected(getAdapterPosition());
                }
            });
        }
    }

    public void setOnGroupSelectedListener(OnGroupSelectedListener onGroupSelectedListener) {
        mOnGroupSelectedListener = onGroupSelectedListener;
    }

    public void setSelected(int pos) {
        // Choosing the group that is already selected does nothing, so the listener fires only on
        // a real change.
        if (mSelectedPosition != pos) {
            mSelectedPosition = pos;
            // Rebinding every row clears the old highlight and sets the new one in one pass.
            notifyDataSetChanged();
            if (mOnGroupSelectedListener != null) {
                mOnGroupSelectedListener.onGroupSelected(pos);
            }
        }
    }

    public interface OnGroupSelectedListener {
        void onGroupSelected(int position);
    }
}
