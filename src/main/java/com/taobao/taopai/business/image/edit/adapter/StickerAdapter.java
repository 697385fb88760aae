/*
 * Binds a list of pasters to image cells in a RecyclerView, loading each cell's image from the
 * paster's image URL and reporting taps through an AdapterView-style item click listener.
 */
package com.taobao.taopai.business.image.edit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.entities.Paster;
import com.taobao.taopai.embed.ImageSupport;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    private Context mContext;
    /**
     * Starts empty, so the single-argument constructor gives an adapter with no items; the
     * two-argument constructor replaces this with the caller's list by reference.
     */
    private List<Paster> mStickers = new ArrayList<>();
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private LayoutInflater mInflater;

    public StickerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public StickerAdapter(Context context, List<Paster> stickers) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mStickers = stickers;
    }

    public Paster getItem(int position) {
        return mStickers.get(position);
    }

    @Override
    public int getItemCount() {
        return mStickers.size();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(StickerViewHolder viewHolder, int position) {
        Paster paster = mStickers.get(position);
        // Only the image is bound here; the click listener is set once per holder, when the holder
        // is created.
        ImageSupport.loadImage(viewHolder.mImageView, paster.getImgUrl());
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.taopai_bottom_sticker_item, parent, false);
        return new StickerViewHolder(view);
    }

    /**
     * Non-static, so its click handler can read the adapter's current listener at tap time.
     */
    public class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.sticker_imageView);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // There is no AdapterView here, so the parent is passed as null and the
                        // adapter position is used as both position and id.
                        mOnItemClickListener.onItemClick(null, v, getAdapterPosition(), getAdapterPosition());
                    }
                }
            });
        }
    }
}
