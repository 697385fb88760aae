/*
 * Feeds a RecyclerView strip with thumbnails of the selected MediaImages. Each thumbnail is loaded
 * through the Pissarro image loader with center-crop 300x300 options, which are built once in the
 * constructor. One position can be highlighted through setChecked, and a tap on a thumbnail goes
 * to an AdapterView-style listener along with the adapter position. The list can change item by
 * item with add and remove, which give matching item animations, or be swapped all at once with
 * replace.
 */
package com.taobao.taopai.business.image.preview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.android.pissarro.album.view.BorderImageView;
import com.taobao.taopai.business.image.util.Collections;

import java.util.ArrayList;
import java.util.List;

public class BottomPreviewAdapter extends RecyclerView.Adapter<BottomPreviewAdapter.BottomViewHolder> {

    private List<MediaImage> mCheckedList;
    private LayoutInflater mInflater;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private ImageOptions mOptions;
    /**
     * A value of -1 means no thumbnail is highlighted. The value is an index into mCheckedList,
     * and add and remove do not shift it.
     */
    private int mCheckedPostion;

    public BottomPreviewAdapter(Context context) {
        mCheckedList = new ArrayList<>();

        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setCenterCrop();
        builder.setTargetSizeLegacy(300, 300);
        mOptions = builder.build();
        mCheckedPostion = -1;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(BottomViewHolder holder, int position) {
        MediaImage image = mCheckedList.get(position);
        Pissarro.getImageLoader().display(image.getPath(), mOptions, holder.mImageView);
        // Only the holder at the checked index draws as checked. setChecked rebinds every item so
        // the highlight moves.
        holder.mImageView.setChecked(position == mCheckedPostion);
    }

    @Override
    public int getItemCount() {
        // This guard covers replace having set a null list, in which case the count is 0.
        return Collections.isNullOrEmpty(mCheckedList)? 0 : mCheckedList.size();
    }

    @Override
    public BottomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.taopai_bottom_item, parent, false);
        return new BottomViewHolder(view);
    }

    public class BottomViewHolder extends RecyclerView.ViewHolder {

        BorderImageView mImageView;

        public BottomViewHolder(View itemView) {
            super(itemView);
            mImageView = (BorderImageView) itemView.findViewById(R.id.bottom_image);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The AdapterView argument is null, and the adapter position is passed as
                        // both position and id. getAdapterPosition returns -1 while a layout
                        // update is still pending.
                        mOnItemClickListener.onItemClick(null, v, getAdapterPosition(), getAdapterPosition());
                    }
                }
            });
        }
    }

    public void remove(MediaImage image) {
        // The index is looked up before the item is removed, because afterwards the old slot can
        // no longer be found. equals decides which entry matches.
        int position = mCheckedList.indexOf(image);
        mCheckedList.remove(image);
        notifyItemRemoved(position);
    }

    public void replace(List<MediaImage> images) {
        // The adapter keeps the caller's list itself, not a copy, so later changes to that list
        // show after the next notify.
        mCheckedList = images;
        notifyDataSetChanged();
    }

    public void add(MediaImage checkedImage) {
        mCheckedList.add(checkedImage);
        notifyItemInserted(mCheckedList.size() - 1);
    }

    public void setChecked(int index) {
        mCheckedPostion = index;
        notifyDataSetChanged();
    }

    public int getChecked() {
        return mCheckedPostion;
    }
}
