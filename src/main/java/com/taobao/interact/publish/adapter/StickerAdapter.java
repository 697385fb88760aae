/*
 * Lists watermark stickers in a RecyclerView, loads each one's picture from its URL and forwards
 * taps to a listener by position. Data arrives through replace, which swaps in a new list and
 * rebinds every row. Before the first call the list is empty, so no rows show.
 */
package com.taobao.interact.publish.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.interact.entity.WaterMark;
import com.taobao.interact.publish.R;
import com.taobao.interact.publish.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    private List<WaterMark> list = new ArrayList<>();
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;

    public StickerAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void replace(List<WaterMark> list) {
        // The caller's list is kept as it is, so later edits show after the next notify. It must
        // not be null, because getItemCount calls size on it.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = mInflater.inflate(R.layout.interact_publish_sticker_item, viewGroup, false);
        return new StickerViewHolder(inflate);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row index, so they stay stable only while replace keeps the same order.
        return position;
    }

    @Override
    public void onBindViewHolder(StickerViewHolder filterViewHolder, int i) {
        WaterMark waterMark = list.get(i);
        // an entry with the maximum id gets no picture loaded
        if (waterMark.getId().longValue() != Long.MAX_VALUE) {
            ImageLoaderUtils.display(waterMark.getPicUrl(), filterViewHolder.mImageView);
        } else {
            // Clearing the drawable stops a recycled holder from showing the previous sticker for
            // this entry.
            filterViewHolder.mImageView.setImageDrawable(null);
        }
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImageView;

        public StickerViewHolder(final View itemView) {
            super(itemView);

            mImageView = (ImageView) itemView.findViewById(R.id.sticker_imageView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The position is read at click time, and taps made before a listener is
                        // set are ignored.
                        mOnItemClickListener.onItemClick(itemView, getPosition());
                    }
                }
            });


        }
    }
}
