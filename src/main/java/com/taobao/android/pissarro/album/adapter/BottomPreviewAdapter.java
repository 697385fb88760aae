/*
 * Shows thumbnails of the checked images as bordered items, with at most one highlighted at
 * mCheckedPostion. add and remove change the list and post a matching insert or remove notice, so
 * only that item animates. replace and setChecked rebind everything. Taps are forwarded to an
 * external listener with the tapped position. The adapter never moves the highlight on its own; it
 * changes only through setChecked.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.android.pissarro.album.view.BorderImageView;
import com.taobao.android.pissarro.util.Collections;

import java.util.ArrayList;
import java.util.List;

public class BottomPreviewAdapter extends RecyclerView.Adapter<BottomPreviewAdapter.BottomViewHolder> {
    /**
     * -1 means no item is highlighted. It is a plain index and add or remove does not shift it.
     */
    private int mCheckedPostion;
    private ImageOptions mOptions;
    private LayoutInflater mInflater;
    private List<MediaImage> mCheckedList = new ArrayList<>();

    private AdapterView.OnItemClickListener mOnItemClickListener;

    public BottomPreviewAdapter(Context context) {
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.animate();
        builder.setOverrideSize(300, 300);
        mOptions = builder.build();
        mCheckedPostion = -1;
        mInflater = LayoutInflater.from(context);
    }

    public void add(MediaImage mediaImage) {
        mCheckedList.add(mediaImage);
        // The image was appended, so its index is the size minus one, e.g. 3 for the fourth image.
        notifyItemInserted(mCheckedList.size() - 1);
    }

    public int getChecked() {
        return mCheckedPostion;
    }

    @Override
    public int getItemCount() {
        if (Collections.isEmpty(mCheckedList)) {
            return 0;
        }

        return mCheckedList.size();
    }

    public void remove(MediaImage mediaImage) {
        // The index is taken before removal, because afterwards the image can no longer be found
        // in the list.
        int index = mCheckedList.indexOf(mediaImage);
        mCheckedList.remove(mediaImage);
        notifyItemRemoved(index);
    }

    public void replace(List<MediaImage> mediaImages) {
        // Keeps the caller's list itself, so later changes the caller makes to it show here after
        // a notify.
        mCheckedList = mediaImages;
        notifyDataSetChanged();
    }

    public void setChecked(int position) {
        mCheckedPostion = position;
        // A full rebind makes both the previously and the newly highlighted item redraw their
        // borders.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(BottomViewHolder holder, int position) {
        MediaImage mediaImage = mCheckedList.get(position);
        Pissarro.getImageLoader().display(mediaImage.getPath(), mOptions, holder.mImageView);
        // Only the item whose position equals mCheckedPostion is drawn as checked; with -1 none
        // is.
        holder.mImageView.setChecked(position == mCheckedPostion);
    }

    @Override
    public BottomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.pissarro_bottom_item, parent, false);
        BottomViewHolder holder = new BottomViewHolder(v);
        return holder;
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
                        // No AdapterView exists, so null is passed as the parent and the adapter
                        // position is used as both position and id.
                        mOnItemClickListener.onItemClick(null, v, getAdapterPosition(), getAdapterPosition());
                    }
                }
            });
        }
    }
}
