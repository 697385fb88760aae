/*
 * Shows paster group names as a selectable row of tabs in a RecyclerView, keeping one selected
 * position and telling an optional listener when it changes. A tap on a row calls setSelected,
 * which rebinds all rows so that the old and new selections both redraw.
 */
package com.taobao.taopai.business.image.edit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.entities.PasterGroup;

import java.util.ArrayList;
import java.util.List;

public class StickerGroupAdapter extends RecyclerView.Adapter<StickerGroupAdapter.StickerGroupViewHolder> {
    private List<PasterGroup> mStickerGroups = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Starts at 0, so the first group shows as selected before any tap, and tapping it does not
     * notify the listener.
     */
    private int mSelectedPosition = 0;
    private OnGroupSelectedListener mOnGroupSelectedListener;

    public interface OnGroupSelectedListener {
        void onGroupSelected(int position);
    }

    public StickerGroupAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mStickerGroups.size();
    }

    /**
     * Swaps in the caller's list by reference; the selected position is kept as it is.
     */
    public void replace(List<PasterGroup> groups) {
        mStickerGroups = groups;
        notifyDataSetChanged();
    }

    public void setOnGroupSelectedListener(OnGroupSelectedListener onGroupSelectedListener) {
        mOnGroupSelectedListener = onGroupSelectedListener;
    }

    /**
     * Selecting the current position again is ignored entirely; otherwise the rows are told to
     * rebind before the listener is called.
     */
    public void setSelected(int position) {
        if (mSelectedPosition != position) {
            mSelectedPosition = position;
            notifyDataSetChanged();
            if (mOnGroupSelectedListener != null) {
                mOnGroupSelectedListener.onGroupSelected(position);
            }
        }
    }

    @Override
    public void onBindViewHolder(StickerGroupViewHolder viewHolder, int position) {
        PasterGroup group = mStickerGroups.get(position);
        viewHolder.mTextView.setText(group.getName());
        viewHolder.mTextView.setSelected(position == mSelectedPosition);
        // Hides the divider after the last row only: with 5 groups, position 4 has no divider and
        // positions 0 to 3 show one.
        viewHolder.mDivider.setVisibility(position == mStickerGroups.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public StickerGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.taopai_bottom_sticker_group_item, parent, false);
        return new StickerGroupViewHolder(view);
    }

    public class StickerGroupViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextView;
        private View mDivider;
        private LinearLayout mStickerGroupLayout;

        public StickerGroupViewHolder(View itemView) {
            super(itemView);

            mTextView = itemView.findViewById(R.id.group_image);
            mDivider = itemView.findViewById(R.id.divider);

            mStickerGroupLayout = itemView.findViewById(R.id.group_item);
            // The whole row is the tap target, not just the text.
            mStickerGroupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSelected(getAdapterPosition());
                }
            });
        }
    }
}
