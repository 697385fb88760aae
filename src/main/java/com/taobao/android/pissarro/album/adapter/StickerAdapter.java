/*
 * Binds sticker images into grid cells by passing each sticker's image URL to the shared image
 * loader along with the cell's image view. The load options, with placeholder resource 0 and
 * skipCache set, are built once in the constructor and shared by every bind. Taps on an image are
 * reported through a plain AdapterView.OnItemClickListener. The paster pager uses that callback to
 * fetch the sticker with getItem.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.edit.entities.Paster;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

    /**
     * Starts as an empty list, so an adapter made with the one-argument constructor has no items.
     */
    private List<Paster> mStickers = new ArrayList<>();

    private Context mContext;

    private LayoutInflater mInflater;

    private ImageOptions mOptions;

    private AdapterView.OnItemClickListener mOnItemClickListener;

    public StickerAdapter(Context context) {
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setPlaceholderRes(0);
        builder.skipCache();
        mOptions = builder.build();
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public StickerAdapter(Context context, List<Paster> list) {
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setPlaceholderRes(0);
        builder.skipCache();
        mOptions = builder.build();
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // The given list is kept by reference, not copied, and later changes to it are not
        // announced to the RecyclerView.
        mStickers = list;
    }

    public Paster getItem(int position) {
        // A position outside the list throws, as List.get does.
        return mStickers.get(position);
    }

    @Override
    public int getItemCount() {
        return mStickers.size();
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        Paster sticker = mStickers.get(position);
        // Every bind starts a new load into the holder's image view, so a recycled cell is
        // refilled from the current sticker's URL.
        Pissarro.getImageLoader().display(sticker.getImgUrl(), mOptions, holder.mImageView);
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.pissarro_bottom_sticker_item, parent, false);
        StickerViewHolder holder = new StickerViewHolder(itemView);
        return holder;
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            // The listener is attached once per holder and reads the position at tap time, so it
            // stays correct after the holder is rebound to another item.
            mImageView = (ImageView) itemView.findViewById(R.id.sticker_imageView);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // There is no AdapterView here, so parent is null and the adapter position
                        // is passed as both position and id; receivers should rely on position
                        // only.
                        mOnItemClickListener.onItemClick(null, v, getAdapterPosition(), getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
